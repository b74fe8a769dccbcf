package com.taldeno.pocketnote;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

/**
 * Class for handling the user's editing / creation of a single
 * photo note's text. This is a note that contains a single attached
 * photo.
 */
public class PhotoNoteActivity extends NoteActivity
{
	/**
	 * Only the file path column is read from the media provider.
	 */
	public static final String[] projection = { MediaStore.Images.Media.DATA };

	Uri pendingPhotoUri = null;
	
	/**
	 * Passed to PhotoSelectionDialog, which reports whether to pick or capture.
	 */
	public final Handler handler = new PhotoSelectionHandler(this);	

	/**
	 * Get a file path from a Uri by reading its _data column.
	 *
	 * @param uri The Uri to query.
	 * @return the file path, or null if it could not be found
	 */
	private String getPathFromUri(Uri uri) {

		String path = null;

		if( uri == null )
			return path;

		ContentResolver cr = this.getContentResolver();
		if( cr == null )
			return path;

		// Once a cursor is returned, it is closed on every path below.
		Cursor cursor = cr.query(uri, projection, null, null, null);
		if( cursor == null )
			return path;

		int data_column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (data_column_index < 0) {
			cursor.close();
			return path;
		}

		// Only the first row is read. An empty result leaves the path null.
		if (cursor.getCount() > 0) { 
			cursor.moveToFirst();
			path = cursor.getString(data_column_index);
		}

		cursor.close();
		
		return path;
	}

	/**
	 * Load and display the photo on this screen.
	 */
	private void showPhoto() {

		if( appState == null)
			return;

		// A new photo counts as an edit, so the note is marked modified and Save is enabled.
		photoView.setImage(NoteBitmaps.loadFileBitmap(photoPath, appState ));
		appState.modified = true;
		
		if( saveButton != null)
			saveButton.setEnabled(true);		
	}		

	/**
	 * Let the user pick an existing picture from another app.
	 * @return true if the picker was started, false if not
	 */
	boolean pickPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		Intent chooserIntent = Intent.createChooser(intent, "Select Picture");
		if( chooserIntent == null)
			return false;

		startActivityForResult(chooserIntent, 222);
		return true;
	}

	/**
	 * Take a new picture with the camera, stored in a new media store entry.
	 * @return true if the camera was started, false if not
	 */
	boolean capturePhoto() {
		// The current time in milliseconds makes each capture name distinct.
		String fileName = "PocketNote-" + System.currentTimeMillis() + ".jpg";

		ContentValues values = new ContentValues();
		values.put("title", fileName);
		values.put("_display_name", fileName);
		values.put("bucket_display_name", fileName);
		values.put("description", "Image capture by camera");

		// The entry is created before the camera starts so it knows where to write. The result for
		// request 333 reads the photo back from this uri.
		pendingPhotoUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if( pendingPhotoUri == null)
			return false;

		// The same action and "output" extra as MediaStore.ACTION_IMAGE_CAPTURE and
		// MediaStore.EXTRA_OUTPUT.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("output", pendingPhotoUri);
		intent.putExtra("android.intent.extra.videoQuality", 1);
		startActivityForResult(intent, 333);
		return true;
	}

	/**
	 * Set up the layout for this class using R.layout.photonote. This
	 * is a NOTE screen, so various note features are set: note text, date etc.
	 * @return void
	 */
	@Override
	public final void initViews() {

		appState = ((PocketApp)this.getApplication()).getSettings();
		if( appState == null)
			return;

		// Save starts disabled and is enabled only by showPhoto.
		appState.modified = false;

		/* Reset the result representing task success or failure to default.
		 * This is necessary for interaction with the caller. */
		setResult(RESULT_CANCELED);

		/* Load layout from the xml layout file from resources */
		setContentView(R.layout.photonote);

		/* Apply the user's color and background choices to the layout. */
		appState.applyTheme(this);
        
		/* Apply event listeners to the tool bar buttons */
		settingsButton = (ImageButton)this.findViewById(R.id.btn_priority_id);
		if( settingsButton != null )
			settingsButton.setOnClickListener(this);

		backButton = (ImageButton) this.findViewById(R.id.btn_back_id);
		if( backButton != null )
			backButton.setOnClickListener(this);

		saveButton = (ImageButton) this.findViewById(R.id.btn_save_id);
		if( saveButton == null )
			return;
		saveButton.setOnClickListener(this);
		saveButton.setEnabled(false);		
		
		deleteButton = (ImageButton) this.findViewById(R.id.btn_del_id);
		if( deleteButton == null )
			return;		
		
		// Delete gets a listener only for an existing note outside widget mode. In every other
		// case it is disabled.
		if( !widgetMode ) {
			if( appState.selectedIndex < 0 )
				deleteButton.setEnabled(false); // Disable delete button for new notes.
			else
				deleteButton.setOnClickListener(this);
		}

		if( widgetMode )
			deleteButton.setEnabled(false); // Disable delete button.

		notePad = (NotePadView) findViewById(R.id.notepad_id);
		if( notePad == null )
			return;

		// Type 2 is the photo note type, matching saveNote(2), NotesAdapter(..., 2) and
		// NoteList.loadNotes(appState, 2).
		notePad.setNoteType(2);
		notePad.setMessageHandler(messageHandler);
		loadNote(); // Reload the saved note.

		photoView = (PhotoView) findViewById(R.id.photo_id);
		if( photoView == null )
			return;

		photoView.setOnClickListener(this);
		// Runs after loadNote, so it uses whatever photoPath holds once the note is reloaded.
		photoView.setImage(NoteBitmaps.loadFileBitmap(photoPath, appState ));
	}

	@Override
	public final boolean deleteCurrentNote() {
		return super.deleteNote("photonotes");
	}

	@Override
	public final boolean saveCurrentNote() {
		return super.saveNote(2);
	}	
	
	/**
	 * Handle result from subactivity that acquired the photo.
	 * @param requestCode int identifying the caller
	 * @param resultCode int the activity's result code
	 * @param data the returned result's data
	 * @return void
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// 222 comes from pickPhoto and 333 from capturePhoto. Other codes and failed results go to
		// the parent class.
		if((requestCode == 222)
		&& (resultCode == Activity.RESULT_OK)) {

			if( data == null)
				return;

			photoPath = this.getPathFromUri(data.getData());
			if(photoPath == null)
				return;

			showPhoto();
			
		} else if(( requestCode == 333)
		&& (resultCode == Activity.RESULT_OK)) {
			// The camera result's intent is not used. The path comes from the uri created in
			// capturePhoto.
			photoPath = this.getPathFromUri(pendingPhotoUri);
				if(photoPath == null)
					return;

			showPhoto();

		} else 
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handle the Click event signaled by the user pressing on a note.
	 */
	@Override
	public void onClick(View v) {
		
		if( v == photoView ) {
			
			/* Open the photo selection dialog if either the photo doesn't exist,
			 * or if we are adding a new note or we are in widget mode and
			 * may want to over-write our current image. Only if we are viewing
			 * a pre-existing note, and it has a photo, should we show the photo.
			 */
			
			if(( appState.selectedIndex >= 0)
			&& ( !widgetMode)
			&& ( StorageUtils.fileExists(photoPath))) {
				Intent intent = new Intent(this, ShowImageActivity.class);
				intent.putExtra("imageFileName", photoPath);
				startActivity(intent);
			} else {
				new PhotoSelectionDialog(this, handler, appState).show();
			}
		} else 
			super.onClick(v);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		initViews();
	}
}
