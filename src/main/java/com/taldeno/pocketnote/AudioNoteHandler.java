/*
 * Turns string messages into numeric audio status codes for the activity, ignoring null messages
 * or text and any message that arrives while the activity is not resumed.
 */
package com.taldeno.pocketnote;

import android.os.Handler;
import android.os.Message;

final class AudioNoteHandler extends Handler {
	final AudioNoteActivity activity;
	
	AudioNoteHandler(AudioNoteActivity activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		if (msg == null) return;
		if (activity == null) return;
		if (!activity.resumed) return;
		
		String s = (String) msg.obj;
		if (s == null) return;
		
		// Known strings map to start record 1, stop record 2, play 3 and stop 4; any other string
		// is ignored.
		if (s.equals("AUDIONOTE_START_RECORD")) {
			activity.handleAudioStatus(1);
		}
		if (s.equals("AUDIONOTE_STOP_RECORD")) {
			activity.handleAudioStatus(2);
		}
		if (s.equals("AUDIONOTE_PLAY")) {
			activity.handleAudioStatus(3);
		}
		if (s.equals("AUDIONOTE_STOP")) {
			activity.handleAudioStatus(4);
		}
	}
}
