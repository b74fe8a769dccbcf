package com.taldeno.pocketnote;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.view.inputmethod.InputMethodManager;

/**
 * Posted task that focuses the note pad, moves the cursor and shows the soft keyboard.
 */
final class NotePadFocusTask implements Runnable {

	final NotePadView notePadView;

	NotePadFocusTask(NotePadView notePadView) { // holds a reference
		this.notePadView = notePadView;
	}
	
	public final void run() {
		
		// context is needed for the input method service
		if (notePadView.context == null) return;
		
		notePadView.setClickable(true);
		notePadView.setFocusable(true);
		notePadView.setSelected(true);
		notePadView.setCursorVisible(true);
		// The view must be focusable before requestFocus, or focus is refused.
		notePadView.requestFocus();
		
		// set cursor to end of text
		Editable e = notePadView.getText();
		if (e!=null)
			Selection.setSelection(e, e.length()); 
		
		// display on-screen keyboard
		InputMethodManager imm = (InputMethodManager)notePadView.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// showSoftInput only works on the focused view, so it comes after requestFocus.
		if (imm != null) imm.showSoftInput(notePadView, 0);

	}

}
