package com.taldeno.pocketnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs 9 to 12: database backup and restore, export, the widget and links in notes. */
public class DataTest extends Host {
	@Test
	public void backupInitialiseAndRestoreBringTheNotesBack() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.btn_menu_id).performClick();
		SettingActivity settings = next(main, SettingActivity.class);
		settings.onPreferenceClick(settings.findPreference("backup"));
		press("OK");
		assertEquals(main.getString(R.string.backup_createdialog_ok_text), text(R.id.text_id));
		// One backup leaves exactly one file in the backup folder.
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "PocketNote/Backup").list().length);
		// a file that the user put beside it, with a word after its last dash
		assertTrue(new File(Environment.getExternalStorageDirectory(), "PocketNote/Backup/SqlBackup-old").createNewFile());

		// Initialising empties textnotes and sets the count of category 0 to zero.
		settings.onPreferenceClick(settings.findPreference("init"));
		press("OK");
		assertEquals(0, main.appState.noteCounts[0]);
		assertEquals(0, rows(main, "textnotes", "text").length);

		// Restore must take the real backup, not SqlBackup-old beside it, and bring back just the
		// welcome note.
		settings.onPreferenceClick(settings.findPreference("restore"));
		press("OK");
		assertEquals(main.getString(R.string.backup_restoredialog_ok_text), text(R.id.text_id));
		assertEquals(1, main.appState.noteCounts[0]);
		assertEquals(main.getString(R.string.welcome_textnote), rows(main, "textnotes", "text")[0][0]);
	}

	@Test
	public void exportWritesTheChosenKindAndTypeAndOffersItToABrowser() throws Exception {
		MainActivity main = startMain();
		// Type 3 pairs with filter position 4, typeLabels[4] being Office, because filter position
		// 0 means all types.
		insert(main, 0, "Quarterly report", 0, 3, 0, System.currentTimeMillis() + 1000, null);
		assertTrue(shadowOf(main).clickMenuItem(2));
		Spinner kind = find(dialog().getWindow().getDecorView(), Spinner.class, null);
		// The first spinner picks the kind and stays at 0, text notes; its sibling at index 1 is
		// the type filter.
		assertEquals(0, kind.getSelectedItemPosition());
		((Spinner) ((ViewGroup) kind.getParent()).getChildAt(1)).setSelection(4);
		assertTrue(find(dialog().getWindow().getDecorView(), RadioButton.class, "Show in browser").isChecked());
		press("OK");

		File html = new File(Environment.getExternalStorageDirectory(), "PocketNote/Export/export.html");
		String page = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
		assertTrue(page.contains("<pre>Quarterly report</pre>"));
		assertTrue(page.contains("Office"));
		// The welcome note has another type, so the filter must leave it out.
		assertFalse(page.contains("Welcome"));
		// The page is offered through a chooser that wraps an ACTION_VIEW of the file's Uri.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(html), view.getData());
	}

	@Test
	public void savedNoteShowsOnTheWidgetAndItsButtonOpensANewNote() {
		MainActivity main = startMain();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(main));
		// Created before the save, so saving must update a widget that already exists.
		int id = widgets.createWidget(ApplicationWidget.class, R.layout.applicationwidget);
		TextNotesListActivity list = openList(main, 0, TextNotesListActivity.class);
		TextNoteActivity note = addNote(list, TextNoteActivity.class);
		note.notePad.setText("Call Anna");
		idle();
		note.findViewById(R.id.btn_save_id).performClick();
		idle();

		View widget = widgets.getViewFor(id);
		assertEquals("Call Anna", ((TextView) widget.findViewById(R.id.note_text_id)).getText().toString());
		// The widget's date must equal the formatted date of the first loaded note, the one just
		// saved.
		assertEquals(AppSettings.pageList.get(0).date, ((TextView) widget.findViewById(R.id.note_date_id)).getText().toString());

		widget.findViewById(R.id.add_text_note_id).performClick();
		// The button's intent is sent from the application context, so it is read from the
		// application's shadow.
		Intent fromWidget = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.taldeno.pocketnote.custom.intent.action.START_TEXT_NOTE", fromWidget.getAction());
		// Started with the widget's action, MainActivity must at once open a new text note in
		// widget mode.
		MainActivity widgetMain = start(MainActivity.class, fromWidget);
		TextNoteActivity widgetNote = next(widgetMain, TextNoteActivity.class);
		assertTrue(widgetNote.widgetMode);
		// A note started from the widget cannot be deleted.
		assertFalse(widgetNote.findViewById(R.id.btn_del_id).isEnabled());
	}

	@Test
	public void touchingANoteWithALinkOffersTheLinkAndOpensIt() {
		MainActivity main = startMain();
		// One second in the future, so it sorts before the welcome note and sits at position 0.
		insert(main, 0, "Read https://example.com/news today", 0, 0, 0, System.currentTimeMillis() + 1000, null);
		TextNotesListActivity list = openList(main, 0, TextNotesListActivity.class);
		TextNoteActivity note = open(list, 0, TextNoteActivity.class);
		tap(note.notePad, 20, 20);
		// Gives the tap 300 ms of looper time to bring up the link dialog.
		idle(300);
		// The link offered ends at the space, without " today".
		find(dialog().getWindow().getDecorView(), RadioButton.class, "https://example.com/news").performClick();
		press("OK");
		Intent link = shadowOf(note).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("https://example.com/news"), link.getData());
	}
}
