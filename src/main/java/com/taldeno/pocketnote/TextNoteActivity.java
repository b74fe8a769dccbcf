/*
 * Text-note editor built on NoteActivity: initViews sets up the layout, buttons and note pad, and
 * delete and save go to the base class with the textnotes table and save type 0.
 */
package com.taldeno.pocketnote;

import android.os.Bundle;
import android.widget.ImageButton;

//================================================================================================================================================

public class TextNoteActivity extends NoteActivity
{
	@Override
	public final boolean deleteCurrentNote()
	{
		return super.deleteNote("textnotes");
	}

	@Override
	public final void initViews()
	{
		// ---------------------------------------------- /
		// MAIN /
		// ---------------------------------------------- /
		appState = ((PocketApp) getApplication()).getSettings();
		if (appState == null)
			return;
		appState.modified = false;
		// Starts cancelled and unmodified, so leaving without saving reports no change to the
		// caller.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.textnote);
		appState.applyTheme(this);

		// =======================================
		// P1: PRIORITY

		settingsButton = (ImageButton) findViewById(R.id.btn_priority_id);
		if (settingsButton != null) settingsButton.setOnClickListener(this);

		// =======================================
		// P2: BACK

		backButton = (ImageButton) findViewById(R.id.btn_back_id);
		if (backButton != null) backButton.setOnClickListener(this);

		// =======================================
		// P3: SAVE

		saveButton = (ImageButton) findViewById(R.id.btn_save_id);
		// A missing save or delete button stops setup before the note pad is loaded.
		if (saveButton == null) return;
		saveButton.setOnClickListener(this);
		saveButton.setEnabled(false);

		// =======================================
		// P4: DELETE

		deleteButton = (ImageButton) findViewById(R.id.btn_del_id);
		if (deleteButton == null) return;
		// A new note (selectedIndex below 0) gets a disabled delete button with no listener; in
		// widget mode delete is disabled even for an existing note.
		if (appState.selectedIndex < 0) deleteButton.setEnabled(false); else deleteButton.setOnClickListener(this);
		if (widgetMode) deleteButton.setEnabled(false);

		// ---------------------------------------------- /
		// EDIT /
		// ---------------------------------------------- /
		notePad = (NotePadView) findViewById(R.id.textnote_notepad_id);
		if (notePad != null)
		{
			// Note type and handler are set before loadNote fills the pad.
			notePad.setNoteType(1);
			notePad.setMessageHandler(messageHandler);
			loadNote();
		}
	}

	@Override
	public final boolean saveCurrentNote()
	{
		return super.saveNote(0);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

} // TextNoteActivity
// -------------------------------------------------------------------------------------------------------------------------------------------------
