package com.taldeno.pocketnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Message;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

/** The rules the jobs rest on: packed settings, sort orders, the cipher, the keypad, export, backups, dates. */
public class RulesTest extends Host {
	/**
	 * Closes the cursor once counted so no query leaves one open; a null cursor counts as zero.
	 */
	static int count(Cursor c) {
		int n = c == null ? 0 : c.getCount();
		if (c != null) c.close();
		return n;
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	static void write(File file, String text) throws Exception {
		// Files.write creates no folders, so missing parents are made first.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	// ---- packed settings

	@Test
	public void noteSettingDecodesTypePriorityAndEncryptionWithDefaultsOutOfRange() {
		MainActivity main = startMain();
		TextNoteActivity note = open(openList(main, 0, TextNotesListActivity.class), 0, TextNoteActivity.class);
		// 4101 unpacks by digit as the asserts show: type 4 (thousands), priority 1 (hundreds),
		// encryption 1 (units).
		Message.obtain(note.messageHandler, 4101, "NOTE_SETTING_OK").sendToTarget();
		idle();
		assertEquals(4, note.noteType);
		assertEquals(1, note.notePriority);
		assertEquals(1, note.securityMode);
		// 9105 has type 9 and encryption 5, both out of range, so each falls back to 0 while
		// priority 1 is kept.
		Message.obtain(note.messageHandler, 9105, "NOTE_SETTING_OK").sendToTarget();
		idle();
		assertEquals(0, note.noteType);
		assertEquals(1, note.notePriority);
		assertEquals(0, note.securityMode);
	}

	@Test
	public void noteSettingDialogAppliesOnlyAChangeConfirmedWithOk() {
		MainActivity main = startMain();
		TextNoteActivity note = open(openList(main, 0, TextNotesListActivity.class), 0, TextNoteActivity.class);
		// OK with nothing changed must not mark the note as edited, so save stays disabled.
		note.findViewById(R.id.btn_priority_id).performClick();
		press("OK");
		assertFalse(note.findViewById(R.id.btn_save_id).isEnabled());
		note.findViewById(R.id.btn_priority_id).performClick();
		// A change that is then cancelled must leave both the priority and the save button as they
		// were.
		find(dialog().getWindow().getDecorView(), RadioButton.class, "High priority").performClick();
		press("Cancel");
		assertEquals(0, note.notePriority);
		assertFalse(note.findViewById(R.id.btn_save_id).isEnabled());
	}

	@Test
	public void exportSettingUnpacksKindTypeAndTarget() {
		// 2301 unpacks to kind 2 (index 0), type 3 (index 1) and target 1 (index 2).
		assertEquals(2, ExportDialog.extractSetting(2301, 0));
		assertEquals(3, ExportDialog.extractSetting(2301, 1));
		assertEquals(1, ExportDialog.extractSetting(2301, 2));
	}

	@Test
	public void typeFilterTakesUnencryptedNotesOfOneTypeFromTheChosenTable() {
		MainActivity main = startMain();
		long now = System.currentTimeMillis();
		for (int type = 0; type < 5; type++)
			insert(main, 0, "type " + type, 0, type, 0, now, null);
		insert(main, 0, "secret", 0, 1, 1, now, null);
		insert(main, 2, "photo", 0, 1, 0, now, "/sdcard/p.jpg");
		NoteDatabase db = main.appState.database;
		assertTrue(db.open());
		// Six notes: the five inserted plus the welcome note. The encrypted one is left out, and
		// the photo lies in another table.
		assertEquals(6, count(db.queryNotesByType(0)));
		assertEquals(1, count(db.queryNotesByType(200)));
		assertEquals(1, count(db.queryNotesByType(1200)));
		assertEquals(0, count(db.queryNotesByType(2000)));
		db.close();
	}

	// ---- sort orders

	@Test
	public void sortDialogMakesTypeModesFromTheSpinnerAndStoresTheMode() {
		MainActivity main = startMain();
		TextNotesListActivity list = openList(main, 0, TextNotesListActivity.class);
		list.findViewById(R.id.btn_sort_id).performClick();
		find(dialog().getWindow().getDecorView(), RadioButton.class, "By type").performClick();
		// With "By type", spinner position 2 gives mode 5, which is also stored as the string "5"
		// under "sqlsort".
		find(dialog().getWindow().getDecorView(), Spinner.class, null).setSelection(2);
		press("OK");
		assertEquals(5, main.appState.database.sortIndex);
		assertEquals("5", AppSettings.getPreferenceString("sqlsort", ""));

		// Reopening the dialog must show the stored mode again: the type radio and spinner
		// position 2.
		list.findViewById(R.id.btn_sort_id).performClick();
		assertTrue(find(dialog().getWindow().getDecorView(), RadioButton.class, "By type").isChecked());
		assertEquals(2, find(dialog().getWindow().getDecorView(), Spinner.class, null).getSelectedItemPosition());
		find(dialog().getWindow().getDecorView(), RadioButton.class, "By priority").performClick();
		press("OK");
		assertEquals(1, main.appState.database.sortIndex);
	}

	@Test
	public void sortOrdersPutNewestHighPriorityOrTheChosenTypeFirst() {
		MainActivity main = startMain();
		long now = System.currentTimeMillis();
		insert(main, 0, "high", 1, 0, 0, now + 1000, null);
		insert(main, 0, "idea", 0, 1, 0, now + 2000, null);
		insert(main, 0, "office", 0, 3, 0, now + 3000, null);
		// Mode 0 puts the newest ("office") first, mode 1 high priority, and modes 3 and 4 the
		// welcome note and the type 1 note.
		String[] expected = { "office", "high", "welcome", "idea" };
		int[] modes = { 0, 1, 3, 4 };
		for (int i = 0; i < modes.length; i++) {
			main.appState.database.sortIndex = modes[i];
			String first = rows(main, "textnotes", "text")[0][0];
			assertTrue(modes[i] + ": " + first, first.toLowerCase().startsWith(expected[i]));
		}
		// An unknown mode sorts as mode 0 and resets the index to 0.
		main.appState.database.sortIndex = 9;
		assertEquals("office", rows(main, "textnotes", "text")[0][0]);
		assertEquals(0, main.appState.database.sortIndex);
	}

	// ---- cipher and keypad

	@Test
	public void cipherPrefixesTheCodeHashAndOnlyThatCodeDecrypts() {
		// The code hash is 32 hex digits; the stored text is that hash followed by the cipher
		// text.
		assertEquals("81dc9bdb52d04dc20036dbd8313ed055", PbeCipher.md5Hex("1234"));
		PbeCipher cipher = new PbeCipher();
		assertTrue(cipher.initCipher("1234"));
		String stored = PbeCipher.md5Hex("1234") + cipher.encrypt("secret note");
		// A match returns the prefix length, 32. Another code, or a text shorter than the hash,
		// returns -1.
		assertEquals(32, PbeCipher.verifyHashPrefix("1234", stored));
		assertEquals(-1, PbeCipher.verifyHashPrefix("4321", stored));
		assertEquals(-1, PbeCipher.verifyHashPrefix("1234", "81dc9b"));
		assertEquals("secret note", cipher.decrypt(stored.substring(32)));
		PbeCipher wrong = new PbeCipher();
		assertTrue(wrong.initCipher("4321"));
		// Another code must not give the text back, whatever it returns instead.
		assertNotEquals("secret note", wrong.decrypt(stored.substring(32)));
	}

	static CodeView keypad(MainActivity main) {
		CodeActivity activity = start(CodeActivity.class, new Intent(main, CodeActivity.class));
		return find(activity.getWindow().getDecorView(), CodeView.class, null);
	}

	@Test
	public void keypadMapsKeysDeletesAndStopsAtEightDigits() {
		MainActivity main = startMain();
		CodeView view = keypad(main);
		for (int key : new int[] { 1, 2, 3, 9, 10, 11, 12 })
			pressKey(view, key);
		assertEquals("1290", main.appState.enteredCode);

		view = keypad(main);
		for (int i = 0; i < 9; i++)
			pressKey(view, 8);
		pressKey(view, 12);
		assertEquals("88888888", main.appState.enteredCode);
	}

	@Test
	public void keypadIgnoresTheDisplayAndQuickRepeatsAndCancelsEmpty() {
		MainActivity main = startMain();
		CodeView view = keypad(main);
		// The keypad bitmap holds four rows of keys, so one row is a quarter of its height.
		float cell = view.keyboardBitmap.getHeight() / 4;
		// A touch above keyboardRect lands on the display and is not taken as a key.
		assertFalse(view.handleTouch(10, (int) view.keyboardRect.top - 1));
		pause(120);
		assertTrue(view.handleTouch(10, (int) (view.keyboardRect.top + cell / 2)));
		// The same touch right after is dropped as a repeat; pause(120) waits long enough for the
		// next press to count.
		assertFalse(view.handleTouch(10, (int) (view.keyboardRect.top + cell / 2)));
		pause(120);
		// Key 13 on an empty code cancels: the code stays "" and the keypad screen finishes.
		pressKey(view, 13);
		assertEquals("", main.appState.enteredCode);
		assertTrue(((CodeActivity) view.context).isFinishing());
	}

	// ---- export

	@Test
	public void exportEscapesTextLabelsTypesAndCopiesHandDrawings() throws Exception {
		MainActivity main = startMain();
		long now = System.currentTimeMillis();
		for (int type = 1; type < 5; type++)
			insert(main, 0, "a<b>&c " + type, 0, type, 0, now, null);
		assertTrue(NoteList.buildExportHtml(main.appState, 0));
		File export = new File(Environment.getExternalStorageDirectory(), "PocketNote/Export");
		String page = read(new File(export, "export.html"));
		// <, > and & must become entities, or note text would break the page.
		assertTrue(page.contains("<pre>a&lt;b&gt;&amp;c 1</pre>"));
		for (String label : new String[] { "Idea", "Private", "Office", "Family" })
			assertTrue(label, page.contains("&nbsp; " + label + "</small>"));
		// Splitting on "<small" gives one more piece than there are labels, so this counts exactly
		// four.
		assertEquals(4, page.split("<small").length - 1);

		// Drawings are stored without an extension; export copies 777 to 777.png beside
		// export.html and links it.
		File drawing = new File(Environment.getExternalStorageDirectory(), "PocketNote/TouchNotes/777");
		drawing.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(drawing);
		Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		insert(main, 3, "sketch", 0, 0, 0, now, drawing.getPath());
		assertTrue(NoteList.buildExportHtml(main.appState, 2000));
		assertTrue(read(new File(export, "export.html")).contains("<img src=\"777.png\""));
		assertTrue(new File(export, "777.png").length() > 0);
	}

	@Test
	public void exportOfAKindWithoutNotesShowsTheErrorAndOffersNothing() {
		MainActivity main = startMain();
		// 1001 selects a kind that holds no notes: the error is shown and no sharing screen
		// starts.
		Message.obtain(main.messageHandler, 1001, "EXPORT_SETTING_OK").sendToTarget();
		idle();
		assertEquals(main.getString(R.string.export_error_message_text),
				text(R.id.text_id));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	// ---- backups

	@Test
	public void restoreTakesTheBackupWithTheHighestNumber() throws Exception {
		File backups = new File(StorageUtils.getBackupDirectory());
		File target = new File(Environment.getExternalStorageDirectory(), "restored");
		// With no backup at all, restore reports false.
		assertFalse(StorageUtils.restoreLatestBackup(target.getPath()));
		// The number is compared as a number. As text, "300" would sort above "2000", but 2000
		// must win.
		write(new File(backups, "SqlBackup-300"), "older");
		write(new File(backups, "SqlBackup-2000"), "newest");
		write(new File(backups, "SqlBackup-1000"), "old");
		assertTrue(StorageUtils.restoreLatestBackup(target.getPath()));
		assertEquals("newest", read(target));
	}

	// ---- dates and text

	@Test
	public void dateFormatSettingSwitchesThePatternForKnownFormatsOnly() {
		MainActivity main = startMain();
		AppSettings settings = main.appState;
		Calendar calendar = Calendar.getInstance();
		// 1 February 2026, 03:04; months are zero-based in Calendar.
		calendar.set(2026, Calendar.FEBRUARY, 1, 3, 4);
		AppSettings.putPreferenceString("dateformat", "MM.DD.YYYY");
		settings.loadSettings(false);
		assertTrue(settings.dateFormatChanged);
		assertEquals("02.01.2026  03:04", settings.formatDate(calendar.getTimeInMillis(), null));
		// An unknown format leaves the last pattern in place and dateFormatChanged false.
		AppSettings.putPreferenceString("dateformat", "YYYY-MM-DD");
		settings.loadSettings(false);
		assertFalse(settings.dateFormatChanged);
		assertEquals("02.01.2026  03:04", settings.formatDate(calendar.getTimeInMillis(), null));
		AppSettings.putPreferenceString("dateformat", "DD.MM.YYYY");
		settings.loadSettings(false);
		assertEquals("01.02.2026  03:04", settings.formatDate(calendar.getTimeInMillis(), null));
	}

	@Test
	public void wrapIndexEndsAfterTheLastWordThatFits() {
		Paint paint = new Paint();
		paint.setTextSize(20);
		// The width fits "one two" plus 1 px, so the wrap index is 8: just past "one two ".
		float width = AppSettings.measureTextWidth(paint, "one two") + 1;
		assertEquals(8, AppSettings.findWrapIndex("one two three four", width, paint));
		// No word fits, so the index is 0; null text gives -1.
		assertEquals(0, AppSettings.findWrapIndex("overlong words", 1, paint));
		assertEquals(-1, AppSettings.findWrapIndex(null, width, paint));
	}
}
