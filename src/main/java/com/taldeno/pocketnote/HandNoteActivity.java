/*
 * Runs the handwritten-note screen on top of NoteActivity. initViews inflates the handnote layout,
 * wires the toolbar buttons to this activity, and connects the note and hand pad views to the
 * shared message handler. It then loads the note and decides whether the pad is read-only. An
 * options item clears the pad and is offered only while the pad is writable. Delete and save go
 * through NoteActivity's deleteNote and saveNote using note type 3, the same type the list screen
 * loads.
 */
package com.taldeno.pocketnote;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;

public class HandNoteActivity extends NoteActivity {

    // callbacks

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // initialization
        super.onCreate(savedInstanceState);
        return;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Menu id 1 must match the id checked in onOptionsItemSelected.
        final int clearBitmapIndex = 1;

        // No menu is offered for a missing or read-only pad.
        if (this.handPad == null) return false;

        if (this.handPad.readOnly) return false;

        if (menu == null) return false;

        menu.add(0, clearBitmapIndex, 0, R.string.handnote_clearall);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int clearBitmapIndex = 1;

        if (item == null) return false;

        if (this.handPad == null) return false;

        if (this.handPad.readOnly) return false;

        // While the pad is writable, any other item id is still reported as handled.
        if (item.getItemId() == clearBitmapIndex) this.handPad.clear();

        return true;
    }

    // utilities

    @Override
    public final void initViews() {

        // initialization
        this.appState = ((PocketApp)getApplication()).getSettings();
        if (this.appState != null) {
            // Starts unmodified with a cancelled result, so leaving without saving reports
            // RESULT_CANCELED.
            this.appState.modified = false;
            setResult(RESULT_CANCELED);
            setContentView(R.layout.handnote);

            // Apply the active theme.
            this.appState.applyTheme(this);

            this.settingsButton = (ImageButton)this.findViewById(R.id.btn_priority_id);
            if (this.settingsButton != null) this.settingsButton.setOnClickListener(this);

            this.backButton = (ImageButton)this.findViewById(R.id.btn_back_id);
            if (this.backButton != null) this.backButton.setOnClickListener(this);

            this.saveButton = (ImageButton)this.findViewById(R.id.btn_save_id);
            // Each later view is looked up only if the one before was found, so a missing button
            // skips the rest of the setup, including loading the note.
            if (this.saveButton != null) {
                this.saveButton.setOnClickListener(this);
                // The save button starts disabled.
                this.saveButton.setEnabled(false);

                this.deleteButton = (ImageButton)this.findViewById(R.id.btn_del_id);
                if (this.deleteButton != null) {
                    // A new note (selectedIndex < 0) gets no delete listener, and widget mode
                    // disables delete as well.
                    if (this.appState.selectedIndex < 0) this.deleteButton.setEnabled(false);
                    else this.deleteButton.setOnClickListener(this);
                    if (this.widgetMode) this.deleteButton.setEnabled(false);

                    this.notePad = (NotePadView)this.findViewById(R.id.notepad_id);
                    if (this.notePad != null) {
                        // Type 3 is the hand-note type also passed to saveNote and to the list's
                        // adapter.
                        this.notePad.setNoteType(3);
                        this.notePad.setMessageHandler(this.messageHandler);

                        this.handPad = (HandPadView)this.findViewById(R.id.handpad_id);
                        if (this.handPad != null) {
                            this.handPad.setMessageHandler(this.messageHandler);
                            // load note
                            loadNote();
                            // readOnly is reset after loadNote, then set from photoPath as it
                            // stands at that point.
                            this.handPad.readOnly = false;
                            // An existing note whose file exists opens read-only.
                            if ((this.appState.selectedIndex >= 0) && !this.widgetMode &&
                                    (StorageUtils.fileExists(this.photoPath))) {
                                this.handPad.readOnly = true;
                            }
                        }
                    }
                }
            }
        }
        return;
    }

    @Override
    public final boolean deleteCurrentNote() {

        // Deletes the note from "handnotes" and, when that succeeds, its image file.
        if (super.deleteNote("handnotes")) {

            deleteFileIfExists(this.photoPath);

            return true;
        }
        return false;
    }

    @Override
    public final boolean saveCurrentNote() {

        // Without a pad nothing is saved.
        if(this.handPad == null) return false;

        return (super.saveNote(3));
    }
}
