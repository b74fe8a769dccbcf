package com.taldeno.pocketnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaRecorder;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** Job 4: an audio note is recorded, saved, reopened with its length and played. */
public class AudioNoteTest extends Host {
	@Test
	public void recordedNoteIsSavedReopenedWithItsSecondsAndPlayed() throws Exception {
		MainActivity main = startMain();
		AudioNotesListActivity list = openList(main, 1, AudioNotesListActivity.class);
		String path = recordNote(list, "Call the dentist on Monday", 3);

		// Only one note exists, so row 0 is the one just saved. Its duration comes back from the
		// column as the text "3".
		String[] stored = rows(main, "audionotes", "filename", "duration")[0];
		assertEquals(path, stored[0]);
		assertEquals("3", stored[1]);

		AudioNoteActivity reopened = open(list, 0, AudioNoteActivity.class);
		assertEquals(3, reopened.displayView.savedSeconds);
		// Registers 5000 ms of media info for the path, so the shadow player can prepare and play
		// the file.
		playable(reopened, path);
		tap(reopened.pushButton, 10, 10);
		assertTrue(reopened.appState.mediaPlayer.isPlaying());
		pause(500);
		tap(reopened.pushButton, 10, 10);
		// A second tap stops playback and drops the player. The recording must outlast playback.
		assertNull(reopened.appState.mediaPlayer);
		assertTrue(new File(path).exists());
	}

	@Test
	public void newNoteTakesNoOldRecordingAndLeavingUnsavedKeepsTheOtherFiles() throws Exception {
		MainActivity main = startMain();
		AudioNotesListActivity list = openList(main, 1, AudioNotesListActivity.class);
		String dentist = recordNote(list, "Call the dentist on Monday", 1);
		String shopping = recordNote(list, "Shopping: milk, eggs, bread", 1);

		AudioNoteActivity words = addNote(list, AudioNoteActivity.class);
		words.notePad.setText("Only words, no sound");
		idle();
		// Without a recording Save stays disabled, so clicking it must not add a third row.
		assertFalse(words.findViewById(R.id.btn_save_id).isEnabled());
		words.findViewById(R.id.btn_save_id).performClick();
		assertEquals(2, rows(main, "audionotes", "filename").length);
		leaveUnsaved(list, words);

		// Row order comes from the query, so the dentist note's position is looked up rather than
		// assumed.
		int position = Arrays.asList(rows(main, "audionotes", "filename")[0]).contains(dentist) ? 0 : 1;
		AudioNoteActivity reopened = open(list, position, AudioNoteActivity.class);
		reopened.notePad.append(" + butter");
		idle();
		leaveUnsaved(list, reopened);
		// Leaving without saving, from a new note or an edited one, must not delete recordings
		// that other notes own.
		assertTrue(new File(dentist).exists());
		assertTrue(new File(shopping).exists());
	}

	@Test
	public void playRightAfterStopCountsOneSecondPerSecond() throws Exception {
		MainActivity main = startMain();
		AudioNoteActivity note = addNote(openList(main, 1, AudioNotesListActivity.class), AudioNoteActivity.class);
		tap(note.pushButton, 10, 10);
		// Fills the recorder's file so the recording is not empty when stopped.
		playable(note, microphone(note));
		pause(400);
		idle(500);
		tap(note.pushButton, 10, 10);
		pause(400);
		tap(note.pushButton, 10, 10);
		assertTrue(note.appState.mediaPlayer.isPlaying());
		// One second of looper time after play must read exactly 00:01, with nothing carried over
		// from the recording.
		idle(1000);
		assertEquals("00:01", ReflectionHelpers.getField(note.displayView, "timeText"));
	}

	@Test
	@Config(shadows = DeviceRecorder.class)
	public void stopRightAfterStartDropsTheEmptyRecordingAndRecordsAgain() {
		MainActivity main = startMain();
		AudioNoteActivity note = addNote(openList(main, 1, AudioNotesListActivity.class), AudioNoteActivity.class);
		tap(note.pushButton, 10, 10);
		String empty = note.appState.recorder.filePath;
		// No audio is written, so DeviceRecorder's stop throws. The app must then drop the
		// recorder and delete the empty file.
		pause(400);
		tap(note.pushButton, 10, 10);
		assertNull(note.appState.recorder);
		assertFalse(new File(empty).exists());
		pause(400);
		tap(note.pushButton, 10, 10);
		// A third tap must start a fresh recording, so the failed stop leaves nothing behind that
		// blocks it.
		assertTrue(note.appState.recorder.recording);
	}

	/** the device's part: the recorder's file exists from start on, and stop fails while no audio data has come in */
	@Implements(MediaRecorder.class)
	public static class DeviceRecorder extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void start() {
			super.start();
			try {
				// Created at start, the file exists but stays empty until data is written to it.
				new File(getOutputPath()).createNewFile();
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}

		@Implementation
		@Override
		protected void stop() {
			// Length 0 means nothing was written since start.
			if (new File(getOutputPath()).length() == 0) throw new RuntimeException("stop failed.");
			super.stop();
		}
	}

	/** adds a note, records the given seconds, types the text and saves it; gives the recording's path */
	static String recordNote(AudioNotesListActivity list, String text, int seconds) throws Exception {
		AudioNoteActivity note = addNote(list, AudioNoteActivity.class);
		tap(note.pushButton, 10, 10);
		assertTrue(note.appState.recorder.recording);
		String path = microphone(note);
		idle(seconds * 1000);
		// Half a second more on both clocks before the stop tap; it must not add a second to
		// savedSeconds.
		pause(500);
		tap(note.pushButton, 10, 10);
		assertEquals(seconds, note.displayView.savedSeconds);
		note.notePad.setText(text);
		idle();
		save(list, note);
		return path;
	}

	/** the microphone's part: the recorder's file */
	static String microphone(AudioNoteActivity note) throws Exception {
		String path = note.appState.recorder.filePath;
		FileOutputStream out = new FileOutputStream(path);
		// The bytes only make the file non-empty. Playback goes through the shadow media info from
		// playable.
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return path;
	}

	static void playable(AudioNoteActivity note, String path) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	/** Back, and OK to leaving without saving */
	static void leaveUnsaved(AudioNotesListActivity list, AudioNoteActivity note) {
		note.findViewById(R.id.btn_back_id).performClick();
		// Back on a changed note asks first; OK confirms leaving without saving.
		press("OK");
		assertTrue(note.isFinishing());
		back(list, note);
	}
}
