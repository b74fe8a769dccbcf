/*
 * Text-notes list built on NotesListActivity: it passes list type 0 to the loader and adapter and
 * opens TextNoteActivity for new notes under request code 111.
 */
package com.taldeno.pocketnote;

import android.content.Intent;
import android.os.Bundle;

//================================================================================================================================================

public class TextNotesListActivity extends NotesListActivity
{
	// ===============================================================================================================================================

	@Override
	public final void setSortOrder(final int parameter)
	{
		if (appState == null) return;
		if (appState.database == null) return;

		// After the base call, notes of type 0 are reloaded into appState and a new adapter
		// replaces the old one, so the list reflects the reload.
		super.setSortOrder(parameter);
		NoteList.loadNotes(appState, 0);
		setupList();
	}

	// ===============================================================================================================================================

	@Override
	public final boolean setupList()
	{
		if (notesList == null) return false;
		if (appState == null) return false;

		// A fresh adapter is built on each call rather than refreshing the existing one.
		adapter = new NotesAdapter(this, 0, appState);
		if (adapter == null) return false;
		notesList.setAdapter(adapter);
		return true;
	}

	// ===============================================================================================================================================

	@Override
	public final boolean startNewNote()
	{
		// Request code 111 marks the result coming back from the new note's editor.
		startActivityForResult(new Intent(this, TextNoteActivity.class), 111);
		return true;
	}

	// ===============================================================================================================================================

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		// ---------------------------------------------- /
		// MAIN /
		// ---------------------------------------------- /
		super.onCreate(savedInstanceState);
	}

} // TextNotesListActivity
// -------------------------------------------------------------------------------------------------------------------------------------------------
