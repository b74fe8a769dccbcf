/*
 * Full-screen viewer for the image file named by the imageFileName intent extra. The file is
 * decoded with a sample size chosen from its size against the screen height, landscape images are
 * turned 90 degrees, and the result is shown centered. Tapping the image closes the activity.
 */
package com.taldeno.pocketnote;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

//================================================================================================================================================

public class ShowImageActivity extends Activity implements View.OnClickListener
{
	private AppSettings	settings;

	// ==============================================================================================================================================

	@Override
	public void onClick(final View view)
	{
		finish();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// ---------------------------------------------- /
		// MAIN /
		// ---------------------------------------------- /
		settings = ((PocketApp) getApplication()).getSettings();
		if (settings == null)
			return;
		setContentView(R.layout.show_image);
		// ---------------------------------------------- /
		// VIEWS /
		// ---------------------------------------------- /
		ImageView imageView = (ImageView) findViewById(R.id.image);
		if (imageView == null)
			return;
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setOnClickListener(this);

		// ---------------------------------------------- /
		// INTENT /
		// ---------------------------------------------- /
		final Bundle bundle = getIntent().getExtras();
		// getExtras is used without a null check, so the starting intent must carry extras.
		final String fileName = bundle.getString("imageFileName");
		// ---------------------------------------------- /
		// INSIDE SCALING /
		// ---------------------------------------------- /
		Bitmap resultBitmap = null;

		resultBitmap = scaleImageInside(fileName);

		// ---------------------------------------------- /
		// RESULT /
		// ---------------------------------------------- /
		if (resultBitmap != null)
			imageView.setImageBitmap(resultBitmap);
	} // onCreate

	// ==============================================================================================================================================

	private Bitmap scaleImageInside(final String fileName)
	{
		if (settings == null)
			return null;
		if (!StorageUtils.fileExists(fileName))
			return null;
		BitmapFactory.Options options = null;
		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inScaled = false;
		options.inDither = false;
		// With inJustDecodeBounds set, decoding returns no bitmap and only fills outWidth and
		// outHeight; an unreadable file leaves them non-positive, and the method returns null
		// below.
		BitmapFactory.decodeFile(fileName, options); // just check size
		int sourceWidth = options.outWidth;
		int sourceHeight = options.outHeight;
		int screenWidth = AppSettings.screenWidth;
		int screenHeight = AppSettings.screenHeight;
		if (sourceWidth <= 0 || sourceHeight <= 0)
			return null;
		if (screenWidth <= 0 || screenHeight <= 0)
			return null;
		// ---------------------------------------------- /
		// LANDSCAPE PORTRAIT /
		// ---------------------------------------------- /
		boolean landscape = sourceWidth > sourceHeight;

		// Downsamples only when the height exceeds the screen height, so a wide landscape image no
		// taller than the screen is decoded at full size.
		if (sourceHeight > screenHeight)
		{
			float factor;
			// Landscape images are measured by width, since after rotation their width becomes the
			// displayed height.
			if (landscape)
				factor = (float) sourceWidth / screenHeight;
			else
				factor = (float) sourceHeight / screenHeight;

			// Rounds up only when the fractional part exceeds 0.75: a factor of 2.08 gives 2, and
			// 2.8 gives 3.
			int factor2 = (Math.abs((int) factor - factor) > 0.75f) ? (int) factor + 1 : (int) factor;
			options.inSampleSize = factor2;
		}
		options.inJustDecodeBounds = false;
		options.inScaled = true;
		Bitmap bitmap = null;
		bitmap = BitmapFactory.decodeFile(fileName, options);
		if (bitmap == null)
			return null;

		// Rotation creates a new bitmap; the decoded bitmap is returned unchanged only for
		// portrait or square images.
		if (landscape)
		{
			Bitmap bitmapRotated = null;
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (width <= 0 || height <= 0)
				return null;
			bitmapRotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			return bitmapRotated;
		}
		return bitmap;
	}

} // ShowImageActivity
// ------------------------------------------------------------------------------------------------------------------------------------------------
