package com.taldeno.pocketnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** Job 3: text notes, from the list through the note screen to the database. */
public class TextNotesTest extends Host {
	@Test
	public void addedNoteIsSavedListedAndStored() {
		MainActivity main = startMain();
		TextNotesListActivity list = openList(main, 0, TextNotesListActivity.class);
		TextNoteActivity note = addNote(list, TextNoteActivity.class);
		// Save stays disabled until the text is edited.
		assertFalse(note.findViewById(R.id.btn_save_id).isEnabled());
		note.notePad.setText("Buy milk");
		idle();
		save(list, note);

		// The welcome note plus the new one; the new note is first.
		assertEquals(2, list.notesList.getAdapter().getCount());
		assertEquals("Buy milk", row(list, 0).noteText);
		// The first ten characters of the formatted date are the date alone, e.g. "01.02.2026"
		// from "01.02.2026  03:04".
		assertEquals(main.appState.formatDate(AppSettings.pageList.get(0).timestamp, null).substring(0, 10), row(list, 0).headerLeft.trim());
		assertEquals(2, rows(main, "textnotes", "text").length);
		assertEquals("Buy milk", rows(main, "textnotes", "text")[0][0]);

		// share through the row's context menu
		final NotesListView shared = row(list, 0);
		// Item 1 is share. Its menu info is supplied here because no context menu was opened to
		// make one.
		list.onContextItemSelected(new RoboMenuItem(1) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(shared, 0, 0);
			}
		});
		Intent chooser = shadowOf(list).getNextStartedActivity();
		// The chooser carries the share intent inside EXTRA_INTENT, and that intent holds the note
		// text.
		assertEquals("Buy milk", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void noteSettingsEncryptTheNoteAndTheKeypadReopensIt() {
		MainActivity main = startMain();
		TextNotesListActivity list = openList(main, 0, TextNotesListActivity.class);
		String welcome = main.getString(R.string.welcome_textnote);
		TextNoteActivity note = open(list, 0, TextNoteActivity.class);
		assertEquals(welcome, note.notePad.getText().toString());

		note.findViewById(R.id.btn_priority_id).performClick();
		android.view.View settings = dialog().getWindow().getDecorView();
		// Spinner position 2 gives type 2, "High priority" gives priority 1, and the checkbox
		// turns encryption on; saving then asks for a code.
		find(settings, Spinner.class, null).setSelection(2);
		find(settings, RadioButton.class, "High priority").performClick();
		find(settings, CheckBox.class, null).setChecked(true);
		press("OK");
		note.findViewById(R.id.btn_save_id).performClick();
		enterCode(note, "1234");
		assertTrue(note.isFinishing());
		back(list, note);

		// The stored text must start with the hash of the code and hold no plain text; the list
		// shows only a placeholder.
		String[] stored = rows(main, "textnotes", "text", "priority", "type", "enc")[0];
		assertTrue(stored[0].startsWith(PbeCipher.md5Hex("1234")));
		assertFalse(stored[0].contains("Welcome"));
		assertEquals("1", stored[1]);
		assertEquals("2", stored[2]);
		assertEquals("1", stored[3]);
		assertEquals(main.getString(R.string.encrypted_text), row(list, 0).noteText);
		assertEquals(2, row(list, 0).noteType);

		list.notesList.performItemClick(row(list, 0), 0, 0);
		// A wrong code must open nothing; the right one reopens the note decrypted, with priority
		// and type restored.
		enterCode(list, "9999");
		assertNull(shadowOf(list).getNextStartedActivityForResult());
		list.notesList.performItemClick(row(list, 0), 0, 0);
		enterCode(list, "1234");
		TextNoteActivity reopened = next(list, TextNoteActivity.class);
		assertEquals(welcome, reopened.notePad.getText().toString());
		assertEquals(1, reopened.notePad.warningLevel);
		assertEquals(2, reopened.notePad.labelIndex);
	}

	@Test
	public void deleteAsksAndRemovesTheNote() {
		MainActivity main = startMain();
		TextNotesListActivity list = openList(main, 0, TextNotesListActivity.class);
		TextNoteActivity note = open(list, 0, TextNoteActivity.class);
		note.findViewById(R.id.btn_del_id).performClick();
		assertEquals(main.getString(R.string.question_delete_note_text),
				text(R.id.text_id));
		press("OK");
		assertTrue(note.isFinishing());
		back(list, note);
		// Nothing is left: the welcome note was the only one, and it is gone from both the list
		// and the table.
		assertEquals(0, list.notesList.getAdapter().getCount());
		assertEquals(0, rows(main, "textnotes", "text").length);
	}
}
