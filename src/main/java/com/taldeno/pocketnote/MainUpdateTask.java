/*
 * Runnable that calls MainActivity.initLicence when run, unless the activity reference is null.
 */
package com.taldeno.pocketnote;

final class MainUpdateTask implements Runnable {
	
	final MainActivity mainActivity;

	MainUpdateTask(MainActivity mainActivity) { // holds a reference
		this.mainActivity = mainActivity;
	}
	
	public final void run() {
		if (mainActivity != null) mainActivity.initLicence();
		return ;	
	}

}
