/*
 * A Runnable that calls advanceTimer on its view each time it runs, unless the view is null.
 */
package com.taldeno.pocketnote;

final class DisplayViewUpdater implements Runnable {

	final DisplayView view;
	
	DisplayViewUpdater(DisplayView v) {
		view = v; 
	}
	
	public final void run() {
		if (view != null) 
		view.advanceTimer();
	}
}
