/*
 * Draws a numeric code pad: a display strip at the top shows the typed digits, and a keyboard
 * bitmap below it is split into a 4x4 grid of square cells. The constructor loads and scales three
 * bitmaps from the shared AppSettings, then lays out the rectangles and label positions.
 * handleTouch takes a touch point, maps it to a key, edits the digit buffer and recentres the
 * text. It then sets keyPressed and calls invalidate so onDraw paints the pressed-key overlay, and
 * posts a CodeViewRefresher 200 ms later. Done or cancel stores the result in state.enteredCode
 * and finishes the owning CodeActivity.
 */
package com.taldeno.pocketnote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;

public class CodeView extends View {
    
    // application state
    public AppSettings state = null;

    // drawing tools
    public Context context = null;
    public Paint textPaint = null;
    public Paint labelPaint = null;
    /**
     * Top strip holding the digits and the display label, sized to the display bitmap in the
     * constructor.
     */
    public RectF displayRect = new RectF(0.f, 0.f, 0.f, 0.f);
    /**
     * Stacked directly below displayRect, so its top equals displayRect.bottom; handleTouch uses
     * that top as the first row's edge.
     */
    public RectF keyboardRect = new RectF(0.f, 0.f, 0.f, 0.f);
    /**
     * Destination of the pressed-key overlay; handleTouch moves it to the top-left corner of the
     * touched cell.
     */
    public RectF pressedRect = new RectF(0.f, 0.f, 0.f, 0.f);
    public Bitmap keyboardBitmap = null;
    public Bitmap displayBitmap = null;
    public Bitmap pressedBitmap = null;
    /**
     * Set by handleTouch on each accepted key; while true, onDraw paints pressedBitmap over the
     * keyboard.
     */
    public boolean keyPressed = false;
    /**
     * The no-argument Handler binds to the looper of the thread that built the view, and delayed
     * refreshers run there.
     */
    public Handler handler = new Handler();
    /**
     * Incremented once for each accepted key that posts a refresher.
     */
    public int pressCount = 0;
    
    // miscellaneous
    private long lastPressTime = 0;
    private long debounceMillis = 100;
    /**
     * Holds 0 to 9 for digits, 100 for backspace, 200 for done and 300 for cancel.
     */
    private int keyCode = 100;  // return code for last key pressed
    /**
     * Typed digits; handleTouch appends only while fewer than eight are held, so the length never
     * passes eight.
     */
    private StringBuffer digits = new StringBuffer(20);
    private String displayText = "";  // text to display in display area
    private String cancelLabel = "";
    private String displayLabel = "";
    /**
     * Baseline of displayText, recomputed after every edit so the digits stay centred in
     * displayRect.
     */
    private float textX = 0.f;
    private float textY = 0.f;
    private float cancelLabelX = 0.f;
    private float cancelLabelY = 0.f;
    private float displayLabelX = 0.f;
    private float displayLabelY = 0.f;
    private int textColor = Color.rgb(80, 80, 80);
    /**
     * A quarter of the keyboard bitmap height; handleTouch also uses it as the column width, so
     * the key cells are square.
     */
    private float rowHeight = 0;
    /**
     * largeTextSize is for the cancel label and smallTextSize for the display label; both are set
     * in turn on the one shared labelPaint.
     */
    private int largeTextSize = 0;
    private int smallTextSize = 0;

    /**
     * Each setup stage is nested under a check of the stage before. A missing context, settings
     * object or bitmap leaves the later fields at their defaults, and the view then draws nothing.
     */
    public CodeView(Context context) {

        super(context);

        // initialization
        this.context = context;

        if (this.context != null) {

            // cache app state
            this.state = ((PocketApp)this.context.getApplicationContext()).getSettings();

            if (state != null) {

                this.textPaint = new Paint();

                if (this.textPaint != null) {

                    // display text attributes
                    this.textPaint.setTextSize(state.scale(50));
                    this.textPaint.setColor(Color.WHITE);
                    this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    this.textPaint.setShadowLayer(2.0f, 0, 0, Color.BLACK);
                    this.textPaint.setAntiAlias(true);
                    this.textPaint.setDither(true);
                    this.textPaint.setFilterBitmap(false);

                    // label text attributes
                    this.largeTextSize = state.scale(30);
                    this.smallTextSize = state.scale(16);

                    this.labelPaint = new Paint();

                    if (this.labelPaint != null) {
                        this.labelPaint.setTextSize(this.largeTextSize);
                        this.labelPaint.setColor(Color.WHITE);
                        this.labelPaint.setShadowLayer(2.0f, 0, 0, Color.BLACK);
                        this.labelPaint.setAntiAlias(true);

                    // Load keyboard, display and pressed-key bitmaps, then
                    // configure rectangles and text field locations.
                    if ((this.state != null) && (this.context != null)) {
                        // The keyboard is loaded first because its scaled height decides how much
                        // vertical room the display bitmap gets.
                        this.keyboardBitmap = NoteBitmaps.loadScaledBitmap(R.drawable.codekeyboard,
                                1, 0, 0, this.state);
                        if (this.keyboardBitmap != null) {
                            int bitmapWidth;
                            int bitmapHeight;
                            float scaleX;
                            float scaleY;
                            // inJustDecodeBounds reads only the image size without allocating
                            // pixels, and inScaled false keeps the raw pixel size rather than a
                            // density-scaled one.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            options.inScaled = false;
                            BitmapFactory.decodeResource(this.context.getResources(),
                                    R.drawable.codedisplayall, options);
                            bitmapWidth = options.outWidth;
                            bitmapHeight = options.outHeight;
                            // If the size could not be read, the display and pressed bitmaps are
                            // not loaded.
                            if ((bitmapWidth > 0) && (bitmapHeight > 0)) {
                                // The display is stretched to the full screen width, and to the
                                // part of 94% of the screen height left after the keyboard. For a
                                // 1000-pixel screen, a 400-pixel keyboard and a 200-pixel source,
                                // scaleY = (940 - 400) / 200 = 2.7.
                                scaleX = (float)(this.state.screenWidth) / (float)(bitmapWidth);
                                scaleY = (this.state.screenHeight * 0.94f -
                                    (float)this.keyboardBitmap.getHeight()) / (float)(bitmapHeight);
                                this.displayBitmap = NoteBitmaps.loadScaledBitmap(
                                        R.drawable.codedisplayall, 3,
                                        scaleX, scaleY, this.state);
                                // The overlay is loaded only after the display loads, so the
                                // layout code below can test all three bitmaps together.
                                if (this.displayBitmap != null) {
                                    this.pressedBitmap = NoteBitmaps.loadScaledBitmap(
                                            R.drawable.codepressed, 1,
                                            0, 0, this.state);
                                }
                            }
                        }
                    }

                    // The rectangles stay zero-sized unless all three bitmaps loaded.
                    if ((this.state != null) && (this.keyboardBitmap != null) &&
                            (this.displayBitmap != null) && (this.pressedBitmap != null) &&
                            (this.displayRect != null) && (this.keyboardRect != null) &&
                                    (this.pressedRect != null)) {

                        this.displayRect.left = 0;
                        this.displayRect.top = 0;
                        this.displayRect.right = this.displayBitmap.getWidth();
                        this.displayRect.bottom = this.displayBitmap.getHeight();

                        this.keyboardRect.left = 0;
                        // The keyboard sits right under the display, with both starting at x = 0.
                        this.keyboardRect.top = this.displayRect.bottom;
                        this.keyboardRect.right = this.keyboardBitmap.getWidth();
                        this.keyboardRect.bottom = this.displayRect.bottom +
                                this.keyboardBitmap.getHeight();

                        // The overlay starts on the keyboard's top-left cell until the first press
                        // moves it.
                        this.pressedRect.left = 0;
                        this.pressedRect.top = this.displayRect.bottom;
                        this.pressedRect.right = this.pressedBitmap.getWidth();
                        this.pressedRect.bottom = this.displayRect.bottom +
                                this.pressedBitmap.getHeight();

                        // getHeight() / 4 is integer division, so a 410-pixel keyboard gives a row
                        // height of 102.
                        this.rowHeight = (this.keyboardBitmap.getHeight() / 4);

                    }

                    // Figure out locations for the cancel and display labels.
                    this.cancelLabel = this.context.getString(R.string.code_cancel);
                    if (this.cancelLabel != null) {

                        this.displayLabel = this.context.getString(R.string.code_display);
                        if (this.displayLabel != null) {

                            // Each label is measured at the size it will be drawn at, matching the
                            // size switches in onDraw.
                            this.labelPaint.setTextSize(this.largeTextSize);

                            float textWidth = this.state.measureTextWidth(this.labelPaint, this.cancelLabel);
                            float textHeight = this.state.measureTextHeight(this.labelPaint, this.cancelLabel);
                            this.cancelLabelX = this.state.getCenteredLeft(this.keyboardRect, textWidth);
                            // Centres the cancel label in the bottom keyboard row: its baseline is
                            // half a row above the bottom plus half the text height. With bottom
                            // 900, row 100 and text 20, the baseline is 860.
                            this.cancelLabelY = this.keyboardRect.bottom - (this.rowHeight / 2.0f) + (textHeight / 2.0f);
                            this.labelPaint.setTextSize(this.smallTextSize);

                            textWidth = this.state.measureTextWidth(this.labelPaint, this.displayLabel);
                            textHeight = this.state.measureTextHeight(this.labelPaint, this.displayLabel);
                            this.displayLabelX = this.state.getCenteredLeft(this.displayRect, textWidth);
                            // The small display label's baseline sits one text height above 90% of
                            // the display's height.
                            this.displayLabelY = (this.displayRect.bottom * 0.9f) - textHeight;
                        }
                    }
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Drawing happens only once the constructor has produced every bitmap, paint and label;
        // otherwise the view stays blank.
        if ((this.state != null) && (this.displayBitmap != null) && (this.keyboardBitmap != null)
                && (this.pressedBitmap != null) && (this.textPaint != null) && (this.labelPaint != null)&& (this.displayRect != null) && (this.keyboardRect != null) &&
                (this.pressedRect != null) && (this.displayText != null) && (this.cancelLabel != null) &&
                (this.displayLabel != null) && (canvas != null)) {

            // Draw display, keyboard, and text
            canvas.drawBitmap(this.displayBitmap, null, this.displayRect, this.textPaint);
            canvas.drawBitmap(this.keyboardBitmap, null, this.keyboardRect,this.textPaint);
            canvas.drawText(this.displayText, this.textX, this.textY, this.textPaint);
            // labelPaint is shared by both labels, so its size is switched before each draw.
            this.labelPaint.setTextSize(this.largeTextSize);
            canvas.drawText(this.cancelLabel, this.cancelLabelX, this.cancelLabelY, this.labelPaint);
            this.labelPaint.setTextSize(this.smallTextSize);
            canvas.drawText(this.displayLabel, this.displayLabelX, this.displayLabelY, this.labelPaint);

            // visually indicate if a key was pressed
            if (this.keyPressed == true) {
                // Drawn last so the overlay lies on top of the touched key cell.
                canvas.drawBitmap(this.pressedBitmap, null, this.pressedRect, this.textPaint);
            }
        }
        return;
    }

    /**
     * Takes a touch point in view coordinates and returns false when the view is not set up, the
     * touch is debounced or it lands above the keyboard. Otherwise it returns true. Done and
     * cancel cast the context to CodeActivity, so the view must be hosted by one.
     */
    public final boolean handleTouch(int x, int y) {

        float pressX;
        float pressY;
        float y0;
        boolean result;
        long currentTime;
        int keys;

        // initialization
        result = false;

        if ((this.pressedRect == null) || (this.keyboardRect == null) ||
                (this.pressedBitmap == null) || (this.keyboardBitmap == null)) return result;

        // perform software debounce
        currentTime = System.currentTimeMillis();
        // lastPressTime is updated before the keyboard check, so a touch on the display strip also
        // restarts the debounce window.
        if ((currentTime - this.lastPressTime) < this.debounceMillis) return result;
        this.lastPressTime = currentTime;

        pressX = x;
        pressY = y;

        y0 = this.keyboardRect.top;
        // Only the top edge is checked, so every point at or below keyboardRect.top maps to some
        // key.
        if (pressY < y0) return result;

        // Figure out what key was touched.
        keys = 0;

        // left column?
        if (pressX < this.rowHeight) {
            // Each column test snaps pressX to the left edge of its cell. That edge still lies
            // inside the same band, so the later column tests cannot match again, and keys ends up
            // between 1 and 4.
            pressX = 0;
            keys = 1;
        }

        // middle columns?
        if ((pressX >= this.rowHeight) && (pressX < (this.rowHeight * 2))) {
            pressX = this.rowHeight;
            keys = 2;
        }
        if ((pressX >= (this.rowHeight * 2)) && pressX < (this.rowHeight * 3)) {
            pressX = this.rowHeight * 2;
            keys = 3;
        }

        // right column?
        if (pressX >= (this.rowHeight * 3)) {
            // Anything right of three cell widths counts as the right column, even past the
            // bitmap's edge.
            pressX = this.rowHeight * 3;
            keys = 4;
        }

        // top row?
        if ((pressY >= y0) && (pressY < (y0 + this.rowHeight))) pressY = y0;

        // middle rows?
        if ((pressY >= (y0 + this.rowHeight)) && (pressY < (y0 + (this.rowHeight * 2)))) {
            // Rows add 0, 4, 8 or 12, giving keys 1 to 16 read left to right, top to bottom;
            // pressY is snapped to the row top the same way pressX is.
            pressY = y0 + this.rowHeight;
            keys += 4;
        }
        if ((pressY >= (y0 + (this.rowHeight * 2))) && (pressY < (y0 + (this.rowHeight * 3)))) {
            pressY = y0 + (this.rowHeight * 2);
            keys += 8;
        }

        // bottom row?
        if (pressY >= (y0 + (this.rowHeight * 3))) {
            pressY = y0 + (this.rowHeight * 3);
            keys += 12;
        }

        // Map key number to return value.
        this.keyCode = keys;
        // Keys 1 to 8 keep their number as the digit. With a row height of 100 and a keyboard top
        // of 500, a touch at (150, 720) is column 2 in the third row. That is key 10, which
        // becomes digit 9.
        if (keys == 9) this.keyCode = 100;    // backspace
        if (keys == 10) this.keyCode = 9;    // 9
        if (keys == 11) this.keyCode = 0;    // 0
        if (keys == 12) this.keyCode = 200;  // done
        // All four cells of the bottom row act as cancel.
        if (keys > 12) this.keyCode = 300;  // cancel

        // Moves the overlay to the top-left corner of the touched cell.
        this.pressedRect.left = pressX;
        this.pressedRect.top = pressY;
        this.pressedRect.right = pressX + this.pressedBitmap.getWidth();
        this.pressedRect.bottom = pressY + this.pressedBitmap.getHeight();

        if ((this.displayText != null) && (this.state != null)) {

            // The click plays for every accepted key, including done and cancel.
            this.state.playClick();

            int numDigits;

            // Return display text, or nothing.
            if ((this.keyCode == 200) || (this.keyCode == 300)) {

                // Done stores the digits shown before this press, and cancel stores an empty
                // string. The activity then finishes, and the digit buffer and display are left
                // untouched.
                this.state.enteredCode = this.displayText;
                if (this.keyCode == 300) this.state.enteredCode = "";
                CodeActivity codeActivity = (CodeActivity)(this.context);
                if (codeActivity != null) codeActivity.finish();
                return true;
            }

            if ((this.state != null) && (this.textPaint != null) &&
                    (this.displayRect != null) && (this.digits != null)) {

                numDigits = this.digits.length();

                // Handle backspace and limit length to eight digits.
                if ((this.keyCode == 100) && (numDigits > 0)) {
                    // Backspace on an empty buffer changes nothing.
                    this.digits.delete(numDigits - 1, numDigits);
                }
                // Each digit code appends one character; once eight digits are held, further
                // digits are dropped silently.
                if ((this.keyCode != 100) && (this.keyCode != 200) && (numDigits < 8)) {
                    this.digits.append(this.keyCode);
                }

                this.displayText = this.digits.toString();

                if (this.displayText != null) {

                    float textWidth = this.state.measureTextWidth(this.textPaint, this.displayText);
                    float textHeight = this.state.measureTextHeight(this.textPaint, this.displayText);

                    // Centres the digits horizontally, and puts the baseline half a text height
                    // below the vertical middle of displayRect so the text looks vertically
                    // centred.
                    this.textX = this.state.getCenteredLeft(this.displayRect, textWidth);
                    this.textY = this.displayRect.top +
                            ((this.displayRect.bottom - this.displayRect.top) / 2.0f) + (textHeight / 2.0f);
                }
            }

            // Schedule pressed key feedback, and force screen redraw.
            this.keyPressed = true;
            // keyPressed is set before invalidate so the coming onDraw shows the overlay.
            invalidate();
            ++this.pressCount;
            // Each accepted key press posts its own refresher on this view's handler, 200 ms
            // later.
            this.handler.postDelayed(new CodeViewRefresher(this), 200);
        }

        // A touch on the keyboard returns true even when displayText or state is null and nothing
        // was edited.
        result = true;
        return result;
    }
}
