package com.taldeno.pocketnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** Job 4: an audio note is recorded, saved, reopened with its length and played. */
public class AudioNoteTest extends Host {
	@Test
	public void recordedNoteIsSavedReopenedWithItsSecondsAndPlayed() throws Exception {
		MainActivity main = startMain();
		AudioNotesListActivity list = openList(main, 1, AudioNotesListActivity.class);
		AudioNoteActivity note = addNote(list, AudioNoteActivity.class);

		tap(note.pushButton, 10, 10);
		assertTrue(note.noteSession.recorder.recording);
		String path = note.noteSession.recorder.filePath;
		// the microphone's part: the recorder's file
		FileOutputStream out = new FileOutputStream(path);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		idle(3000);
		pause(500);
		tap(note.pushButton, 10, 10);
		assertEquals(3, note.displayView.savedSeconds);
		assertTrue(note.findViewById(R.id.btn_save_id).isEnabled());
		note.findViewById(R.id.btn_save_id).performClick();
		assertTrue(note.isFinishing());
		back(list, note);

		String[] stored = rows(main, "audionotes", "filename", "duration")[0];
		assertEquals(path, stored[0]);
		assertEquals("3", stored[1]);

		AudioNoteActivity reopened = open(list, 0, AudioNoteActivity.class);
		assertEquals(3, reopened.displayView.savedSeconds);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(reopened, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(3000, 0));
		tap(reopened.pushButton, 10, 10);
		assertTrue(reopened.noteSession.mediaPlayer.isPlaying());
		pause(500);
		tap(reopened.pushButton, 10, 10);
		assertNull(reopened.noteSession.mediaPlayer);
		assertTrue(new File(path).exists());
	}
}
