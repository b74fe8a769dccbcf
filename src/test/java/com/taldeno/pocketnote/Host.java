package com.taldeno.pocketnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The host's part for the tests: starting activities as Android does, handing results back,
 * touching views and typing on the code keypad as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Host {
	/** the notes of the last loaded category live in a static list: each test starts empty */
	@Before
	public void emptyPageList() {
		AppSettings.pageList.clear();
	}

	static void idle() {
		// Runs what is due on the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idle(long millis) {
		// Moves the main looper clock forward by millis and runs whatever falls due.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and visible; idle
		// then runs the work they posted.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** MainActivity as a launcher starts it */
	static MainActivity startMain() {
		return start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** starts the activity that `from` started for a result */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("nothing started", started);
		// Fails when another class was started, before anything is started.
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		return start(cls, started.intent);
	}

	/** a note list, started behind the licence check as MainActivity.openTextNotes and its kin start it */
	static <T extends NotesListActivity> T openList(MainActivity main, int category, Class<T> cls) {
		// The notes must be loaded before the list starts. Starting the list directly skips the
		// licence check.
		NoteList.loadNotes(main.appState, category);
		return start(cls, new Intent(main, cls));
	}

	static NotesListView row(NotesListActivity list, int position) {
		// Builds a fresh row from the adapter, so the list needs no layout pass.
		return (NotesListView) list.notesList.getAdapter().getView(position, null, list.notesList);
	}

	/** presses the list's add button and starts the new note's screen */
	static <T extends NoteActivity> T addNote(NotesListActivity list, Class<T> cls) {
		list.findViewById(R.id.btn_add_id).performClick();
		return next(list, cls);
	}

	/** presses the enabled Save of a note screen, which closes it, and returns to the list */
	static void save(NotesListActivity list, NoteActivity note) {
		assertTrue(note.findViewById(R.id.btn_save_id).isEnabled());
		note.findViewById(R.id.btn_save_id).performClick();
		assertTrue(note.isFinishing());
		back(list, note);
	}

	/** stores a note as the app stores it, in table t (0 text, 1 audio, 2 photo, 3 hand) */
	static void insert(MainActivity main, int t, String text, int priority, int type, int enc, long timestamp, String file) {
		Note note = new Note();
		note.text = text;
		note.priority = priority;
		note.type = type;
		note.enc = enc;
		note.timestamp = timestamp;
		note.filename = file;
		assertTrue(main.appState.database.open());
		assertTrue(main.appState.database.insertNote(note, t));
		main.appState.database.close();
	}

	/** touches a note of the list and starts the note screen it opens */
	static <T extends NoteActivity> T open(NotesListActivity list, int position, Class<T> cls) {
		list.notesList.performItemClick(row(list, position), position, position);
		return next(list, cls);
	}

	/** the given columns of a table's rows, in the list's order */
	static String[][] rows(MainActivity main, String table, String... columns) {
		NoteDatabase db = main.appState.database;
		assertTrue(db.open());
		Cursor c = db.queryNotes(table);
		// A null cursor gives no rows instead of failing.
		String[][] result = new String[c == null ? 0 : c.getCount()][columns.length];
		for (int i = 0; i < result.length; i++) {
			c.moveToPosition(i);
			for (int k = 0; k < columns.length; k++)
				result[i][k] = c.getString(c.getColumnIndex(columns[k]));
		}
		db.closeCursor(c);
		return result;
	}

	/** hands the result of the finished `child` back to `parent` */
	static void back(Activity parent, Activity child) {
		ShadowActivity shadow = shadowOf(child);
		// The child's own start intent stands for the request; its result code and data go back to
		// the parent.
		shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		idle();
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** lets time pass, on the clock the app's debounce reads as well */
	static void pause(long millis) {
		try {
			// Sleeps in real time and then moves the looper by the same amount, so both clocks
			// advance by millis.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		idle(millis);
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		// Lets 120 ms pass on both clocks, so taps in a row stay apart.
		pause(120);
	}

	/** types the code on the keypad of the CodeActivity that `from` started, presses done and returns */
	static void enterCode(Activity from, String code) {
		CodeActivity keypad = next(from, CodeActivity.class);
		CodeView view = find(keypad.getWindow().getDecorView(), CodeView.class, null);
		// Keys 1 to 8 stand for their digit, 9 is key 10, 0 is key 11 and key 12 is done; "4711"
		// presses keys 4, 7, 1, 1.
		for (char c : code.toCharArray())
			pressKey(view, c == '0' ? 11 : c == '9' ? 10 : c - '0');
		pressKey(view, 12);
		back(from, keypad);
	}

	/** presses key 1..16 of the 4x4 keypad, counted row by row */
	static void pressKey(CodeView view, int key) {
		// The height is divided by 4 as an int before it becomes a float: 402 gives cells of 100.
		float cell = view.keyboardBitmap.getHeight() / 4;
		// Key 6 is column 5 % 4 = 1 and row 5 / 4 = 1, so its centre is 1.5 cells right and 1.5
		// cells below keyboardRect.top.
		tap(view, ((key - 1) % 4 + 0.5f) * cell, view.keyboardRect.top + ((key - 1) / 4 + 0.5f) * cell);
	}

	static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		return dialog;
	}

	/** the first view of the class below root, with the text when one is given */
	@SuppressWarnings("unchecked")
	static <T extends View> T find(View root, Class<T> cls, String text) {
		// Searches depth first, root before children. When a text is given, cls must be a TextView
		// type, since the cast needs it.
		if (cls.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text)))
			return (T) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), cls, text);
				if (found != null) return found;
			}
		return null;
	}

	/** the text of the view with that id in the latest dialog */
	static String text(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	/** clicks the button with that text in the latest dialog */
	static void press(String button) {
		// A missing button makes find return null and performClick throw.
		find(dialog().getWindow().getDecorView(), android.widget.Button.class, button).performClick();
		idle();
	}
}
