/*
 * Builds the bitmaps for notes and notepads: resource images scaled by one of several modes, photo
 * files shrunk while decoding and centred over the page background, and a drawn notepad thumbnail
 * with punched holes, slots and a gradient. Each method returns null, or returns early, when state
 * is missing or a size isn't positive. drawPageThumbnail caches its result in AppSettings per
 * notepad index, so later calls reuse it.
 */
package com.taldeno.pocketnote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.Log;

public final class NoteBitmaps {

	// load and scale a resource bitmap
	public static Bitmap loadScaledBitmap(int resID, int mode, float scaleX, float scaleY, AppSettings state) {

		if (state == null) return null;

		// Refreshes AppSettings.scaleX and scaleY before they are read below.
		AppSettings.loadScaleFactors();
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		options.inJustDecodeBounds = true;
		options.inScaled = false;	
		options.inDither = false; 
		
		// Mode 0 lets the decoder apply density scaling and ignores scaleX and scaleY.
		if (mode == 0) {
			
			options.inJustDecodeBounds = false;
			options.inScaled = true;			

			return BitmapFactory.decodeResource(AppSettings.context.getResources(), resID, options);
			
		} else {
			// This bounds-only pass runs with inScaled off, so outWidth and outHeight are raw
			// pixel sizes, which the mode 4 ratio needs.
			BitmapFactory.decodeResource(AppSettings.context.getResources(), resID, options);
			
			// store unscaled bitmap size
			int width  = options.outWidth;
			int height = options.outHeight;
			
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeResource(AppSettings.context.getResources(), resID, options);
			if (bitmap == null) return null; 
			
			// now scale
			float fx = AppSettings.scaleX;
			// Mode 1 scales both axes by AppSettings.scaleX. Modes other than 1, 3 and 4 use
			// scaleX and scaleY separately.
			float fy = (mode == 1) ? fx : AppSettings.scaleY;
			// mode 3 uses the given scale factors
			fx = (mode == 3) ? scaleX : fx;
			fy = (mode == 3) ? scaleY : fy;
			
			// mode 4 scales the bitmap to the screen width
			if (mode == 4) {
				// For example, a 320 by 200 bitmap on a 480-pixel-wide screen gets a factor of 1.5
				// and becomes 480 by 300.
				fx = fy = (float)AppSettings.screenWidth / (float)width; 
			}
			
			int newWidth  = (int)(fx * width);
			int newHeight = (int)(fy * height);
			
			// The casts truncate, so a very small factor can give 0, and the method then returns
			// null.
			if (newWidth <=0 || newHeight <=0) return null;		
			Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
			if (newBitmap == null) return null;
			
			// return scaled bitmap
			return newBitmap;
		}
		
	}

	// draw an image file centered on a bitmap with the size of the page
	public static Bitmap loadFileBitmap(String path, AppSettings state) {

		if (state == null) return null;
		if (state.photoBitmap == null)
			return null;
		if (state.rect == null) return null;
		if (!StorageUtils.fileExists(path)) return null;		

		BitmapFactory.Options options = new BitmapFactory.Options();

		// just decode bounds
		options.inJustDecodeBounds = true;
		options.inScaled = false;		
		options.inDither = false; 

		// Decodes only the bounds. A file that can't be decoded leaves sizes that aren't positive,
		// and it is rejected below.
		BitmapFactory.decodeFile(path, options);

		// store size of image
		int imgWidth = options.outWidth;
		int imgHeight = options.outHeight;
		
		// store bitmap size
		int bitmapWidth  = state.photoBitmap.getWidth();
		int bitmapHeight = state.photoBitmap.getHeight();
		
		if (imgWidth <= 0 || imgHeight <= 0) return null;
		if (bitmapWidth <= 0 || bitmapHeight <= 0) return null;

		if (bitmapWidth <= 0 || bitmapHeight <= 0) return null; 

		int insample = 1;
		// Subsampling starts only when the image is taller than the page, so a wide but short
		// image decodes at full size.
		if (imgHeight > bitmapHeight) {
			// ratio of the larger image dimension to the page
			float asp = (imgHeight < imgWidth) ? (float)imgWidth / (float)bitmapWidth 
					: (float)imgHeight / (float)bitmapHeight;

			float fraction = Math.abs ((asp - (int)asp));
			// The ratio is rounded down unless its fraction is above 0.75. For example, a 3000 by
			// 2000 image on an 800 by 1200 page gives asp 3.75 and a sample of 3, while an asp of
			// 3.8 would give 4.
			insample = (fraction <= 0.75f) ? ((int)asp) : ((int)asp + 1);
		}

		options.inJustDecodeBounds = false;
		options.inScaled = true;
		// Android's decoder may round this value down to a power of two.
		options.inSampleSize = insample; // subsample while decoding

		Bitmap bitmap = BitmapFactory.decodeFile(path, options);

		if (bitmap == null) return null;

		int w = bitmap.getWidth(); 
		int h = bitmap.getHeight(); 
		Bitmap extendedBitmap = null;

		//background bitmap of note
		try {
			// createBitmap throws on sizes that aren't positive; the failure is logged and the
			// method returns null.
			extendedBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		} catch (IllegalArgumentException e) {
			Log.v("PocketNote", e + "");
			return null;
		}

		if (extendedBitmap == null) return null;

		Paint paint2 = new Paint();
		paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		paint2.setDither(false);
		paint2.setFilterBitmap(false); 

		Canvas canvas = new Canvas(extendedBitmap);

		// Centres the decoded image. When the image is larger than the page, the offsets go
		// negative and the clip trims the overflow.
		int startX = (bitmapWidth - w) /2;
		int startY = (bitmapHeight - h)/2;
		Matrix matrix2 = new Matrix();
		canvas.drawBitmap(state.photoBitmap, matrix2, paint2); // draw background bitmap of note	
		// The background is drawn before clipping so it fills the whole page, while the black fill
		// and the photo stay inside state.rect.
		canvas.clipRect(state.rect);
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(bitmap, startX, startY, paint2); // draw image

		return extendedBitmap;

	}

	// draw a page thumbnail
	public static void drawPageThumbnail(AppSettings state, int notePadIndex) {
		
		if (state==null) return ;
		// Thumbnails are cached per notepad index (2 in halfNotePadBitmap, 1 in notePadBitmap) and
		// built only once.
		if (notePadIndex==2)
			if (state.halfNotePadBitmap!=null) return; // no need to create them again
		if (notePadIndex==1)
			if (state.notePadBitmap!=null) return;
		
		float screenRatio = 0.98f;

		float w = AppSettings.screenWidth;
		// The thumbnail height comes from the available height of the notepad, scaled to 98 %.
		float notePadHeight = (int)(NotePadView.computeAvailableHeight(state, notePadIndex)* screenRatio);
		
		int size1 = AppSettings.scale(4);
		int size2 = AppSettings.scale(6);
		float size3 = AppSettings.screenWidth / 3;
		// The parent rect is inset by scale(6) at the right and bottom instead of scale(4), which
		// leaves room for the shadow that falls down and to the right.
		Rect rectParent = new Rect(size1, size1, (int)(w-size2), (int)(notePadHeight-size2));
		Rect rectChild  = new Rect(size1, size1, (int)(w-size1), (int)(notePadHeight-size1));
		
		// These checks run before createBitmap, which would throw on a zero size.
		if (w         <= 0) return;
		if (notePadHeight <= 0) return;
		
		Bitmap linesBitmap = null;
		linesBitmap = Bitmap.createBitmap((int)w, (int)notePadHeight, Bitmap.Config.ARGB_8888);
		if(linesBitmap==null) return;
		
		Paint linePaintLocal = new Paint();
		linePaintLocal.setFilterBitmap(false); 
		linePaintLocal.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		// Shades from transparent at the origin to half-opaque black at (size3, size3 + height),
		// clamped beyond that point. It is painted over the page last.
		Shader gradient = new LinearGradient(0, 0, size3, size3+notePadHeight, 
				0, 0x80000000, Shader.TileMode.CLAMP);
		linePaintLocal.setShader(gradient);
		
		Paint paintCircle = new Paint();
		paintCircle.setColor(Color.BLACK);
		paintCircle.setStyle(Paint.Style.FILL);
		paintCircle.setStrokeWidth(0);	
		paintCircle.setAntiAlias(true); 
		// optimization for color quality
		paintCircle.setFilterBitmap(false);
		paintCircle.setDither(false);
		// SRC_OUT keeps the source only where the destination is empty, so these circles cut
		// transparent holes through the page fill.
		paintCircle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
	
		Paint paintRect = new Paint();
		paintRect.setStrokeWidth(1);	
		paintRect.setAntiAlias(true); 
		// optimization for color quality
		paintRect.setFilterBitmap(false);
		paintRect.setDither(false);
		paintRect.setStyle(Paint.Style.STROKE);
		
		Paint notePaint = new Paint();
		notePaint.setColor(Color.GRAY);
		notePaint.setAlpha(100);
		notePaint.setStyle(Paint.Style.STROKE);	
		notePaint.setStrokeWidth(0);
		notePaint.setAntiAlias(true); 
		
		Canvas canvasLines = null;
		
		Paint paintRectColor = new Paint();
		paintRectColor.setColor(Color.WHITE);
		// Only the exact string "Yellow" changes the fill colour. notepadColor must not be null
		// here.
		if (state.notepadColor.equals("Yellow")) paintRectColor.setColor(Color.rgb(224, 184, 24));
		
		canvasLines = new Canvas(linesBitmap);
		paintRect.setColor(Color.argb(120, 0,0,0));
		paintRect.setShadowLayer (1.5f, 1.6f, 1.6f, Color.argb(200, 0,0,0));
		paintRect.setStrokeWidth(AppSettings.scale(2));	
		canvasLines.drawRect(rectParent, paintRect);
		// The fill is drawn over the stroked outline and covers its inner half, so only the outer
		// edge and its shadow stay visible.
		canvasLines.drawRect(rectParent, paintRectColor);
		
		// punch holes at top
		float dx_hole  = AppSettings.scale(20);
		float dy_hole  = AppSettings.scale(17);
		int   diam_hole = AppSettings.scale(6);
		// For example, a dx_hole of 20 on a 480-pixel-wide bitmap gives 23 holes.
		int num_holes = (int)(((float)w / dx_hole) - 1.0f);
		paintRect.setColor(Color.argb(10, 80,80,80));
		paintRect.setShadowLayer (1.2f, 1.0f, 1.0f, Color.argb(150, 0,0,0));
		paintRect.setStrokeWidth(1);	
		// Centres the row of holes. With dx_hole 20, diam_hole 6 and w 480, x1 is (480 - 440 - 12)
		// / 2 + 6 = 20, and the last centre is 460, which is 20 from the right edge.
		float x1 = (w - ((float)(num_holes-1))*dx_hole - (float)(2*diam_hole))/2.0f + diam_hole;
		for (int i=0;i<num_holes;i++) {
			canvasLines.drawCircle(x1, dy_hole, diam_hole, paintCircle);
			canvasLines.drawCircle(x1, dy_hole, diam_hole, paintRect);
			x1 += dx_hole;
		}
		// add scaled slots at top to simulate book cut
		 dx_hole = AppSettings.scale(15);
		 dy_hole = AppSettings.scale(31);
		 diam_hole = (int)(0.6f * (float)dx_hole);
		 num_holes = (int)(((float)w / (float)dx_hole) - 1.0f);
		// The slots, each diam_hole wide, are centred the same way. For example, dx_hole 15 and a
		// width of 9 on 480 give 31 slots starting at 10.5.
		x1 = (w - ((float)(num_holes-1))*dx_hole - (float)(diam_hole))/2.0f;
		for (int i=0;i<num_holes;i++) {
			canvasLines.drawLine(x1, dy_hole, x1+diam_hole, dy_hole, notePaint);
			x1 += dx_hole;
		}
			
		// add reflection like gradient

		canvasLines.clipRect(rectParent);
		// The clip keeps the gradient inside the page outline.
		canvasLines.drawPaint(linePaintLocal);
		
		// Once cached here, the thumbnail is not rebuilt, because the early returns above skip the
		// drawing on later calls.
		if (notePadIndex==2)  state.halfNotePadBitmap = linesBitmap; // write thumbnail
		if (notePadIndex==1)  state.notePadBitmap = linesBitmap; // write thumbnail
				
	}
}
