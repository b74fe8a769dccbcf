/*
 * Lists hand notes (type 3) and opens HandNoteActivity for a new one. setupList attaches a type 3
 * NotesAdapter. setSortOrder lets the parent record the order, then reloads the type 3 notes and
 * rebuilds the adapter.
 */
package com.taldeno.pocketnote;

import android.content.Intent;
import android.os.Bundle;

public class HandNotesListActivity extends NotesListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // initialization
        super.onCreate(savedInstanceState);
        return;
    }

    @Override
    public final boolean setupList() {

        if (this.notesList == null) return false;
        if (this.appState == null) return false;

        // Set up the list view for hand note text.
        this.adapter = new NotesAdapter(this, 3, this.appState);
        if (this.adapter == null) return false;
        this.notesList.setAdapter(this.adapter);

        return true;
    }

    @Override
    public final boolean startNewNote() {
        Intent i = new Intent(this, HandNoteActivity.class);
        // Request code 444 comes back to onActivityResult when the note screen finishes.
        startActivityForResult(i, 444);
        return true;
    }

    @Override
    public final void setSortOrder(int sortOrder) {

        // Without a database nothing happens, and the order is not recorded either.
        if ((this.appState != null) && (this.appState.database != null)) {

            super.setSortOrder(sortOrder);

            // reload notes per user-selected sorting criteria
            NoteList.loadNotes(this.appState, 3);

            // The adapter is rebuilt so the list shows the reloaded notes.
            this.setupList();
        }
        return;
    }
}
