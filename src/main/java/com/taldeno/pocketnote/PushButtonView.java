/*
 * Draws a push button from a three-frame sprite in settings.pushButtonBitmap and turns presses
 * into steps of an audio-note state machine. A press is an ACTION_DOWN inside bounds that does not
 * fall within triggerTime of the previous accepted press. It advances state, relabels the button
 * from stateTextIds, and sends the matching command string to the handler set with
 * setMessageHandler. The button then either flips pressed in toggle mode, or shows pressed, plays
 * a click and posts a PushButtonRunnable after 150 ms. setAudioNoteStatus lets other code set the
 * state and label directly.
 */
package com.taldeno.pocketnote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

//================================================================================================================================================

public class PushButtonView extends View
{
	/**
	 * Label resource for each state, indexed by state; the state-0 label corresponds to the
	 * start-record command its press sends, and likewise for the other states. The last entry is
	 * 0.
	 */
	public static final int	stateTextIds[]		= { R.string.audio_button_start_recording, R.string.audio_button_stop_recording, R.string.audio_button_play, R.string.audio_button_stop, R.string.audio_button_play, 0, };
	// -----------------------------------
	public int				mode				= 20;
	public int				state				= 0;
	public Paint			bitmapPaint			= null;
	public Paint			textPaint			= null;
	public RectF			bounds				= new RectF(0f, 0f, 0f, 0f);
	public Rect				srcRect				= new Rect(0, 0, 0, 0);
	/**
	 * Width of one sprite frame, a third of the bitmap width by integer division: a 600-pixel
	 * sprite gives frames 0 to 200, 200 to 400 and 400 to 600.
	 */
	private float			frameWidth			= 0f;
	public float			left				= 0f;
	public float			top					= 0f;
	public float			textX				= 0f;
	public float			textY				= 0f;
	public boolean			pressed				= false;
	public Handler			handler				= new Handler();
	/**
	 * Count of delayed releases still outstanding; pressed clears only when it returns to zero.
	 */
	public int				pendingCount		= 0;
	private boolean			toggleMode			= false;
	private long			lastClickTime		= 0;
	private long			triggerTime			= 500;
	// -----------------------------------
	public AppSettings		settings;
	public Context			context;
	private String			text				= "";
	private Handler			messageHandler		= null;

	// ==============================================================================================================================================

	public PushButtonView(final Context context, final AttributeSet attributeSet)
	{
		super(context, attributeSet);
		this.context = context;
		left = 0;
		top = 0;
		mode = 20;

		settings = ((PocketApp) this.context.getApplicationContext()).getSettings();
		if (settings == null || this.context == null) return;

		bitmapPaint = new Paint();
		if (bitmapPaint == null) return;

		bitmapPaint.setDither(true);
		bitmapPaint.setFilterBitmap(false);

		textPaint = new Paint();
		if (textPaint == null) return;

		textPaint.setTextSize(AppSettings.scale(24));
		textPaint.setColor(Color.WHITE);
		textPaint.setShadowLayer(2, 0f, 0f, Color.BLACK);
		textPaint.setAntiAlias(true);

		text = this.context.getString(stateTextIds[0]);

		// Without the sprite bitmap, bounds and srcRect stay zero-sized and onDraw draws nothing.
		if (settings == null || settings.pushButtonBitmap == null || bounds == null || srcRect == null) return;

		frameWidth = settings.pushButtonBitmap.getWidth() / 3;
		int frameHeight = settings.pushButtonBitmap.getHeight();

		srcRect.left = 0;
		srcRect.top = 0;
		srcRect.right = (int) frameWidth;
		srcRect.bottom = frameHeight;

		bounds.left = left;
		bounds.top = top;
		bounds.right = left + frameWidth;
		bounds.bottom = frameHeight + top;

		layoutText();
	}

	// ===============================================================================================================================================

	private boolean setLabel(final String s)
	{
		if (s == null) return false;
		text = s;
		layoutText();
		invalidate();
		return true;
	}

	// -----------------------------------------------------------------------------------------------------------------------------------------------

	private boolean layoutText()
	{
		if (settings == null) return false;
		if (textPaint == null) return false;
		if (bounds == null) return false;
		float textWidth = AppSettings.measureTextWidth(textPaint, text);
		float textHeight = AppSettings.measureTextHeight(textPaint, text);
		textX = AppSettings.getCenteredLeft(bounds, textWidth);
		// Baseline that centers the text vertically, raised by 5% of the height: a height of 100
		// and a text height of 20 give top + 50 - 5 + 10 = top + 55.
		textY = top + (bounds.bottom - bounds.top) / 2f - (bounds.bottom - bounds.top) * 0.05f + textHeight / 2f;
		return true;
	}

	// ===============================================================================================================================================

	public final void releasePress()
	{
		// Each release decrements the count; only the last outstanding one clears pressed, and
		// clamping keeps extra calls from driving the count negative.
		pendingCount--;
		if (pendingCount <= 0)
		{
			pendingCount = 0;
			pressed = false;
			invalidate();
		}
	} // releasePress

	// ===============================================================================================================================================

	@Override
	protected void onDraw(final Canvas canvas)
	{
		if (settings == null || settings.pushButtonBitmap == null) return;
		if (bitmapPaint == null || textPaint == null || bounds == null || srcRect == null || text == null) return;
		if (canvas == null) return;

		canvas.clipRect(bounds);

		bitmapPaint.setDither(false);

		// background frame
		srcRect.left = (int) frameWidth;
		// The middle frame is the background and is always drawn first; the left (normal) or right
		// (pressed) frame is drawn over it.
		srcRect.right = (int) (frameWidth * 2);
		canvas.drawBitmap(settings.pushButtonBitmap, srcRect, bounds, bitmapPaint);

		bitmapPaint.setDither(true);

		// normal
		if (!pressed)
		{
			srcRect.left = 0;
			srcRect.right = (int) frameWidth;
			canvas.drawBitmap(settings.pushButtonBitmap, srcRect, bounds, bitmapPaint);
		}

		// clicked
		if (pressed)
		{
			srcRect.left = (int) (frameWidth * 2);
			srcRect.right = (int) (frameWidth * 3);
			canvas.drawBitmap(settings.pushButtonBitmap, srcRect, bounds, bitmapPaint);
		}

		textPaint.setAlpha(isEnabled() ? 255 : 150);
		canvas.drawText(text, textX, textY, textPaint);
	} // onDraw

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		if (mode == 10)
		{
			super.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		}
		else
		{
			// Width includes left so the view covers the sprite at its offset; falls back to 100 x
			// 50 without a sprite.
			setMeasuredDimension((settings == null || settings.pushButtonBitmap == null ? 100 : (int) left + (settings.pushButtonBitmap.getWidth() / 3)),
					(settings == null || settings.pushButtonBitmap == null ? 50 : settings.pushButtonBitmap.getHeight()));
		}
	} // onMeasure

	// ===============================================================================================================================================

	@Override
	public boolean onTouchEvent(final MotionEvent motionEvent)
	{
		if (motionEvent == null) return false;

		int x = (int) motionEvent.getX();
		int y = (int) motionEvent.getY();
		int action;
		boolean doClick = false;

		action = motionEvent.getAction();
		String result = "";

		if (action == MotionEvent.ACTION_DOWN)
		{
			if (getVisibility() != View.VISIBLE) return false;
			if (bounds == null) return false;

			// check if outside

			if (x < bounds.left || x > bounds.right) return false;
			if (y < bounds.top || y > bounds.bottom) return false;

			// protect double click
			
			long currentTime = System.currentTimeMillis();
			// Debounce: with the default 500 ms, a second press 300 ms after the last accepted one
			// is ignored and not consumed, and only accepted presses update lastClickTime.
			if (currentTime - lastClickTime < triggerTime) return false;
			lastClickTime = currentTime;

			doClick = true;
		}
		else
		{
			// Move and up events get the default handling; only ACTION_DOWN can trigger a click.
			return super.onTouchEvent(motionEvent);
		}

		if (doClick)
		{
			// AUDIO NOTE

			if (context == null)
			{
				result = null;
			}
			else
			{
				result = "";
				// Transitions are 0 to 1 (start record), 1 to 2 (stop record), 2 to 3 (play), 3 to
				// 4 (stop) and 4 to 3 (play again), so after one recording the button alternates
				// play and stop. Any other state stays as it is and sends an empty command.
				switch (state)
				{
				case 0:
					state = 1;
					result = "AUDIONOTE_START_RECORD";
					break;
				case 1:
					state = 2;
					result = "AUDIONOTE_STOP_RECORD";
					break;
				case 2:
					state = 3;
					result = "AUDIONOTE_PLAY";
					break;
				case 3:
					state = 4;
					result = "AUDIONOTE_STOP";
					break;
				case 4:
					state = 3;
					result = "AUDIONOTE_PLAY";
					break;
				default:
					break;
				} // switch
				setLabel(context.getString(stateTextIds[state]));
			}

			// No message is sent when context is null, since result is then null.
			if (messageHandler != null && result != null)
			{
				final Message message = Message.obtain(messageHandler, 0, result);
				if (message != null) message.sendToTarget();
			}

			// processing
			if (toggleMode)
			{
				pressed = !pressed;
				invalidate();
			}
			else // pending
			{
				// play click
				if (settings != null) settings.playClick();
				// show pressed state
				pressed = true;
				invalidate();
				// release after a short delay
				pendingCount++;
				// The handler was created without a looper argument, so the release runs on the
				// thread that built this view, 150 ms later.
				handler.postDelayed(new PushButtonRunnable(this), 150);
			}
		} // doClick

		// returns
		return true;

	} // onTouchEvent

	// ===============================================================================================================================================

	public void setAudioNoteStatus(final int status)
	{
		// status is used directly as an index into stateTextIds, so it must be from 0 to 5, and
		// its entry must be a real string resource.
		state = status;
		setLabel(context.getString(stateTextIds[state]));
		invalidate();
	}

	// -----------------------------------------------------------------------------------------------------------------------------------------------

	public void setMessageHandler(final Handler handler)
	{
		messageHandler = handler;
	}

	// -----------------------------------------------------------------------------------------------------------------------------------------------

	public void setToggleButton(final boolean toggle)
	{
		toggleMode = toggle;
	}

	// -----------------------------------------------------------------------------------------------------------------------------------------------

	public void setTriggerTime(final long value)
	{
		triggerTime = value;
	}

	// -----------------------------------------------------------------------------------------------------------------------------------------------

} // PushButtonView
// -------------------------------------------------------------------------------------------------------------------------------------------------
