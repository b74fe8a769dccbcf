/*
 * Draws an audio-note status panel: one third-width slice of the shared state.displayBitmap as its
 * frame, a mm:ss time string, and, depending on mode, a VU meter or a triangle symbol. The bitmap
 * is split into three equal vertical slices. onDraw always paints the middle slice, then the left
 * slice in every mode except 1; in mode 1 it paints the right slice plus VU lines sized from
 * vuLevel. The setters store their value and call invalidate. reset posts a one-second
 * DisplayViewUpdater on handler, and advanceTimer posts the next one and counts only in modes 1
 * and 3.
 */
package com.taldeno.pocketnote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DisplayView extends View {

    public AppSettings state = null;           // cached application state
    /**
     * Selects what onDraw overlays: mode 1 shows the right slice and the VU meter, mode 3 adds the
     * triangle. setAudioNoteStatus also acts on modes 2 and 4.
     */
    public int mode = 0;
                                            // display mode
    public int measureMode = 20;        // to measure or bypass

    // drawing tools
    public Context context = null;
    public Paint bitmapPaint = null;
    public Paint textPaint = null;
    public Paint linePaint = null;
    public RectF displayRect = new RectF(0.f, 0.f, 0.f, 0.f);
    /**
     * Source window into displayBitmap; onDraw moves its left and right edges to pick one slice.
     */
    public Rect sourceRect = new Rect(0, 0, 0, 0);
    /**
     * A third of the display bitmap width, computed with integer division before it is stored as a
     * float.
     */
    private float sliceWidth = 0.f;
    /**
     * Top-left corner of displayRect; originX is also added to the measured width.
     */
    public float originX = 0.f;
    public float originY = 0.f;
    public float textX = 0.f;
    public float textY = 0.f;
    /**
     * Shown until the first setDisplayTime call; the constructor also measures it to place the
     * text.
     */
    private String timeText = "00:00";
    public Handler handler = new Handler();
    /**
     * Counts seconds since reset; advanceTimer is the only method that increments it.
     */
    private int elapsedSeconds = 0;
    /**
     * Copy of elapsedSeconds taken when mode 2 is set, and shown again when mode 4 is set.
     */
    public int savedSeconds = 0;
    private Path arrowPath = null;
    /**
     * Raw level from setVuLevel; onDraw adds lines beyond the centre one only from 800 upward.
     */
    public int vuLevel = 0;
    /**
     * Centre x, vertical extent and spacing of the VU lines, set in the constructor from scaled
     * sizes.
     */
    private float lineX = 0;
    private float lineTop = 0;
    private float lineBottom = 0;
    private int lineSpacing = 0;

    public DisplayView(Context context, AttributeSet attrs) {

        // initialization
        super(context, attrs);

        this.context = context;

        // initialize origin and measuring mode
        this.originX = 0;
        this.originY = 0;
        this.measureMode = 20;

        // cache application state
        this.state = ((PocketApp)this.context.getApplicationContext()).getSettings();
        // The cast above requires the application object to be a PocketApp, and all of the setup
        // below depends on state.
        if (this.state != null) {

            this.bitmapPaint = new Paint();

            if (this.bitmapPaint != null) {

                // Set up dithering for bitmap drawing.
                this.bitmapPaint.setDither(true);
                this.bitmapPaint.setFilterBitmap(false);

                // display text attributes
                this.textPaint = new Paint();
                if (this.textPaint != null) {
                    this.textPaint.setTextSize(this.state.scale(40));
                    this.textPaint.setColor(Color.WHITE);
                    this.textPaint.setShadowLayer(2.0f, 0, 0, Color.BLACK);
                    this.textPaint.setAntiAlias(true);

                    this.linePaint = new Paint();
                    if (this.linePaint != null) {
                        this.linePaint.setColor(Color.WHITE);
                        this.linePaint.setTextSize(this.state.scale(16));
                        this.linePaint.setStyle(Paint.Style.STROKE);
                        this.linePaint.setStrokeWidth(1.f);
                        this.linePaint.setAntiAlias(true);

                    // Make sure that state data and necessary drawing tools are available. Initialize
                    // graphics parameters for bitmap locations/sizes and rectangle/clip location/sizes.
                    if ((this.state != null) && (this.state.displayBitmap != null) && (this.displayRect != null) &&
                            (this.sourceRect != null)) {

                        this.sliceWidth = this.state.displayBitmap.getWidth() / 3;

                        int h = this.state.displayBitmap.getHeight();
                        // Source and destination are one slice in size, so each slice is drawn
                        // unscaled at originX, originY.
                        this.sourceRect.left = 0;
                        this.sourceRect.top = 0;
                        this.sourceRect.right = (int)this.sliceWidth;
                        this.sourceRect.bottom = h;
                        this.displayRect.left = this.originX;
                        this.displayRect.top = this.originY;
                        this.displayRect.right = this.originX + this.sliceWidth;
                        this.displayRect.bottom = this.originY + h;

                        // compute initial location for time string
                        if ((this.state != null) && (this.textPaint != null) &&
                                (this.displayRect != null)) {

                            float textWidth;
                            float textHeight;
                            textWidth = this.state.measureTextWidth(this.textPaint, this.timeText);
                            textHeight = this.state.measureTextHeight(this.textPaint, this.timeText);
                            this.textX = this.state.getCenteredLeft(this.displayRect, textWidth);
                            // The baseline sits at 70% of the display height below originY; only
                            // the horizontal position is centred.
                            this.textY = (this.displayRect.bottom - this.displayRect.top)
                                    * 0.7f + this.originY;
                        }

                        // create a drawing path for the triangle symbol
                        this.arrowPath = new Path();
                        if (this.arrowPath != null) {

                            // The triangle points right, with its apex at arrowLeft + size,
                            // halfway down. With slice 200 and height 100, its corners are (29.2,
                            // 40), (57.3, 54.1) and (29.2, 68.1).
                            final float arrowLeft = sliceWidth * 0.14583f;
                            final float arrowTop = h * 0.4f;
                            final float arrowSize = h * 0.28143f;

                            this.arrowPath.setFillType(Path.FillType.EVEN_ODD);
                            this.arrowPath.moveTo(arrowLeft,
                                    arrowTop);
                            this.arrowPath.lineTo(arrowLeft +
                                    arrowSize,
                                    arrowTop +
                                    (arrowSize / 2.0f));
                            this.arrowPath.lineTo(arrowLeft,
                                    arrowTop +
                                    arrowSize);
                            this.arrowPath.lineTo(arrowLeft,
                                    arrowTop);
                            this.arrowPath.close();

                            // compute dimensions of VU
                            this.lineX = this.state.screenWidth/2;
                            // lineX, above, is half the screen width rather than half the view
                            // width; any line outside displayRect is cut off by the clip in
                            // onDraw.
                            this.lineTop = this.state.scale(20);
                            this.lineBottom = this.state.scale(32);
                            this.lineSpacing = this.state.scale(3);

                        }
                    }
                }
            }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int i;
        int lines;
        float offset;

        // Needs the shared bitmap and every paint; otherwise nothing is drawn.
        if ((this.state != null) && (this.state.displayBitmap != null) && (this.bitmapPaint != null)&&
                (this.linePaint != null) && (this.textPaint != null) && (this.displayRect != null) &&
                (this.sourceRect != null) && (this.timeText != null) && (canvas != null)) {

            // Set drawing paths.
            Path mic = this.arrowPath;

            // Set clipping rectangle for drawing rectangle.
            canvas.clipRect(this.displayRect);

            // Draw middle slice of the display bitmap as background.
            this.bitmapPaint.setDither(false);
            // The middle slice is always painted first; the left or right slice is then drawn over
            // it in the same rectangle.
            this.sourceRect.left = (int) this.sliceWidth;
            this.sourceRect.right = (int) (this.sliceWidth * 2);
            canvas.drawBitmap(this.state.displayBitmap, this.sourceRect,
                    this.displayRect, this.bitmapPaint);
            // Dither is restored so the left or right slice is drawn with dithering.
            this.bitmapPaint.setDither(true);

            // Every mode except 1 uses the left slice.
            if (this.mode != 1) {

                // Draw left slice of the display bitmap.
                this.sourceRect.left = 0;
                this.sourceRect.right = (int) this.sliceWidth;
                canvas.drawBitmap(this.state.displayBitmap, this.sourceRect,
                        this.displayRect, this.bitmapPaint);
            }

            if (this.mode == 1) {

                // Draw right slice of the display bitmap.
                this.sourceRect.left = (int) (this.sliceWidth * 2);
                this.sourceRect.right = (int) (this.sliceWidth * 3);
                canvas.drawBitmap(this.state.displayBitmap, this.sourceRect,
                        this.displayRect, this.bitmapPaint);

                // draw VU
                if ((this.state != null) && (this.linePaint != null) && (canvas != null)) {
                    // The centre line is drawn in mode 1 at any level.
                    canvas.drawLine(this.lineX, this.lineTop, this.lineX, this.lineBottom, this.linePaint);
                    // Levels below 800 show only the centre line.
                    if (this.vuLevel >= 800) {
                        double levelValue;
                        double logValue;
                        double scaledLogValue;
                        levelValue = this.vuLevel;
                        if (levelValue <= 0.) levelValue = 0.1;
                        // Clamping to 100000 caps the natural log at about 11.51, so at most 46
                        // lines are counted.
                        if (levelValue > 100000) levelValue = 100000;
                        logValue = Math.log(levelValue);
                        // The multiplier rises with the log: 4 at ln ≥ 10, 2.5 in [9.7, 10), 2 in
                        // (9, 9.7), and 1.5 otherwise.
                        if (logValue >= 10) scaledLogValue = logValue * 4.0f;
                        else {
                            if ((logValue >= 9.70f) && (logValue < 10)) scaledLogValue = logValue * 2.5f;
                            else {
                                if ((logValue > 9) && (logValue < 9.7f)) scaledLogValue = logValue * 2.f;
                                else scaledLogValue = logValue * 1.5f;
                            }
                        }
                        lines = (int)scaledLogValue;
                        // Rounds up only when the fraction is above 0.6. vuLevel 800 gives ln
                        // 6.68, times 1.5 is 10.03, so lines stays 10.
                        if (scaledLogValue - lines > 0.6) ++lines;
                        offset = this.lineSpacing;
                        for (i = 0; i < lines; ++i) {
                            // The first two passes only advance offset, so pairs start three
                            // spacings from the centre. Ten lines give 8 pairs, at 3 to 10
                            // spacings on each side.
                            if (i > 1) {
                                canvas.drawLine(this.lineX - offset, this.lineTop, this.lineX - offset, this.lineBottom, this.linePaint);
                                canvas.drawLine(this.lineX + offset, this.lineTop, this.lineX + offset, this.lineBottom, this.linePaint);
                            }
                            offset += this.lineSpacing;
                        }
                    }
                }
            }

            // Draw time text, dimmed when disabled.
            if (this.isEnabled()) this.textPaint.setAlpha(255);
            else this.textPaint.setAlpha(150);
            canvas.drawText(this.timeText, this.textX, this.textY, this.textPaint);

            // The triangle uses textPaint, so it gets the time's colour, shadow and alpha.
            if ((this.mode == 3) && (mic != null)) {
                canvas.drawPath(mic, this.textPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // measureMode 10 takes whatever size the parent offers, ignoring the spec mode. The
        // constructor sets 20, so by default the size comes from the bitmap.
        if (this.measureMode == 10) super.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        else {
            final int defaultWidth = 100;
            final int defaultHeight = 50;

            int w;
            int h;

            // The width is one slice plus originX so the slice fits after its offset; 100 by 50 is
            // used when there is no bitmap.
            if ((this.state != null) && (this.state.displayBitmap != null))
                w = (int)this.originX + this.state.displayBitmap.getWidth() / 3;
            else w = defaultWidth;

            if ((this.state != null) && (this.state.displayBitmap != null))
                h = this.state.displayBitmap.getHeight();
            else h = defaultHeight;

            setMeasuredDimension(w, h);
        }
        return;
    }

    /**
     * Stores the mode and repaints: mode 2 saves the running count, and mode 4 shows that saved
     * count. It neither posts nor removes ticks.
     */
    public void setAudioNoteStatus(int noteStatus) {

        // save note mode
        this.mode = noteStatus;

        // save the elapsed seconds
        if (this.mode == 2) {

            this.savedSeconds = this.elapsedSeconds;
        }

        // show the saved time
        if (this.mode == 4) {

            setDisplayTime(this.savedSeconds);
        }

        invalidate();

        return;
    }

    public void setDisplayTime(int elapsedTime) {

        // format time to mm:ss
        int m = elapsedTime / 60;
        int s = elapsedTime - (m * 60);
        // Minutes are not wrapped: 125 seconds gives 02:05 and 6000 gives 100:00, since %02d only
        // sets a minimum width.
        this.timeText = String.format("%02d:%02d", m, s);

        invalidate();

        return;
    }

    /**
     * Only stores the level and repaints; onDraw turns it into a line count.
     */
    public void setVuLevel(int level) {
        this.vuLevel = level;
        invalidate();
        return;
    }

    private boolean scheduleTick() {
        if (this.handler == null) return false;
        // Each tick posts the next one after one second. reset drops a pending tick first, so
        // only one chain runs.
        this.handler.postDelayed(new DisplayViewUpdater(this), 1000);
        return true;
    }

    /**
     * The timer controls
     */

    public final void reset() {
        // Zeroes the count but leaves timeText as it is until the next setDisplayTime call.
        this.elapsedSeconds = 0;
        if (this.handler != null) this.handler.removeCallbacksAndMessages(null);
        scheduleTick();
    }

    public final boolean advanceTimer() {

        // count seconds only in modes 1 and 3
        if ((mode == 1) || (mode == 3)) {

            // The next tick is posted before counting, and only in modes 1 and 3; in any other
            // mode this method posts nothing and leaves the count unchanged.
            scheduleTick();
            ++this.elapsedSeconds;
            setDisplayTime(elapsedSeconds);
            return true;
        }
        return false;
    }

}
