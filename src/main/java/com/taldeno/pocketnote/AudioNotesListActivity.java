package com.taldeno.pocketnote;

import android.content.Intent;
import android.os.Bundle;

public class AudioNotesListActivity extends NotesListActivity {
	
	@Override
	public final void setSortOrder( int newValue ) {
		if( appState == null )
		    return;
		if( appState.database == null )
		    return;
		super.setSortOrder( newValue );
		NoteList.loadNotes(appState, 1);
		setupList();
	}

	@Override
	public final boolean setupList() {
		if( notesList == null )
	        return false;
	    if( appState == null )
	        return false;
	    adapter = new NotesAdapter(this, 1, appState);
	    if( adapter == null )
	        return false;
	    notesList.setAdapter(adapter);
	    return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    

	@Override
	public final boolean startNewNote( ) {
	    Intent dialogIntent = new Intent(this, AudioNoteActivity.class);
	    startActivityForResult(dialogIntent, 222 );
	    return true;
	}

}
