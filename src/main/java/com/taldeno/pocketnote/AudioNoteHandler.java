package com.taldeno.pocketnote;

import android.os.Handler;
import android.os.Message;

final class AudioNoteHandler extends Handler {
	final AudioNoteActivity activity;
	
	AudioNoteHandler(AudioNoteActivity aa) {
		this.activity = aa;
	}
	
	public final void handleMessage(Message msg) {
		final AudioNoteActivity x = this.activity;
		if (msg == null) return;
		if (x == null) return;
		if (!x.resumed) return;
		
		String s = (String) msg.obj;
		if (s == null) return;
		
		if (s.equals("AUDIONOTE_START_RECORD")) {
			x.handleAudioStatus(1);
		}
		if (s.equals("AUDIONOTE_STOP_RECORD")) {
			x.handleAudioStatus(2);
		}
		if (s.equals("AUDIONOTE_PLAY")) {
			x.handleAudioStatus(3);
		}
		if (s.equals("AUDIONOTE_STOP")) {
			x.handleAudioStatus(4);
		}
	}
}
