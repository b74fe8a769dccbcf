/*
 * Draws one entry of the main note list as a custom view: a shared background bitmap, one cell of
 * a four-cell logo strip chosen by the note type, and five text strings. setId fills the bitmap
 * rectangles and resets the strings. setItemText stores a string and recomputes its position as
 * fractions of the background size, so positions only make sense after setId has sized the
 * background. onDraw paints everything from the stored rectangles and coordinates, and onMeasure
 * reports the background bitmap's size.
 */
package com.taldeno.pocketnote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class MainListView extends View {

	private Context context;

	/**
	 * Selects both the logo cell and the main label text in setId.
	 */
	public int noteType = 0;

	/**
	 * Filled in setId with the list bitmap's size. Its right and bottom serve as the view width
	 * and height for every text position.
	 */
	private RectF backgroundBounds = new RectF(0,0,0,0);
	private RectF iconBounds = new RectF(0,0,0,0);
	private Rect iconSrcRect = new Rect(0,0,0,0);

	private Paint linePaint = null;
	private Paint textPaint = null;
	public String mainText = "";
	public String subText = "";
	public String lastNoteText = "";
	public String leftDetailText = "";
	public String rightDetailText = "";

	private float mainTextX = 0;
	private float mainTextY = 0;
	/**
	 * textPaint is shared by all strings, so every measure and draw first sets the size that
	 * matches the string.
	 */
	private int mainTextSize = 0;
	private float subTextX = 0;
	private float subTextY = 0;
	private int subTextSize = 0;
	private float lastNoteX = 0;
	private float lastNoteY = 0;
	private int lastNoteTextSize = 0;
	private float leftDetailX = 0;
	private float rightDetailX = 0;
	private float detailY = 0;
	
	private AppSettings appState;

	public MainListView(Context context, int type) {
		super(context);

		this.context = context;
		noteType = type;

		appState = ((PocketApp)this.context.getApplicationContext()).getSettings();
		// Without settings the constructor returns here and the paints stay null, so setItemText
		// returns false and onDraw draws nothing.
		if (appState == null) return;

		mainTextSize = AppSettings.scale(19);
		subTextSize = AppSettings.scale(17);
		lastNoteTextSize = AppSettings.scale(14);
		
		linePaint = new Paint();
		if (linePaint == null) return;
		linePaint.setColor(Color.WHITE);
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setDither(true);
		linePaint.setFilterBitmap(false);

		textPaint = new Paint();
		if (textPaint == null) return;
		textPaint.setTextSize(AppSettings.scale(24));
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		
		// Runs the overridden setId, which sizes the rectangles and sets the default labels. It
		// must come after the paints exist because setItemText measures text with textPaint.
		setId(noteType);

	}

	//Sets one text of the list item and recomputes the text positions:
	//	0 = only recomputes all positions
	//	1 = main text
	//	2 = sub text
	//	3 = "Last Note" text
	//	4 = detail text, split into a left and a right part
	public final boolean setItemText(String text, int target) {

		if (text == null) return false;
		if (appState == null) return false;

		if (target == 1) {
			mainText = text;
		}
		if (target == 2) {
			subText = text;
		}
		if (target == 3) {
			lastNoteText = text;
		}
		if (target == 4) {
			leftDetailText = AppSettings.extractDatePart(text, 1);
			rightDetailText = AppSettings.extractDatePart(text, 2);
		}

		if ((appState != null) && (textPaint != null) && (backgroundBounds != null)) {
		
			float viewWidth = backgroundBounds.right;
			float viewHeight = backgroundBounds.bottom;

			if ((target == 0) || (target == 1)) {
				textPaint.setTextSize(mainTextSize);
				float textWidth = AppSettings.measureTextWidth(textPaint, mainText);
				float textHeight = AppSettings.measureTextHeight(textPaint, mainText);
				// Centers the main text in a band that starts at 44.79% of the width and is 47.91%
				// wide. For a 480 by 180 background and 100 px of text: 215.0 + (230.0 - 100) / 2
				// = 280.0. The Y value puts the baseline at the middle of a band from 8.88% of the
				// height, plus half the text height.
				mainTextX = ((viewWidth * 0.4479f) + ((((viewWidth * 0.4791f) - textWidth) / 2.0f)));
				mainTextY = (viewHeight * 0.0888f) + ((viewHeight * 0.2611f / 2.0f) + (textHeight / 2.0f));
			}

			if ((target == 0) || (target == 2)) {
				textPaint.setTextSize(subTextSize);
				float textWidth = AppSettings.measureTextWidth(textPaint, subText);
				// Right-aligns the sub text so it ends at 92.7% of the width.
				subTextX = (viewWidth * 0.9270f) - textWidth;
				subTextY = viewHeight * 0.5300f;
			}

			if ((target == 0) || (target == 3)) {
				lastNoteX = (viewWidth * 0.4479f);
				lastNoteY = viewHeight * 0.7220f;
			}

			if ((target == 0) || (target == 4)) {
				textPaint.setTextSize(lastNoteTextSize);
				// Both detail parts are drawn at lastNoteTextSize. Only the right part is
				// measured, because it is right-aligned to end 10% short of the right edge.
				float textWidth = AppSettings.measureTextWidth(textPaint, rightDetailText);
				leftDetailX = viewWidth * 0.4479f;
				rightDetailX = viewWidth - (viewWidth * 0.1f) - textWidth;
				detailY = viewHeight * 0.865f;
			}

		}

		return true;

	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (appState == null) return;
		if (appState.mainListBitmap == null) return;
		if (appState.mainLogoBitmap == null) return;
		if (linePaint == null) return;
		if (textPaint == null) return;
		if (backgroundBounds == null) return;
		if (iconSrcRect == null) return;
		if (iconBounds == null) return;
		if (canvas == null) return;

		// The background is drawn first so the icon and text land on top. A null source rectangle
		// takes the whole bitmap, stretched into backgroundBounds.
		canvas.drawBitmap(appState.mainListBitmap, null, backgroundBounds, linePaint);
		canvas.drawBitmap(appState.mainLogoBitmap, iconSrcRect, iconBounds, linePaint);

		// setItemText may leave textPaint at any size, so each string resets it before drawing.
		textPaint.setTextSize(mainTextSize);
		canvas.drawText(mainText, mainTextX, mainTextY, textPaint);
		textPaint.setTextSize(subTextSize);
		canvas.drawText(subText, subTextX, subTextY, textPaint);
		textPaint.setTextSize(lastNoteTextSize);
		canvas.drawText(lastNoteText, lastNoteX, lastNoteY, textPaint);
		canvas.drawText(leftDetailText, leftDetailX, detailY, textPaint);
		canvas.drawText(rightDetailText, rightDetailX, detailY, textPaint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs and takes the list bitmap's size, or 100 by 100 when the
		// settings or the bitmap are missing.
		setMeasuredDimension((appState == null ? 100 : (appState.mainListBitmap == null ? 100 : appState.mainListBitmap.getWidth())), (appState == null ? 100 : (appState.mainListBitmap == null ? 100 : appState.mainListBitmap.getHeight())));
	}
	
	@Override
	public void setId(int type) {

		if (context == null) return;
		
		noteType = type;

		if (appState != null) {
			if (appState.mainListBitmap != null) {
				if (appState.mainLogoBitmap != null) {
					if (backgroundBounds != null) {
						if (iconSrcRect != null) {
							if (iconBounds != null) {
								if (RangeChecker.isInRange(noteType, 2)) {
									backgroundBounds.left = 0.0f;
									backgroundBounds.top = 0.0f;
									backgroundBounds.right = appState.mainListBitmap.getWidth();
									backgroundBounds.bottom = appState.mainListBitmap.getHeight();
									
									// Integer division happens before widening, so a 402 px strip
									// gives 100 px cells. Type 2 then reads columns 200 to 300,
									// and the icon is drawn at the top-left at one cell's size.
									float bitmapX = appState.mainLogoBitmap.getWidth() / 4;
									float bitmapY = appState.mainLogoBitmap.getHeight();
									
									iconSrcRect.left = (int)(bitmapX * noteType);
									iconSrcRect.top = 0;
									iconSrcRect.right = (int)(bitmapX * (noteType + 1));
									iconSrcRect.bottom = (int)bitmapY;
									
									iconBounds.left = 0.0f;
									iconBounds.top = 0.0f;
									iconBounds.right = bitmapX;
									iconBounds.bottom = bitmapY;
								}
							}
						}
					}
				}
			}
		}

		String mt = "";
		if (noteType == 0) {
			mt = context.getString(R.string.text_note);
		}
		if (noteType == 1) {
			mt = context.getString(R.string.audio_note);
		}
		if (noteType == 2) {
			mt = context.getString(R.string.photo_note);
		}
		if (noteType == 3) {
			mt = context.getString(R.string.hand_note);
		}

		// Each call recomputes only its own position group. The bounds are already set above, so
		// these four calls together refresh every text position. Types outside 0 to 3 get an empty
		// main label.
		setItemText(mt, 1);

		setItemText("", 2);
		
		setItemText("", 4);

		String lt = "";
		lt = context.getString(R.string.last_note);

		setItemText(lt, 3);

	}

}
