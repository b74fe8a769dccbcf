/*
 * Passes the recorder's current amplitude to the display, then calls scheduleTick, but only while
 * the display is in mode 1.
 */
package com.taldeno.pocketnote;

final class VuLevelUpdater implements Runnable {
	final AudioNoteActivity activity;
	
	VuLevelUpdater(AudioNoteActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		if (activity == null) return;
		if (activity.displayView == null) return;
		if (activity.appState == null) return;
		if (activity.appState.recorder == null) return;			
		// If any check fails, it returns before scheduleTick is called.
		if (activity.displayView.mode != 1) return;			
		
		activity.displayView.setVuLevel(activity.appState.recorder.getAmplitude());
		activity.scheduleTick();
	}
}
