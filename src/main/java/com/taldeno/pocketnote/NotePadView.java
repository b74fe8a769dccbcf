/*
 * Shows the note text as an EditText painted over a notepad bitmap, with optional ruled lines, a
 * large "!" for priority 1 and a type label. setNoteType picks the bitmap, lays out the text area
 * and colors, and through setNotepadAppearance works out how many lines fit. afterTextChanged then
 * trims text past that count and raises the modified flag on the first user edit. When the text
 * holds links and link handling is off, touches are consumed, and a delayed task leads to
 * showMenu, which opens a link list or the context menu depending on whether the finger is still
 * down.
 */
package com.taldeno.pocketnote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

public class NotePadView extends EditText implements TextWatcher {

	/**
	 * A value of 10 makes onMeasure use the parent's measure sizes; any other value uses the
	 * bitmap size.
	 */
	public int measureMode = 20;
	/**
	 * Recomputed by setNotepadAppearance. It sets how many ruled lines onDraw paints and the limit
	 * afterTextChanged enforces.
	 */
	public int maxLines = 3;
	
	private Paint backgroundPaint = null;
	private Paint lineDrawPaint = null;
	private Paint labelPaint = null;

	private RectF backgroundRect = new RectF(0,0,0,0);
	private RectF textRect = new RectF(0,0,0,0);
	private Rect lineBounds = new Rect(0,0,0,0);
	private Bitmap backgroundBitmap = null;

	public float originX = 0.0f;
	public float originY = 0.0f;
	private float warningX = 0.0f;
	private float warningY = 0.0f;
	private float labelX = 0.0f;

	private int lineHeight = 0;
	private int lastSelection = 0;
	private int lastLength = 0;
	private float lineSpacing = 0.0f;
	/**
	 * Set by setNoteString so that loading text does not count as a user edit. It is cleared after
	 * every text change.
	 */
	private boolean suppressChange = false;

	private Handler messageHandler = null;
	/**
	 * While true, touches go straight to the EditText. clickUrl(0) sets it.
	 */
	private boolean linksEnabled = false;

	public Context context;

	public AppSettings appState;

	public final Handler handler = new NotePadMessageHandler(this);

	private Handler clickHandler = new Handler();
	private Handler touchHandler = new Handler();

	/**
	 * Taken from the background bitmap in setNoteType. The 100 by 100 default applies until then.
	 */
	private int contentHeight = 100;
	private int contentWidth = 100;
	
	public int noteType = 2;

	private boolean pressed = false;

	public URLSpan[] urlSpans = null;

	private int lineColor = Color.TRANSPARENT;

	public int warningLevel = 0;
	public int labelIndex = 0;
	public int securityMode = 0;
	public int warningTextSize = 0;
	public int labelTextSize = 0;

	public NotePadView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		originX = 0.0f;
		originY = 0.0f;
		measureMode = 20;

		// The view watches its own text so afterTextChanged can trim it and flag edits.
		this.addTextChangedListener(this);

		appState = ((PocketApp)this.context.getApplicationContext()).getSettings();
		if (appState == null) return;

		backgroundPaint = new Paint();
		if (backgroundPaint == null) return;

		backgroundPaint.setDither(true);
		backgroundPaint.setFilterBitmap(false);

		lineDrawPaint = new Paint();
		if (lineDrawPaint == null) return;
		lineDrawPaint.setStyle(Paint.Style.STROKE);
		lineDrawPaint.setStrokeWidth(0.0f);
		lineDrawPaint.setAntiAlias(true);

		warningTextSize = AppSettings.scale(90);
		labelTextSize = AppSettings.scale(26);

		labelPaint = new Paint();
		if (labelPaint == null) return;
		labelPaint.setTextSize(warningTextSize);
		labelPaint.setColor(Color.argb(180, 255, 255, 255));
		// Yellow pads use a dark yellow mark color instead of translucent white.
		if (appState.notepadColor.equals("Yellow"))
			labelPaint.setColor(Color.argb(180, 224, 184, 24));
		labelPaint.setShadowLayer(2, 0, 0, Color.argb(180, 0, 0, 0));
		labelPaint.setAntiAlias(true);

		setKeepScreenOn(true);

	}
	
	public static int computeAvailableHeight(AppSettings appState, int mode) {
		if (appState == null) return 0;

		//Mode 2 returns half of the computed size:
		int navHeight = AppSettings.statusBarHeight > 1 ? AppSettings.statusBarHeight : (int)(42.0f * AppSettings.scaleY);
		int height = AppSettings.screenHeight - navHeight - AppSettings.buttonBarHeight - (AppSettings.dividerHeight * 2);
		if (mode == 2) height = (int)((float)height / 2.0f);
		return height;
	}
	
	public final void showMenu() { 
		// A quick tap has already cleared pressed when this runs, giving the link list. A held
		// press opens the context menu instead.
		if (!pressed)
				new LinkSelectionDialog(context, urlSpans, handler, appState).show();
		if (pressed) showContextMenu();
	}

	public final boolean setNoteType(int type) {

		if (appState == null) return false;

		noteType = type;

		if (appState != null) {

			NoteBitmaps.drawPageThumbnail(appState, noteType);
		
			// Type 2 uses the half-height pad, and types 1 and 3 use the full pad. Other types
			// keep the previous bitmap, which starts as null, so the layout below is skipped.
			if (noteType == 2) backgroundBitmap = appState.halfNotePadBitmap;
			if (noteType == 1) backgroundBitmap = appState.notePadBitmap;

			if (noteType == 3) backgroundBitmap = appState.notePadBitmap;
				
			if (backgroundBitmap != null) {
				contentHeight = backgroundBitmap.getHeight();
				contentWidth = backgroundBitmap.getWidth();
			}

		}

		if ((appState != null) && (backgroundBitmap != null) && (backgroundRect != null)
				&& (textRect != null) && (labelPaint != null) && (lineDrawPaint != null)) {

			backgroundRect.left = originX;
			backgroundRect.top = originY;
			backgroundRect.right = originX + contentWidth;
			backgroundRect.bottom = originY + contentHeight;

			// The text area spans 6% to 92% of the width. For a 480 px pad that is 28.8 to 441.6,
			// and the padding below uses 28 on the left and 48 on the right.
			textRect.left = contentWidth * 0.0600f;
			textRect.top = AppSettings.scale(35);
			textRect.right = contentWidth * 0.9200f;
			textRect.bottom = contentHeight - AppSettings.scale(10);

			warningX = textRect.right - AppSettings.scale(30);
			warningY = textRect.bottom - AppSettings.scale(10);
			labelX = AppSettings.scale(20);

			int desiredColor = Color.WHITE;
			if (appState.notepadTextColor.equals("White")) desiredColor = Color.WHITE;
			if (appState.notepadTextColor.equals("Black")) desiredColor = Color.BLACK;
			if (appState.notepadTextColor.equals("Blue")) desiredColor = Color.BLUE;

			// The link color falls back to the text color when no known name matches.
			int linkColor = desiredColor;
			if (appState.notepadLinkColor.equals("Red")) linkColor = Color.rgb(156, 56, 56);
			if (appState.notepadLinkColor.equals("Blue")) linkColor = Color.rgb(56, 56, 156);
			if (appState.notepadLinkColor.equals("Green")) linkColor = Color.rgb(56, 156, 56);

			setLinkTextColor(linkColor);

			lineColor = 0x800000FF; //Semi-transparent blue
			if (appState.notepadLineColor.equals("None")) lineColor = Color.TRANSPARENT;
			if (appState.notepadLineColor.equals("Blue")) lineColor = 0x800000FF; //Semi-transparent blue
			if (appState.notepadLineColor.equals("Black")) lineColor = 0x80000000; //Semi-transparent black
			// Transparent lines are skipped in onDraw, so the paint keeps its old color in that
			// case.
			if (lineColor != Color.TRANSPARENT) lineDrawPaint.setColor(lineColor);

			// -102 and -103 are setNotepadAppearance codes for shadow on and off. -101 picks the
			// default text size of 18.
			int shadowColor = AppSettings.textShadow ? -102 : -103;
			setNotepadAppearance(-101, desiredColor, shadowColor);

			setPadding((int)textRect.left, (int)textRect.top, (int)(contentWidth * 0.10f), 0);

			// Links are detected but not clickable, so taps on them reach onTouchEvent instead of
			// opening directly.
			setAutoLinkMask(Linkify.ALL);
			setLinksClickable(false);

		}

		return true;

	}

	@Override
	public void afterTextChanged(Editable textContents) {

		int curLines = this.getLineCount();
	
		// Only the first change after a save or load sets modified and notifies messageHandler, so
		// the message goes out once per unsaved session.
		if (!suppressChange && !appState.modified) {
			appState.modified = true;
			if (messageHandler != null) {
				Message buttonMessage = Message.obtain(messageHandler, 0, "TEXT_DATA_CHANGED");
				if (buttonMessage != null) buttonMessage.sendToTarget();
			}
		}
		suppressChange = false;

		// Deleting from the editable runs afterTextChanged again, so trimming repeats until the
		// line count fits.
		if (curLines > maxLines) {
			if (textContents != null) {
				int curLength = textContents.length();
				int newLines = getLineCount();
				if (curLength > 0) {
					if (newLines == maxLines + 1) {
						// One line over removes the last two characters.
						int deleteStart = curLength - 2;
						if ((deleteStart < 0) || (deleteStart >= curLength)) deleteStart = 0;
						textContents.delete(deleteStart, curLength);
					}
					if (newLines > maxLines + 1) {
						// More than one line over removes 25 characters per excess line plus one.
						// Example: with maxLines 7, 9 lines and 300 characters, 3 * 25 = 75
						// characters are deleted from 225. A negative start clears all the text.
						int deleteStart = curLength - ((newLines - maxLines + 1) * 25);
						if ((deleteStart < 0) || (deleteStart >= curLength)) deleteStart = 0;
						textContents.delete(deleteStart, curLength);
					}
				}
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	//pos 0 enables link handling for a second, otherwise the link at that 1-based position is opened:
	public final void clickUrl(int pos) {
		URLSpan curSpan = null;
		URLSpan[] spanArray;

		if (pos == 0) {
			linksEnabled = true;
			Runnable command = new NotePadFocusTask(this);
			// Posts NotePadFocusTask to run after one second.
			clickHandler.postDelayed(command, 1000);
		}
		else {
			// Counts the current link spans from 1. A position past the last span opens nothing.
			int spanIndex = 1;
			spanArray = this.getUrls();
			for (URLSpan curSpanElement : spanArray) {
				curSpan = curSpanElement;
				if (pos == spanIndex) {
					curSpan.onClick(this);
					break;
				}
				spanIndex++;
			}
		}
	}
	
	@Override
	public boolean onCheckIsTextEditor() {

		return true;

	}

	@Override
	protected void onDraw(Canvas canvas) {

		if ((backgroundPaint != null) && (lineDrawPaint != null) && (backgroundRect != null) && (textRect != null)
				&& (lineBounds != null) && (backgroundBitmap != null) && (canvas != null)) {

			// The background and ruled lines are drawn before super.onDraw so the text is painted
			// over them.
			canvas.drawBitmap(backgroundBitmap, null, backgroundRect, backgroundPaint);

			if (lineColor != Color.TRANSPARENT) {
				getLineBounds(0, lineBounds);
				// Line i sits below the first line's top by (i + 1) line heights plus a 15%
				// spacing.
				for (int i = 0; i < maxLines; i++) canvas.drawLine(textRect.left, lineBounds.top + lineHeight + lineSpacing + (lineHeight * i), textRect.right, lineBounds.top + lineHeight + lineSpacing + (lineHeight * i), lineDrawPaint);
			}

		}

		super.onDraw(canvas);

		if (appState == null) return;
		if (labelPaint == null) return;
		if (context == null) return;
		if (canvas == null) return;

		if (!AppSettings.showNoteMarks) return;
		
		// Marks are drawn only when the setting is on and both indices pass RangeChecker.
		if (!RangeChecker.isInRange(warningLevel, 3)) return;
		
		if (!RangeChecker.isInRange(labelIndex, 4)) return;

		if (warningLevel == 1) {
			labelPaint.setTextSize(warningTextSize);
			canvas.drawText("!", warningX, warningY, labelPaint);
		}
			
		if (labelIndex > 0) {
			labelPaint.setTextSize(labelTextSize);
			canvas.drawText(context.getString(NoteTypeAdapter.typeNames[labelIndex]), labelX, warningY, labelPaint);
		}

	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		if (measureMode == 10)
			super.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		else
			setMeasuredDimension(contentWidth, contentHeight);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event == null) return false;

		// While link handling is enabled, touches behave as normal editing.
		if (linksEnabled) return super.onTouchEvent(event);

		urlSpans = this.getUrls();
		// With links present every event is consumed, so the text cannot be edited by touch.
		// ACTION_DOWN schedules the menu task 250 ms later.
		if (urlSpans.length > 0) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP) pressed = false;
			if (action == MotionEvent.ACTION_DOWN) {
				pressed = true;
		    	Runnable command = new NotePadMenuTask(this);
		    	touchHandler.postDelayed(command, 250);
			}
			return true;
		}

		return super.onTouchEvent(event);

	}
	public void setMessageHandler(Handler target) {
		messageHandler = target;
	}

	public void setNoteString(String newString) {

		suppressChange = true;

		// A null input changes nothing but leaves suppressChange set until the next change.
		if (newString != null) {
			try {
				setText((CharSequence)(newString.subSequence(0, newString.length())), TextView.BufferType.EDITABLE);
			}
			catch (IndexOutOfBoundsException e) {

			}
		}

	}

	//-100 leaves a setting unchanged, -101 selects its default:
	public void setNotepadAppearance(int textSize, int textColor, int shadowColor) {

		if (shadowColor != -100) {
			if (shadowColor == -101) setShadowLayer(1.3f, 1.0f, 1.0f, Color.BLACK);
			if (shadowColor == -102) setShadowLayer(1.3f, 1.0f, 1.0f, Color.BLACK);
			if (shadowColor == -103) setShadowLayer(0.0f, 0.0f, 0.0f, Color.BLACK);
		}

		if (textColor != -100) {
			if (textColor == -101) setTextColor(Color.WHITE);
			if (textColor != -101) setTextColor(textColor);
		}

		if (textSize != -100) {
			if (textSize == -101) setTextSize(18.0f);
			if (textSize != -101) setTextSize(textSize);
		}

		// Line height depends on the text size just set, so it is read afterwards.
		lineHeight = this.getLineHeight();
		lineSpacing = ((float)lineHeight) * 0.15f;

		if (appState == null) return;
		if (textRect == null) return;
		if (lineBounds == null) return;

		int maxLines = 0;
		getLineBounds(0, lineBounds);
		float availableHeight = textRect.bottom - textRect.top;
		if (noteType != 3) {
			for (int i = 0; i < 20; i++) {
				float lineDetect = lineBounds.top + lineHeight + lineSpacing + (lineHeight * i);
				if (lineDetect >= availableHeight) {
					maxLines = i;
					break;
				}
			}
			if (maxLines == 0) maxLines = 19;
		}
		else
			maxLines = 2;

		this.maxLines = maxLines;

	}

}
