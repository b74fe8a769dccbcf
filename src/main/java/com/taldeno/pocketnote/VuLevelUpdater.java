package com.taldeno.pocketnote;

final class VuLevelUpdater implements Runnable {
	final AudioNoteActivity activity;
	
	VuLevelUpdater(AudioNoteActivity aa) {
		this.activity = aa;
	}
	
	public final void run() {
		final AudioNoteActivity x = this.activity;
		if (x == null) return;
		if (x.vuMeter == null) return;
		if (x.audio == null) return;
		if (x.audio.recorder == null) return;			
		if (x.vuMeter.state != 1) return;			
		
		x.vuMeter.setVuLevel(x.audio.recorder.getVuLevel());
		x.scheduleTick();
	}
}
