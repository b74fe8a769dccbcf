package com.taldeno.pocketnote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Job 5: a photo note gets its picture from the gallery, is saved and reopened. */
public class PhotoNoteTest extends Host {
	@Test
	public void galleryPictureIsFramedSavedReopenedAndShownFullSize() throws Exception {
		MainActivity main = startMain();
		PhotoNotesListActivity list = openList(main, 2, PhotoNotesListActivity.class);
		PhotoNoteActivity note = addNote(list, PhotoNoteActivity.class);

		note.photoView.performClick();
		// Choosing the gallery and OK starts a chooser whose inner intent is GET_CONTENT.
		find(dialog().getWindow().getDecorView(), RadioButton.class, main.getString(R.string.photoselection_dlg_gallery)).performClick();
		press("OK");
		ShadowActivity.IntentForResult chooser = shadowOf(note).getNextStartedActivityForResult();
		Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		// the gallery's part: a red picture 1.9 screens tall and a content Uri whose _data column names its file
		File picture = new File(Environment.getExternalStorageDirectory(), "picture.png");
		// Taller than the screen, so the picture must be scaled: a 1000-pixel screen gives 1900.
		int height = AppSettings.screenHeight * 19 / 10;
		Bitmap red = Bitmap.createBitmap(300, height, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(picture);
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Uri uri = Uri.parse("content://gallery/pictures/7");
		final String path = picture.getPath();
		// The resolver answers the Uri with a one-row cursor whose _data column gives the file
		// path.
		shadowOf(note.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public int getColumnIndex(String column) {
				// Only _data is known; any other column gives -1.
				return "_data".equals(column) ? 0 : -1;
			}

			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return path;
			}

			@Override
			public void close() {
			}
		});
		// Hands the picked Uri back as the gallery's result.
		shadowOf(note).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));

		Bitmap shown = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		note.photoView.draw(new Canvas(shown));
		// The centre of the framed picture must show red.
		assertEquals(Color.RED, shown.getPixel((int) note.photoView.bounds.centerX(), (int) note.photoView.bounds.centerY()));
		save(list, note);
		// The note stores the picked file's own path.
		assertEquals(picture.getPath(), rows(main, "photonotes", "filename")[0][0]);

		PhotoNoteActivity reopened = open(list, 0, PhotoNoteActivity.class);
		assertEquals(picture.getPath(), reopened.photoPath);
		reopened.photoView.performClick();
		Intent full = shadowOf(reopened).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), full.getComponent().getClassName());
		// On a 1000-pixel screen the 1900-pixel picture must be shown 950 tall.
		ShowImageActivity image = start(ShowImageActivity.class, full);
		// shown at half its size, the factor 1.9 rounded up
		assertEquals(height / 2, ((BitmapDrawable) ((ImageView) image.findViewById(R.id.image)).getDrawable()).getBitmap().getHeight());
	}
}
