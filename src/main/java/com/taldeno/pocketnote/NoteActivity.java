/*
 * Runs a note editing screen: it loads the selected note into its views, saves or deletes it in
 * the database and keeps AppSettings.pageList in step. saveNote writes the text, an optional file
 * path and the note settings, encrypting the text when securityMode is 1. It then updates the list
 * and the last-note preferences and broadcasts a change; loadNote reverses this for the selected
 * index. Widget mode always inserts a new note and refuses loading and deleting, and leaving goes
 * through closeNote, which asks before discarding changes flagged in appState.modified.
 */
package com.taldeno.pocketnote;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

public class NoteActivity extends Activity implements View.OnClickListener {

	public AppSettings appState = null;
	public boolean resumed = false;
	public ImageButton settingsButton = null;
	public ImageButton backButton = null;
	public ImageButton saveButton = null;
	public ImageButton deleteButton = null;
	public HandPadView handPad = null;
	public NotePadView notePad = null;
	public PhotoView photoView = null;
	public PushButtonView pushButton = null;
	public DisplayView displayView = null;
	/**
	 * Copied from a loaded note, written back on save and passed to the settings dialog.
	 * securityMode 1 means the stored text is encrypted.
	 */
	public int notePriority = 0;
	public int noteType = 0;
	public int securityMode = 0;
	public String photoPath = "";
	public String audioFilePath = "";
	public boolean useCurrentNote = true;
	
	//True when the activity was started from the widget
	//(intent extra "widget"):
	public boolean widgetMode = false;

	/**
	 * Passed to the question and settings dialogs so their answers come back as messages.
	 */
	public final Handler messageHandler = new NoteMessageHandler(this);

	public static void deleteFileIfExists(String path) {

		if (StorageUtils.fileExists(path)) StorageUtils.deleteFile(path);

	}

	/**
	 * Called at the end of onCreate, after widgetMode is read. It is empty in this class.
	 */
	public void initViews() {

	}

	//noteKind: 0 = text note
	//noteKind: 1 = audio note
	//noteKind: 2 = photo note
	//noteKind: 3 = hand note
	public final boolean saveNote(int noteKind) {

		if (appState == null) return false;
		if (appState.database == null) return false;
		if (notePad == null) return false;
		if (AppSettings.pageList == null) return false;
		
		Editable editableContents = notePad.getText();
		if (editableContents == null) return false;
		String noteContents = editableContents.toString();
		if (noteContents == null) return false; 

		long curDate = System.currentTimeMillis();
		// A value of -1 forces an insert. In widget mode the list selection is ignored, so saving
		// from the widget never overwrites an existing note.
		int noteIndex = -1;
		if (!widgetMode) noteIndex = appState.selectedIndex;
		boolean overwriteNote = false;
		boolean operationSuccessful = false;
		if (noteIndex >= 0) overwriteNote = true;
		String outPath = "";
		int format = 0;
		int duration = 0;
		// Audio notes take the recorder's current file unless useCurrentNote is false. They record
		// format 1 and the length held by displayView.
		if (noteKind == 1) {
			if (useCurrentNote)
				outPath = appState.recorder.filePath;
			else
				outPath = audioFilePath;
			format = 1;
			if (outPath == null) return false;
			duration = displayView.savedSeconds;
		}
		if (noteKind == 2) outPath = photoPath;
		// A new hand note writes the drawing to a file, while an overwrite keeps the file path
		// loaded from the note.
		if (noteKind == 3) {
			outPath = photoPath;
			if (!overwriteNote) outPath = handPad.saveToFile();
			if (outPath == null) return false;
		}
		// Every non-text kind needs its file to exist. A text note keeps the empty path.
		if (noteKind != 0) {
			if (!StorageUtils.fileExists(outPath)) return false;
		}
		Note noteToUpdate = null;
		if (!overwriteNote) noteToUpdate = new Note();
		if (overwriteNote) {
			if (NoteList.isValidIndex(noteIndex, appState))
				noteToUpdate = AppSettings.pageList.get(noteIndex);
			else
				return false;
		}
		if (noteToUpdate == null) return false;
		{
			// The stored text becomes the password hash string followed by the ciphertext.
			// loadNote checks that prefix and decrypts only what follows it.
			if (securityMode == 1) {
				PbeCipher encryptor = new PbeCipher();
				if (!encryptor.initCipher(appState.getNotePassword()))
					return false;
				String hash = PbeCipher.md5Hex(appState.getNotePassword());
				if (hash == null) return false;
				noteContents = hash + 
					encryptor.encrypt(noteContents);
			}
		}
		noteToUpdate.text = noteContents;
		noteToUpdate.timestamp = curDate;
		noteToUpdate.priority = notePriority;
		noteToUpdate.type = noteType;
		noteToUpdate.enc = securityMode;
		noteToUpdate.date = appState.formatDate(curDate, appState.dateFormatPattern);
		noteToUpdate.filename = outPath;
		noteToUpdate.format = format;
		noteToUpdate.duration = duration;
		// The database is open only for this single write. If opening fails, the save counts as
		// failed and nothing below changes.
		if (appState.database.open()) {
			if (overwriteNote)
				operationSuccessful = appState.database.updateNote(noteToUpdate.id, noteToUpdate, noteKind);
			else
				operationSuccessful = appState.database.insertNote(noteToUpdate, noteKind);
			appState.database.close();
		}

		if (operationSuccessful) {

			appState.modified = false;

			if (!widgetMode) {

				// An overwrite replaces the list entry in place. A new note takes the database's
				// last insert id and goes to the front of the list at index 0.
				if (overwriteNote) AppSettings.selectPage(noteToUpdate, noteIndex);
				if (!overwriteNote) {
					noteToUpdate.id = String.valueOf(appState.database.lastInsertId);
					AppSettings.pageList.add(0, noteToUpdate);
				}

			}

			// The same result code deleteNote sets, and only after a successful write.
			setResult(11222);

		}

		// Only unencrypted notes are copied to the last-note preferences and announced, so
		// ciphertext is never written there.
		if (operationSuccessful && (noteToUpdate.enc == 0)) {

			String saveText = noteToUpdate.text;
			String saveDate = noteToUpdate.date;

			//Set Last Note text in Preferences database:
			if ((this != null) && (saveText != null) && (saveDate != null)) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				if (prefs != null) {
					SharedPreferences.Editor prefEditor = prefs.edit();
					if (prefEditor != null) {
						prefEditor.putString("last_note_text", saveText);
						prefEditor.putString("last_note_date", saveDate);
						prefEditor.commit();
					}
				}
			}

			//Broadcast that the note data changed:
			if (this != null) {
				Intent dataChangedIntent = new Intent();
				dataChangedIntent.setAction("com.taldeno.pocketnote.custom.intent.action.NOTE_DATA_CHANGED");
				sendBroadcast(dataChangedIntent);
			}

		} //End if last note record should be updated.

		return operationSuccessful;

	}

	/**
	 * Removes the list entry only after deleteRow reports success, so a failed delete leaves the
	 * list unchanged. noteType is passed through to deleteRow as it is.
	 */
	public final boolean deleteNote(String noteType) {

		if (appState == null) return false;
		if (appState.database == null) return false;
		if (AppSettings.pageList == null) return false;
		if (widgetMode) return false;
		int noteIndex = appState.selectedIndex;
		if (!NoteList.isValidIndex(noteIndex, appState))
			return false;
		boolean operationSuccessful = false;

		Note noteToDelete = AppSettings.pageList.get(noteIndex);
		if (noteToDelete == null) return false;

		if (appState.database.open()) {
			operationSuccessful = appState.database.deleteRow(noteType, noteToDelete.id, 10);
			appState.database.close();
		}

		if (!operationSuccessful) return false;

		AppSettings.pageList.remove(noteIndex);

		setResult(11222);

		appState.modified = false;

		return true;

	}

	public boolean deleteCurrentNote() {
		return false;
	}

	/**
	 * Returns false in this class, and onClick and onActivityResult call closeNote only when it
	 * returns true.
	 */
	public boolean saveCurrentNote() {
		return false;
	}

	public void closeNote() {

		if (appState == null) {
			finish();
		}
		else {
			// Unsaved changes show question dialog 8 instead of finishing, and its answer arrives
			// through messageHandler.
			if (appState.modified)
				new QuestionDialog(this, 8, messageHandler).show();
			else
				finish();
		}

	}

	public final boolean loadNote() {

		if (notePad == null) return false;
		if (appState == null) return false;
		if (widgetMode) return false;
		if (AppSettings.pageList == null) return false;

		int noteIndex = appState.selectedIndex;
		if (!NoteList.isValidIndex(noteIndex, appState))
			return false;

		Note loadedNote = AppSettings.pageList.get(noteIndex);
		if (loadedNote == null) return false;

		notePriority = loadedNote.priority;
		noteType = loadedNote.type;
		securityMode = loadedNote.enc;

		// The pad draws its priority and type marks from these fields.
		notePad.warningLevel = notePriority;
		notePad.labelIndex = noteType;
		notePad.securityMode = securityMode;

		photoPath = loadedNote.filename;

		// Decodes at the file's own pixel size with no density scaling. A missing file passes null
		// to the hand pad.
		if (handPad != null) {
			Bitmap noteBitmap = null;
			if (StorageUtils.fileExists(photoPath)) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inScaled = false;
				options.inDither = false;
				noteBitmap = BitmapFactory.decodeFile(photoPath, options);
			}
			handPad.setBitmap(noteBitmap);
		}

		// An empty stored text leaves the pad's text as it is.
		if (loadedNote.text.length() > 0) {
			String noteText = loadedNote.text;

			if (securityMode == 1) {
				// A result of 0 or less means the password does not match the stored prefix. A
				// positive result is the index where the ciphertext starts.
				int verification = PbeCipher.verifyHashPrefix(appState.getNotePassword(), noteText);
				if (verification <= 0) return false;
				PbeCipher decryptor = new PbeCipher();
				if (!decryptor.initCipher(appState.getNotePassword())) return false;
				try {
					noteText = decryptor.decrypt(noteText.substring(verification, noteText.length()));
				}
				catch(IndexOutOfBoundsException e) {
					Log.v("PocketNote", "" + e);
					return false;
				}
			}

			notePad.setNoteString(noteText);
		}

		return true;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 444 comes from saving an encrypted note. The code entered in CodeActivity, at
		// least 2 characters long, becomes the note password, and only then is the note saved.
		if (requestCode == 444) { //Handle password response.
			if (appState == null) return;
			if (appState.enteredCode == null) return;
			if (!(appState.enteredCode.length() > 1)) return;
			appState.setNotePassword(appState.enteredCode);
			if (saveCurrentNote() == true) closeNote();
		}
	}

	@Override
	public void onClick(View target) {

		if (appState != null) appState.playClick();

		if (target == deleteButton) new QuestionDialog(this, 1, this.messageHandler).show();
		if (target == settingsButton) new NoteSettingDialog(this, this.messageHandler, notePriority, noteType, securityMode, appState).show();
		if (target == backButton) closeNote();

		if (target == saveButton) {

			// An encrypted note needs a password first, so the save continues in onActivityResult.
			if (securityMode == 1) {
				startActivityForResult(
					new Intent(NoteActivity.this, CodeActivity.class),
					444
				);
			}
			else {
				if (saveCurrentNote() == true) closeNote();
			}

		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			boolean extrasNote = extras.getBoolean("widget", false);
			widgetMode = extrasNote;

		}

		initViews();

	}
		
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		// Back goes through closeNote so unsaved changes still get the question dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//The back button was pressed, so go back from this screen:
			closeNote();
			result = true;
		}
		else {
			// A null event is not passed on to the superclass.
			if (event == null)
				result = false;
			else
				result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	@Override
	protected void onPause() {
		// resumed is true only between onResume and the next onPause or onStop.
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		resumed = true;
		super.onResume();
	}

	@Override
	protected void onStop() {
		resumed = false;
		super.onStop();
	}

}
