package com.taldeno.pocketnote;

import android.content.Intent;
import android.os.Bundle;

/**
 * List of photo notes, note type 2.
 */
public class PhotoNotesListActivity extends NotesListActivity {

	@Override
	public final void setSortOrder(int sortOrder) {
		if( appState == null)
			return;

		if( appState.database == null)
			return;
		
		// The order is stored first, then the notes are reloaded in that order, and a new adapter
		// shows them.
		super.setSortOrder(sortOrder);
		NoteList.loadNotes(appState, 2);
		this.setupList();
	}

	/**
	 * Setup the list view adapter. These settings must be made before
	 * scrolling and the setting of the starting viewing position. The adapter
	 * supplies the data records to the rows of the listview.
	 * @return a boolean, true if set, false if setting failed or was aborted
	 */
	@Override
	public final boolean setupList() {
		
		if( this.notesList == null)
			return false;
		
		if( appState == null)
			return false;
		
		// A new adapter is built on each call, replacing the previous one.
		adapter = new NotesAdapter(this, 2, appState);
		if( adapter == null)
			return false;

		this.notesList.setAdapter(adapter);
		return true;
	}

	/**
	 * Switch to the PhotoNoteActivity to edit this note in detail.
	 * @return true
	 */
	@Override
	public final boolean startNewNote() {
		// Request 333 falls into the default branch of NotesListActivity.onActivityResult, which
		// refreshes the list.
		startActivityForResult(new Intent(this, PhotoNoteActivity.class),
				333);
		return true;
	}
	
	/**
	 * Initialize a new instance of this activity.
	 * @param savedInstanceState Bundle containing all the state of the prior instance
	 * @return void
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
}
