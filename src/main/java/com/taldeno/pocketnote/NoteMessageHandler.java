package com.taldeno.pocketnote;

import android.os.Handler;
import android.os.Message;

/**
 * Dispatches note events to the note activity; they are ignored while it is not resumed.
 */
final class NoteMessageHandler extends Handler {
	
	final NoteActivity noteActivity;

	NoteMessageHandler(NoteActivity noteActivity) { // holds a reference
		super();
		this.noteActivity = noteActivity;
	}
	
    @Override
	public final void handleMessage(Message msg) {
		
    	final NoteActivity currentActivity = noteActivity;
    	
    	if (msg == null) return; 
		if (currentActivity == null) return;
		if (currentActivity.resumed == false) return; 
		
		String strEvent = (String)msg.obj;

		if (strEvent != null) {

			if (strEvent.equals("DELETE_OK")) {
				
				// close the note once it is deleted
				if (currentActivity.deleteCurrentNote()) currentActivity.closeNote();
			}
			
			if (strEvent.equals("UNSAVED_DATA_QUIT_OK")) {
				
				if (currentActivity.appState != null) {
					
					if (currentActivity.appState.recorder != null)  
						NoteActivity.deleteFileIfExists(currentActivity.appState.recorder.filePath);

					// set data old to avoid second warning dialog
					currentActivity.appState.modified = false; 
				}
				
				currentActivity.closeNote();
			}
									
			if (strEvent.equals("TEXT_DATA_CHANGED")) {
				// Enables the save button only after any photo or recording file actually exists.
				if (currentActivity.photoView != null) { // bitmap has been created - check bitmap file
					if(!StorageUtils.fileExists(currentActivity.photoPath))
						return;
				}	
				
				if (currentActivity.displayView != null) {
					if (currentActivity.appState.recorder == null) return;
					if(!StorageUtils.fileExists(currentActivity.appState.recorder.filePath))
						return;
				}
				
				if (currentActivity.saveButton != null) {
					currentActivity.saveButton.setEnabled(true);
				}
			}
			
			if (strEvent.equals("NOTE_SETTING_OK")) {
							
				final int id = msg.what;
				// Decodes the setting packed as thousands, hundreds and rest, e.g. 2103 gives
				// type 2, priority 1, mode 3.
				int noteType      = id / 1000;
				int notePriority  = (id - noteType*1000) / 100;
				int securityMode  = id - noteType*1000 - notePriority*100;
				// assign default values if out of bounds
				noteType = (RangeChecker.isInRange(noteType, 4) ) ? noteType : 0;
				notePriority = (RangeChecker.isInRange(notePriority, 3) ) ? notePriority : 0;
				securityMode = (RangeChecker.isInRange(securityMode, 5) ) ? securityMode : 0;
							
				currentActivity.notePriority = notePriority;
				currentActivity.noteType =     noteType;
				currentActivity.securityMode = securityMode;
				
				if (currentActivity.saveButton != null) {
					currentActivity.saveButton.setEnabled(true);
				}
				// mark data as changed
				if (currentActivity.appState != null)
					currentActivity.appState.modified = true;
				// write properties to notepad
				if (currentActivity.notePad != null) {
					// These notepad fields receive the note properties, and the repaint shows
					// them.
					currentActivity.notePad.warningLevel = currentActivity.notePriority;
					currentActivity.notePad.labelIndex   = currentActivity.noteType;
					currentActivity.notePad.securityMode  = currentActivity.securityMode;
					currentActivity.notePad.invalidate();
				}

			}
			
		}
	
		return ;
	}
	
}
