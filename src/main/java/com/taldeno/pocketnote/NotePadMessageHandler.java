/*
 * Passes SELECTION_OK messages to the note pad view's clickUrl. Other events, and messages without
 * a string obj, are ignored. Unlike the activity handlers, it does not check a resumed flag.
 */
package com.taldeno.pocketnote;

import android.os.Handler;
import android.os.Message;

final class NotePadMessageHandler extends Handler {
	
	final NotePadView notePadView;

	NotePadMessageHandler(NotePadView notePadView) { // holds a reference
		super();
		this.notePadView = notePadView;
	}
	
    @Override
	public final void handleMessage(Message msg) {
		
    	final NotePadView currentView = notePadView;
    	
    	if (msg == null) return; 
		if (currentView == null) return;

		String strEvent = (String)msg.obj;

		if (strEvent != null) {
			
			if (strEvent.equals("SELECTION_OK")) {
				// msg.what is passed through unchanged.
				currentView.clickUrl(msg.what);
			}
		}
		return ;
	}
	
}
