package com.taldeno.pocketnote;

final class VuLevelUpdater implements Runnable {
	final AudioNoteActivity activity;
	
	VuLevelUpdater(AudioNoteActivity aa) {
		this.activity = aa;
	}
	
	public final void run() {
		final AudioNoteActivity x = this.activity;
		if (x == null) return;
		if (x.displayView == null) return;
		if (x.appState == null) return;
		if (x.appState.recorder == null) return;			
		if (x.displayView.mode != 1) return;			
		
		x.displayView.setVuLevel(x.appState.recorder.getAmplitude());
		x.scheduleTick();
	}
}
