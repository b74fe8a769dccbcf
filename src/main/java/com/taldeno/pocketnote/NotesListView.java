package com.taldeno.pocketnote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

/**
 * One list row. The header, up to three body lines, an optional priority mark, a key icon and a
 * type label are drawn over the shared list bitmap, which also sets the row size.
 */
public class NotesListView extends View {

	private Context context;
	private AppSettings appState;
	
	/**
	 * The destination rectangles on canvas representing the row and key icon areas.
	 */
	private RectF bounds      = new RectF(0, 0, 0, 0);
	private RectF thumbBounds    = new RectF(0, 0, 0, 0);	

	/**
	 * Used to draw the background and text onto listview rows.
	 */
	private Paint bitmapPaint = null;
	private Paint textPaint   = null;
	private Paint labelPaint   = null;

	/**
	 * Content displayed by this view.
	 */
	public String headerLeft  = "";
	public String headerRight = "";
	public String noteText   = "";
	public String footerText  = "";
	public int priority         = 0;
	public int noteType       = 0;
	public int encrypted      = 0;

	private float leftX    = 0;
	private float rightX   = 0;
	private float baselineY   = 0;
	private float labelX   = 0;
	private int   textSize          = 0;

	private float bodyX = 0;
	private float bodyY = 0;

	private int     bodyTextSize    = 0;
	
	public NotesListView(Context context, int mode)
	{
		super(context);

		this.context = context;
		this.mode = mode;
			    
	    // When settings are missing, the paints stay null and onDraw draws nothing. onMeasure then
	    // falls back to 100 by 100.
	    appState  = ((PocketApp)this.context.getApplicationContext()).getSettings();
		
	    if( appState == null)
	        return;
	    
	    textSize     = AppSettings.scale(16);
	    bodyTextSize = AppSettings.scale(16);
	    	    
	    /* Create the paint objects used for drawing. */
		
	    bitmapPaint = new Paint();
	    if( bitmapPaint == null)
	    	return;
	    bitmapPaint.setColor(Color.WHITE);
	    bitmapPaint.setAntiAlias(true);
	    bitmapPaint.setStyle(Paint.Style.STROKE);
	    bitmapPaint.setDither(true);
	    bitmapPaint.setFilterBitmap(false);

		textPaint = new Paint();
		if( textPaint == null)
			return;
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		
		labelPaint = new Paint();
		if( labelPaint == null)
			return;
		labelPaint.setTextSize(textSize);
		labelPaint.setShadowLayer(1.3f, 0, 0, Color.BLACK);
		labelPaint.setAntiAlias(true);

		if( appState == null)
			return;
		if( appState.listBitmap == null)
			return;
		if( bounds == null)
			return;

		// Set rectangle to be 0,0 to width and height of the bitmap.
		bounds.left = 0;
		bounds.top  = 0;
		bounds.right = appState.listBitmap.getWidth();
		bounds.bottom = appState.listBitmap.getHeight();

		int horizontalSpace = 0;
		horizontalSpace  = horizontalSpace + AppSettings.scale(20);

		// Gap used for the "!" mark and the key icon, both placed left of the right-hand header.
		iconMargin = horizontalSpace;
	    
	    layoutPositions(0);
	}

	private int lineHeight = 0;
	/**
	 * Three entries, matching maxLines in splitLines and the draw loop in onDraw.
	 */
	String[] lines  = new String[3];
	private int iconMargin = 0;

	/**
	 * Split a long text string into multiple strings, each to be displayed on
	 * its own individual line in this list row.
	 * @return a boolean, false if the split fails, true if it splits cleanly.
	 */
	private boolean splitLines() {

		if( appState == null)
			return false;

		if( textPaint == null)
			return false;

		if( noteText == null)
			return false;

		if( bounds == null)
			return false;

		textPaint.setTextSize(bodyTextSize);

		String str = "Test";
		// Line spacing is 1.3 times the measured height of a sample word at body size.
		lineHeight = (int)(AppSettings.measureTextHeight(textPaint, str) * 1.3f);
		String chunk = noteText;

		/* Replace \n with space so text can be split manually. */
		chunk = chunk.replaceAll("\\n", " "); // Replace all

		// Lines wrap at 80% of the row width. For example, a 480 px bitmap gives a 384 px wrap.
		int wrapLength = (int) (bounds.right * 0.8f);
		int bufferLen  = 0;
		int maxLines   = 3;
		int suggested  = 0;
		
		/* Reset the array of strings representing the text rows. */
		
		for(int x = 0; x < maxLines; x++) {
			// The first line starts as the whole text and the other two start empty. Text short
			// enough for one line is then drawn unchanged.
			if( x == 0)
				lines[0] = chunk;
			else
				lines[x] = "";
		}
		
		// Each pass cuts a line and moves the rest into the next slot. Text still left after the
		// third cut is dropped, and the last line may stay wider than wrapLength.
		for(int x = 0; (x < maxLines); x++) {
			if( AppSettings.measureTextWidth(textPaint, chunk) > wrapLength) {
				suggested = AppSettings.findWrapIndex(chunk, wrapLength,
						textPaint);
			} else
				break;

			bufferLen = chunk.length();
			// A wrap index outside the text stops splitting. The current line keeps the unsplit
			// remainder.
			if((suggested < 0) || (suggested > bufferLen))
				break;

			try {
				lines[x] = chunk.substring(0, suggested);					
				chunk = chunk.substring(suggested, bufferLen);
				if((x+1) < maxLines)
				lines[x + 1] = chunk;
			} catch (IndexOutOfBoundsException e) {
				break;
			}
		}
		
		return true;
	}
	
	public int mode = 0;
	
	/**
	 * Compute the locations of the text elements inside this view. The
	 * position varies according to the size of the row's background bitmap.
	 * Assume canvas coordinates are defined by the bounds field, they can be
	 * zero to width and zero to height.
	 * @param mode, an integer, 0 means do all, 1 means position 
	 * date headings only, 2 means position text body region only.
	 * @return a boolean, false if a needed element is missing, true otherwise
	 */
    private boolean layoutPositions(int mode) {
    	
    	float right  = 0;
    	float bottom = 0;
    	float width  = 0;
    	float height = 0;
    	
		if( appState == null)
			return false;

		if( textPaint == null)
			return false;

		if( bounds == null)
			return false;

		if( thumbBounds == null)
			return false;

		if( headerLeft == null)
			return false;
		
		if( headerRight == null)
			return false;

		if( noteText == null)
			return false;

    	right  = bounds.right;
    	bottom = bounds.bottom;

		/* Reposition the elements in this view. */
		if(( mode == 0) || ( mode == 1)) {

			/* Set the size of the note's date text. */  
			textPaint.setTextSize(textSize);

			/* Determine text's width and height. */
			width  = AppSettings.measureTextWidth(textPaint, headerRight);
			height = AppSettings.measureTextHeight(textPaint, headerLeft);

			/* Set the location where date text is drawn. */
			leftX  = right * 0.1f;
			// The right header ends 10% in from the right edge.
			rightX = right - (right * 0.1f) - width;
			baselineY = 0.0888f * bottom;
			// Example: a bottom of 100 and a text height of 10 give 8.88 + 5 + 13.055 = about
			// 26.9.
			baselineY = baselineY + (height / 2 + 0.2611f * bottom / 2); 
			// The type label starts 20 scaled px after the left header.
			labelX = AppSettings.measureTextWidth(textPaint, headerLeft) + leftX + AppSettings.scale(20); 

			if( appState.keyBitmap != null) {
				width  = appState.keyBitmap.getWidth();
				height = appState.keyBitmap.getHeight();
				// Only recomputed when the key bitmap is loaded. Otherwise thumbBounds keeps its
				// previous value.
				thumbBounds.left   = rightX - width - iconMargin / 2;
				thumbBounds.top    = 0.0888f * bottom;
				thumbBounds.right  = width + thumbBounds.left;
				thumbBounds.bottom = height + thumbBounds.top;
			}
		}

		/* Reposition the body text. */
		if(( mode == 0) || ( mode == 2)) {

			/* Set the size of the text body. */
			textPaint.setTextSize(bodyTextSize);

			/* Set the location where the notetext body is drawn. */
			bodyX  = right * 0.08f;
			// The body starts at 55% of the row height. Each further line is lineHeight lower.
			bodyY  = 0.55f * bottom;
		}

		return true;
    }	

    /**
	 * Set the field's text. Can change any of the class's data elements here.
	 * These elements all have default values.
	 * @param str, a String object containing text
	 * @param field, an integer, 1 means date field, 2 means body text
	 * field, 3 means footer field, other values ignored.
	 * @return a boolean, false if a needed element is missing, true otherwise
	 */
	public final boolean setField(String str, int field) {

		if( str == null)
			return false;

		if( appState == null)
			return false;

		if( context == null)
			return false;
		
		if( field == 1) {
			// The date string is split into two parts, drawn at the left and right of the header.
			headerLeft = AppSettings.extractDatePart(str, 1);
			headerRight = AppSettings.extractDatePart(str, 2);
		}

		if( field == 2) {
			if( str.length() > 0) {
				// encrypted must be set before this call. The body text is chosen once here, and
				// for an encrypted note it is replaced by a placeholder.
				if( encrypted == 1)
					noteText = context.getString(R.string.encrypted_text);
				if( encrypted == 0)
					noteText = str;
			} else 
				noteText = context.getString(R.string.no_text);

			// Text of length 0 is replaced by the no-text string before splitting.
			splitLines();
		}
		
		if( field == 3) {
			footerText = str;
		}

		// Field numbers double as layout modes: 1 re-lays the header and 2 the body. Field 3 moves
		// nothing, since mode 3 matches neither branch.
		layoutPositions(field);
		return true;
	}

	/**
	 * Draw contents of the view. Done each time the view needs to be updated.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int col = 0;
		
		if( appState == null)
			return;

		if( appState.listBitmap == null)
			return;

		if( appState.keyBitmap == null)
			return;

		if( bitmapPaint == null)
			return;

		if( textPaint == null)
			return;

		if( labelPaint == null)
			return;
		
		if( headerLeft == null)
			return;
		
		if( headerRight == null)
			return;
		
		if( noteText == null)
			return;

		if( bounds == null)
			return;

		if( context == null)		
			return;

		if( canvas == null)
			return;		
		
		canvas.drawBitmap(appState.listBitmap, null, bounds, bitmapPaint);

		textPaint.setTextSize(textSize);
		// The "!" priority mark is drawn only on unencrypted notes, just left of the right header.
		if( (priority == 1) && (encrypted == 0) ) {
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			canvas.drawText("!", rightX - iconMargin, baselineY, textPaint);
			// Reset to plain, because the same paint draws the headers next.
			textPaint.setTypeface(Typeface.DEFAULT);

		}
		if( encrypted == 1)
			canvas.drawBitmap(appState.keyBitmap, null, thumbBounds, bitmapPaint);

		canvas.drawText(headerLeft, leftX, baselineY, textPaint);
		canvas.drawText(headerRight, rightX, baselineY, textPaint);
		textPaint.setTextSize(bodyTextSize);

		/* Draw all the existing body strings separated into multiple rows. */

		for(int x = 0; x < 3; x++) {
			// Only non-null lines are drawn. Lines stay set from the last splitLines call.
			if( lines[x] != null)
				canvas.drawText(lines[x], bodyX, bodyY + lineHeight * x, textPaint);
		}
		
		// Type 0 has no label. The type also indexes typeColors and typeNames, so both arrays need
		// an entry for every accepted value.
		if( RangeChecker.isInRange(noteType, 4)
		&&( noteType > 0) )
		{
			labelPaint.setColor(NoteTypeAdapter.typeColors[noteType]);
			col = NoteTypeAdapter.typeNames[noteType];
			canvas.drawText(context.getString(col), labelX, baselineY, 
					labelPaint);
		}
	}

	/**
	 * Sets the width and height of this entire view. These are used to
	 * communicate the visual space required by this view. The parent containing
	 * this view will take the returned dimensions into account when laying
	 * out its children.
	 * @param widthSpec int representing the required width / space
	 * @param heightSpec int representing the required height / space
	 */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// The row takes the list bitmap's size, or 100 by 100 without one.
		int resizedWidth    = 100; // Width if no background present.
		int resizedHeight   = 100; // Height if no background present.

		if( appState == null)
			resizedWidth = 100; // Width if no background present.
		else if( appState.listBitmap == null)
			resizedWidth = 100;
		else
			resizedWidth = appState.listBitmap.getWidth();

		if( appState == null)
			resizedHeight =	100; // Height if no background present.
		else if( appState.listBitmap == null)
			resizedHeight =	100;
		else
			resizedHeight = appState.listBitmap.getHeight();
			
		// Need to call setMeasuredWidth and setMeasuredHeight for correct layout.
		setMeasuredDimension(resizedWidth, resizedHeight);
	}
}
