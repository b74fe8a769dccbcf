package com.taldeno.pocketnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

/** Job 6: a hand note is drawn, undone in part, cleared, saved as PNG and reopened read-only. */
public class HandNoteTest extends Host {
	/**
	 * One horizontal stroke from x 50 to x 150 at height y; x 100 lies in its middle.
	 */
	static void stroke(HandPadView pad, float y) {
		touch(pad, MotionEvent.ACTION_DOWN, 50, y);
		touch(pad, MotionEvent.ACTION_MOVE, 100, y);
		touch(pad, MotionEvent.ACTION_MOVE, 150, y);
		touch(pad, MotionEvent.ACTION_UP, 150, y);
		idle();
	}

	/** saves the note and returns the drawing as stored */
	static Bitmap save(MainActivity main, HandNotesListActivity list, HandNoteActivity note) {
		save(list, note);
		// Row 0 is taken as the note just saved. Decoding the stored file checks the PNG itself.
		return BitmapFactory.decodeFile(rows(main, "handnotes", "filename")[0][0]);
	}

	@Test
	public void strokeIsSavedAsPngAndReopenedReadOnly() {
		MainActivity main = startMain();
		HandNotesListActivity list = openList(main, 3, HandNotesListActivity.class);
		HandNoteActivity note = addNote(list, HandNoteActivity.class);
		float y = main.appState.notePadBitmap.getHeight() * 0.5f;
		stroke(note.handPad, y);
		Bitmap png = save(main, list, note);
		assertTrue(Color.alpha(png.getPixel(100, (int) y)) > 0);
		// 30 pixels below the line must stay transparent, so only the stroke is painted, not the
		// background.
		assertEquals(0, Color.alpha(png.getPixel(100, (int) y + 30)));

		HandNoteActivity reopened = open(list, 0, HandNoteActivity.class);
		assertTrue(reopened.handPad.readOnly);
		// A read-only note offers no options menu.
		assertFalse(reopened.onCreateOptionsMenu(new RoboMenu()));
	}

	@Test
	public void undoErasesTheLastStrokeAndClearAllErasesEverything() {
		MainActivity main = startMain();
		HandNotesListActivity list = openList(main, 3, HandNotesListActivity.class);
		HandNoteActivity note = addNote(list, HandNoteActivity.class);
		int height = main.appState.notePadBitmap.getHeight();
		stroke(note.handPad, height * 0.4f);
		stroke(note.handPad, height * 0.6f);
		// This tap near the bottom centre must undo only the second stroke; the first must stay.
		tap(note.handPad, main.appState.notePadBitmap.getWidth() / 2, height * 0.975f - 2);
		Bitmap png = save(main, list, note);
		assertTrue(Color.alpha(png.getPixel(100, (int) (height * 0.4f))) > 0);
		assertEquals(0, Color.alpha(png.getPixel(100, (int) (height * 0.6f))));

		HandNoteActivity cleared = addNote(list, HandNoteActivity.class);
		stroke(cleared.handPad, height * 0.4f);
		// Menu item 1 clears the whole drawing.
		assertTrue(shadowOf(cleared).clickMenuItem(1));
		png = save(main, list, cleared);
		assertEquals(0, Color.alpha(png.getPixel(100, (int) (height * 0.4f))));
	}
}
