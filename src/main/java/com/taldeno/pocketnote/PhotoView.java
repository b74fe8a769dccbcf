/*
 * Draws a framed photo placeholder: a white-bordered, shadowed, gradient-shaded frame sized from
 * the screen and note pad space, with a centered hint text. Once setImage has been given a bitmap,
 * that bitmap is stretched into the same area instead. initImage builds the frame bitmap once and
 * caches it in settings.photoBitmap, so later instances reuse it and only recompute the text
 * position. The constructor sizes bounds from the cached bitmap, onMeasure reports that size plus
 * topPadding, and onDraw paints into bounds. initImage also writes the inner photo area into the
 * shared settings.rect.
 */
package com.taldeno.pocketnote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

//================================================================================================================================================

public class PhotoView extends View
{
	/**
	 * Measure mode: 10 makes onMeasure take the full sizes offered by the parent, and any other
	 * value, including the default 20, sizes the view to the frame bitmap.
	 */
	public int				mode				= 20;
	public Paint			bitmapPaint			= null;
	public Paint			textPaint			= null;
	/**
	 * Destination rectangle in view coordinates for whichever bitmap onDraw paints, and also its
	 * clip; stays all zero if no frame bitmap exists after construction.
	 */
	public RectF			bounds				= new RectF(0f, 0f, 0f, 0f);
	// -----------------------------------
	private int				imageWidth			= 0;
	private int				imageHeight			= 0;
	public float			left				= 0f;
	public float			top					= 0f;
	public int				topPadding			= 0;
	// -----------------------------------
	public float			textX				= 0f;
	public float			textY				= 0f;
	// -----------------------------------
	public AppSettings		settings;
	private Bitmap			overlayBitmap		= null;
	private String			text				= "";
	// -----------------------------------
	public Context			context;

	// ==============================================================================================================================================

	public PhotoView(final Context context, final AttributeSet attributeSet)
	{
		super(context, attributeSet);
		this.context = context;
		left = 0f;
		top = 0f;
		mode = 20;

		// The application object must be a PocketApp; its shared AppSettings is where the frame
		// bitmap is cached across instances.
		settings = ((PocketApp) this.context.getApplicationContext()).getSettings();
		if (settings == null) return;

		// Set before initImage, which subtracts it from the frame height.
		topPadding = AppSettings.scale(4);

		bitmapPaint = new Paint();
		if (bitmapPaint == null) return;

		bitmapPaint.setDither(true);
		bitmapPaint.setFilterBitmap(false);

		textPaint = new Paint();
		if (textPaint == null) return;

		textPaint.setTextSize(AppSettings.scale(18));
		textPaint.setColor(Color.WHITE);
		textPaint.setShadowLayer(2, 0f, 0f, Color.GRAY);
		textPaint.setAntiAlias(true);

		// ---------------------------------------------- /
		// INITIALIZE IMAGE /
		// ---------------------------------------------- /

		initImage();

		// ---------------------------------------------- /
		// BOUNDS /
		// ---------------------------------------------- /

		if (settings != null && settings.photoBitmap != null && bounds != null)
		{
			// Shifts the frame down by the padding: with left 0, a 1030 x 773 frame and a padding
			// of 12, bounds becomes (0, 12, 1030, 785).
			top += (float) topPadding;
			imageWidth = settings.photoBitmap.getWidth();
			imageHeight = settings.photoBitmap.getHeight();
			bounds.left = left;
			bounds.top = top;
			bounds.right = left + imageWidth;
			bounds.bottom = top + imageHeight;
		}
	} // PhotoView

	// builds the shared photo frame bitmap once and places the hint text
	private void initImage()
	{
		if (settings == null || context == null) return;
		int notePadHeight = NotePadView.computeAvailableHeight(settings, 2);
		// Falls back to 42 scaled units when the status bar height is not known (1 or less).
		int barHeight = AppSettings.statusBarHeight > 1 ? AppSettings.statusBarHeight : (int) (AppSettings.scaleY * 42f);

		// The frame takes 98% of the height left over: a screen of 1920 minus a bar of 63, a
		// button bar of 150, two dividers of 3, padding 12 and a note pad of 900 leaves 789,
		// giving 773.
		final int fullHeight = (int) ((AppSettings.screenHeight - barHeight - AppSettings.buttonBarHeight - AppSettings.dividerHeight * 2 - topPadding - notePadHeight) * 0.98f);
		// Width follows a 4:3 ratio, so 773 gives 1030.
		int fullWidth = (int) (fullHeight * 1.3333f);
		// With no room left nothing is built; photoBitmap stays null and onDraw then draws
		// nothing.
		if (fullHeight <= 0 || fullWidth <= 0) return;

		final int shadowSize = AppSettings.scale(4);
		final int borderSize = AppSettings.scale(6);
		final int selectionBorderSize = AppSettings.scale(6);
		final float gradientLength = (float) (fullWidth / 3);
		final Rect fullRect = new Rect(shadowSize, shadowSize, fullWidth - borderSize, fullHeight - borderSize);

		// The text position is recomputed on every construction, even when the bitmap is already
		// cached below.
		text = context.getString(R.string.photo_click_text);
		float textWidth = AppSettings.measureTextWidth(textPaint, text);
		textX = ((float) fullWidth - textWidth) / 2f;
		textY = fullHeight * 0.7f;

		// The frame is built only once and shared through settings, so later instances stop here.
		if (settings.photoBitmap != null) return;

		final Bitmap bitmap = Bitmap.createBitmap(fullWidth, fullHeight, Bitmap.Config.ARGB_8888);
		if (bitmap == null) return;

		// canvas
		Paint canvasPaint = new Paint();
		canvasPaint.setFilterBitmap(false);
		canvasPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		canvasPaint.setShader(new LinearGradient(
				0f, 0f,
				gradientLength, (float) (fullHeight + gradientLength),
				0x00000000, 0x80000000,
				Shader.TileMode.CLAMP)
				);

		// shadow
		Paint shadowPaint = new Paint();
		shadowPaint.setStrokeWidth(1f);
		shadowPaint.setFilterBitmap(false);
		shadowPaint.setDither(false);
		shadowPaint.setStyle(Paint.Style.STROKE);

		// border
		Paint borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.FILL);
		borderPaint.setDither(false);
		borderPaint.setFilterBitmap(false);

		Canvas canvas = new Canvas(bitmap);
		shadowPaint.setColor(Color.argb(120, 0, 0, 0));
		shadowPaint.setShadowLayer(1.5f, 1.6f, 1.6f, Color.argb(200, 0, 0, 0));
		shadowPaint.setStrokeWidth(AppSettings.scale(2));
		canvas.drawRect(fullRect, shadowPaint);

		// border
		borderPaint.setColor(Color.WHITE);
		canvas.drawRect(fullRect, borderPaint);

		// fill
		borderPaint.setColor(Color.BLACK);
		// settings.rect becomes the inner photo area: fullRect inset by selectionBorderSize on
		// each side, filled black so a white border remains.
		settings.rect.left = fullRect.left + selectionBorderSize;
		settings.rect.top = fullRect.top + selectionBorderSize;
		settings.rect.right = fullRect.right - selectionBorderSize;
		settings.rect.bottom = fullRect.bottom - selectionBorderSize;
		canvas.drawRect(settings.rect, borderPaint);

		// canvas
		canvas.clipRect(fullRect);
		canvas.drawPaint(canvasPaint);

		// highlight
		canvasPaint.setShader(new LinearGradient(
				0f, 0f,
				gradientLength, (float) (fullHeight + gradientLength),
				0x60FFFFFF, 0x00FFFFFF,
				Shader.TileMode.CLAMP)
				);
		// Clips intersect with the frame clip above, so the white highlight gradient stays inside
		// the inner area only.
		canvas.clipRect(settings.rect);
		canvas.drawPaint(canvasPaint);

		// update rect
		int delta = AppSettings.scale(1);
		// After drawing, the stored inner rectangle shrinks by one scaled pixel per side, so
		// settings.rect ends up just inside the painted black area.
		settings.rect.left += delta;
		settings.rect.top += delta;
		settings.rect.right -= delta;
		settings.rect.bottom -= delta;

		// remember
		settings.photoBitmap = bitmap;
	} // initImage

	@Override
	protected void onDraw(final Canvas canvas)
	{
		if (settings == null || settings.photoBitmap == null) return;
		if (bitmapPaint == null || text == null || textPaint == null) return;
		if (bounds == null) return;
		if (canvas == null) return;

		canvas.clipRect(bounds);
		if (overlayBitmap != null)
		{
			// A bitmap set via setImage replaces the frame, and the hint text is not drawn over
			// it.
			canvas.drawBitmap(overlayBitmap, null, bounds, bitmapPaint);
		}
		else
		{
			canvas.drawBitmap(settings.photoBitmap, null, bounds, bitmapPaint);
			canvas.drawText(text, textX, textY, textPaint);
		}
		bitmapPaint.setDither(true);
	} // onDraw

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		if (mode == 10)
		{
			super.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		}
		else
		{
			// Falls back to 100 x 50 while no frame size is known; otherwise the frame size plus
			// topPadding, matching bounds.bottom.
			setMeasuredDimension((settings == null || imageWidth <= 0 ? 100 : imageWidth), (settings == null || imageHeight <= 0 ? 50 : imageHeight + topPadding));
		}
	} // onMeasure

	public void setImage(final Bitmap bitmap)
	{
		overlayBitmap = bitmap;
		// Passing null clears the overlay but requests no redraw, so the old image stays visible
		// until the next invalidate.
		if (overlayBitmap != null) invalidate();
	}

} // PhotoView
// -------------------------------------------------------------------------------------------------------------------------------------------------
