package com.taldeno.pocketnote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// ***********************************************************************

public class HandPadView extends View {

  // *********************************************************************
  
  // **** PUBLIC MEMBERS;
  // but for these the class methods may also be used to change values
  
  public Context      context;
  public AppSettings  appState;
  
  public int          measureMode = 20; // 10=full-screen, else bitmap size
  
  public float        offsetX = 0.0f; // offset of drawable area
  public float        offsetY = 0.0f; // offset of drawable area

  private Paint textPaint     = null; // font/painter for note-text
  private Paint strokePaint   = null; // painter for drawing stroke
  
  // constant rectangle to hold canvas coordinates
  
  private Rect  canvasBounds  = new Rect (0, 0, 0, 0);
  private Rect  undoButtonRect= new Rect (0, 0, 0, 0);
  
  private Handler   messageHandler = null;

  // remembering sizes as from offscreen bitmap

  private int       bitmapHeight = 100;
  private int       bitmapWidth = 100;
    
  // variables used during drawing, current coordinates
  
  private float     lastX = 0.0f; 
  private float     lastY = 0.0f;

  // stroke points collected during move, before saving
  
  private Path      currentPath = null;

  // copy of the last finished stroke, erased by undo
  
  private Path      savedPath = null; 
  
  // offscreen bitmap holding all strokes made

  private Bitmap    bitmap = null;             
  
  // canvas used only here for drawing into offscreen bitmap
  
  private Canvas    bitmapCanvas = null;  

  private boolean   drawing = false; // currently painting
  
  public boolean    readOnly = false; // no editing or saving
  
  private PorterDuffXfermode clearMode = 
    new PorterDuffXfermode( PorterDuff.Mode.CLEAR );

  private int       pointCount = 0; // number of points collected during stroke
  private int       strokeWidth = 0;
  private int       eraseWidth = 0;
  private int       topLimit = 0; // lowest allowed Y-value top edge of canvas

  // position of undo text
  
  private float     textX = 0.0f;
  private float     textY = 0.0f;
  
  private String    undoText = null;
  
  // ---------------------------------------------------------------------
  
  // constructor for this View, called by layout XML-file inflater

  public HandPadView(Context c, AttributeSet set) {
    super (c, set);
    context = c;
    
    offsetX = 0.0f;
    offsetY = 0.0f;
    measureMode = 20;
    appState = ((PocketApp)context.getApplicationContext()).getSettings();
    // An early return leaves paints, paths and the bitmap null; the other methods check these
    // before using them.
    if (appState == null) return;

    // ------------------ text-painter
    
    textPaint = new Paint();
    if (textPaint == null) return;
    textPaint.setColor( Color.GRAY );
    textPaint.setTextSize( AppSettings.scale (14) );
    textPaint.setAntiAlias(true);        
    textPaint.setDither(true); 
    textPaint.setFilterBitmap( false );

    // ------------------ stroke-paint
    
    strokeWidth = AppSettings.scale ( 2 );
    eraseWidth = AppSettings.scale ( 4 );
    
    int penColor = Color.rgb (156,56,56);
    
    // Any value other than "Blue" or "Black" keeps the default pen color.
    if (appState.notepadDrawingColor.equals("Blue"))
      penColor = Color.rgb (56,56,156);
    
    if (appState.notepadDrawingColor.equals("Black"))
      penColor = Color.rgb (20,20,20);
    
    strokePaint = new Paint();
    if (strokePaint == null) return;
    
    strokePaint.setAntiAlias(true);        
    strokePaint.setDither(true); 
    strokePaint.setColor( penColor );
    strokePaint.setStyle( Paint.Style.STROKE );   // not fill
    strokePaint.setStrokeJoin( Paint.Join.ROUND );
    strokePaint.setStrokeCap( Paint.Cap.ROUND );
    strokePaint.setStrokeWidth( strokeWidth );

    // ------------------ adjust size to get

    if (appState != null) {
      NoteBitmaps.drawPageThumbnail(appState, 1);
      // notePadBitmap is read only after the thumbnail call; if it is still null, the 100x100
      // defaults stay.
      if (appState.notePadBitmap != null ) {
        bitmapHeight = appState.notePadBitmap.getHeight ();
        bitmapWidth = appState.notePadBitmap.getWidth ();
      }      
    }

    // ------------------ measure canvas

    if (canvasBounds == null) return;
    if (undoButtonRect == null) return;
    if (appState == null) return;

    // Margins are 2.5% left and right, 5% top and 2.5% bottom. For a 400x600 bitmap this gives
    // left 10, top 30, right 390, bottom 585; the offsets are still 0 at this point.
    canvasBounds.left  = (int) ( offsetX + (bitmapWidth * 0.025f ));
    canvasBounds.top   = (int) ( offsetY + (bitmapHeight * 0.05f ));
    canvasBounds.right = (int) ( offsetX + (bitmapWidth * 0.975f ));
    canvasBounds.bottom= (int) ( offsetY + (bitmapHeight  * 0.975f ));

    // ------------------ undo-button
    
    undoText = context.getString( R.string.undo_text );

    float undoTextWidth = AppSettings.measureTextWidth ( textPaint, undoText );
    float undoTextHeight = AppSettings.measureTextHeight( textPaint, undoText);
    
    // The label is centered horizontally, with its baseline at 97.5% of the height, the same line
    // as canvasBounds.bottom (585 on a 600 pixel bitmap).
    textX = (bitmapWidth - undoTextWidth) / 2.0f;
    textY = (bitmapHeight * 0.975f);

    float inset = AppSettings.scale (10); 
    
    // The button extends inset beyond the text on every side. The top also subtracts the text
    // height, because textY is the baseline.
    undoButtonRect.left = (int)(textX - inset);
    undoButtonRect.right = (int)(textX + undoTextWidth + inset);
    undoButtonRect.bottom = (int)(textY + inset);
    undoButtonRect.top = (int)(textY - undoTextHeight - inset);
    
    // ------------------ lowest allowed Y-value at top edge of canvas

    topLimit = (int) (bitmapHeight * 0.2f);
    
    // ------------------ bitmap & canvas
    
    if (canvasBounds == null) return;
    if (undoButtonRect == null) return;

    // ARGB_4444 keeps alpha, so cleared pixels are transparent and whatever lies behind the view
    // shows through. The size is that of notePadBitmap, or 100x100 when none exists.
    bitmap = Bitmap.createBitmap (bitmapWidth, bitmapHeight, 
        Bitmap.Config.ARGB_4444);
    if (bitmap == null) return;
    
    bitmapCanvas = new Canvas( bitmap );
    if (bitmapCanvas == null ) return;
    
    // ------------------ 

    currentPath = new Path();
    if (currentPath == null) return;

    // copy of the last finished stroke, erased by undo
    
    savedPath = new Path();
    if (savedPath == null) return;

    setKeepScreenOn (true);
    
  }

  // *******************************************************************
  
  // quick check to see if point is inside drawable area
  
  private boolean isInside ( float x, float y ) {
    if (x < canvasBounds.left)
      return false;
    if (x > canvasBounds.right)
      return false;
    if (y < canvasBounds.top)
      return false;
    if (y > canvasBounds.bottom)
      return false;
    return true; 
  }
  
  // *******************************************************************

  // canvas to clear only if not in readonly display

  public final void clear (  ) {
    if (readOnly) return;
    if (bitmapCanvas == null) return;
    if (savedPath == null) return;
    if (textPaint == null) return;
    
    // CLEAR mode replaces every pixel with full transparency instead of blending transparent paint
    // over it.
    bitmapCanvas.drawColor(android.graphics.Color.TRANSPARENT, 
       PorterDuff.Mode.CLEAR );
    
    // remove last copy of user drawing
    savedPath.reset( );
    
    // gray undo label
    textPaint.setColor( Color.GRAY );
    
    invalidate();
  }

  // *******************************************************************

  // saves the drawing as PNG, returns the file path or null

  public final String saveToFile ( ) {

    String fullPath = null;

    if (bitmap == null) return ( null );
    
    String sdcardRoot = Environment.getExternalStorageDirectory().getPath();
    if (sdcardRoot == null) return ( null );
    
    String sdcardDir = sdcardRoot + "/PocketNote/TouchNotes";
 
    if (StorageUtils.ensureDirectory(sdcardDir)) {
      // The file name is the current time in milliseconds, with no extension.
      fullPath = sdcardDir + "/" + System.currentTimeMillis ();
      if (fullPath == null) return ( null );
      
      try { 
        OutputStream picOut = new FileOutputStream( fullPath );
        // PNG is lossless, so compress ignores the quality value 50.
        boolean wasSuccessful = bitmap.compress ( 
           Bitmap.CompressFormat.PNG, 50, picOut );
        picOut.close ();
        // The path is returned only when compress reports success; any of the caught exceptions
        // falls through to null.
        if (wasSuccessful) return ( fullPath );
        else return( null );
      }
      catch( FileNotFoundException e ) {}
      catch( IOException e ) {}
      catch( SecurityException e ) {}
    }

    return ( null );
  }

  // *********************************************************************

  @Override
  protected void onDraw (Canvas externalCanvas) {

    if (textPaint != null && strokePaint != null && bitmap != null &&
        currentPath != null && externalCanvas != null) {
    
      externalCanvas.drawBitmap( bitmap, 0, 0, textPaint );

      // stroke currently in work
      externalCanvas.drawPath( currentPath, strokePaint );

      // undo-button, to be disabled in preview mode
      if (!readOnly) {
        // The label is gray while there is nothing to undo and black after a counted stroke.
        externalCanvas.drawText( 
          undoText, textX, textY, textPaint );
      }
    }
    
    super.onDraw( externalCanvas );
  }

  // *********************************************************************

  @Override
  protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {

    // A measureMode of 10 takes the spec sizes whatever their mode. Any other value reports the
    // bitmap size and ignores the parent's limits.
    if (measureMode == 10 )
      // full-screen mode
      super.setMeasuredDimension( MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec) );
    else
      // adjusted to actual size of offscreen bitmap
      setMeasuredDimension (bitmapWidth, bitmapHeight );
  }

  // *****************************************************************
  // called after assigning loaded image to view
  // *****************************************************************

  public void setBitmap ( Bitmap loadedBitmap ) {
    if (bitmapCanvas == null) return;
    if (loadedBitmap == null) return;
    if (textPaint == null) return;
    // Draws over the current content at 0,0 without clearing it first and without requesting a
    // redraw.
    bitmapCanvas.drawBitmap ( loadedBitmap, 0, 0, textPaint );
  }

  // *********************************************************************

  // stores reference to main-handler, allowing this view
  // to report changed data to the main-activity

  public void setMessageHandler ( Handler passedHandler ) {
    messageHandler = passedHandler;
  }

  // *********************************************************************

  @Override
  public boolean onTouchEvent ( MotionEvent event) {

    if (event == null) return ( true );
    
    boolean        hit = false;

    // get coordinates for X,Y
    final float x = event.getX();
    final float y = event.getY();
    // Touches above topLimit (20% of the bitmap height, e.g. 120 on a 600 pixel bitmap) return
    // false before the readOnly test, so the event is not consumed and no redraw is requested.
    if (y < topLimit) return ( false );
    
    if (readOnly) return ( true ); // no editing/saving in preview-mode

    switch (event.getAction())
    {
      // --------------------------------------------------------------
      case MotionEvent.ACTION_DOWN:
        
        if (currentPath == null) break;

        // Reset on every down, including a tap on the undo button.
        currentPath.reset();
        
        // no points collected yet for this stroke
        pointCount = 0;

        // ------------------ check if undo-button was hit
        
        if ((x > undoButtonRect.left) && (x < undoButtonRect.right) &&
            (y > undoButtonRect.top) && (y < undoButtonRect.bottom)) {  

          // The undo button is tested before isInside because it lies partly inside canvasBounds,
          // so a tap on it never starts a stroke. The strict comparisons exclude the rectangle's
          // edges.
          if (savedPath != null && bitmapCanvas != null &&
              strokePaint != null && clearMode != null) {
                      
            // erase last stroke from canvas-bitmap
            strokePaint.setXfermode( clearMode );
            // The erase pass uses eraseWidth, built from 4 instead of 2, so that CLEAR also
            // removes the anti-aliased edges of the stroke. Width and xfermode must be restored
            // right after, because this same paint draws every later stroke.
            strokePaint.setStrokeWidth( eraseWidth  );
            // savedPath holds only the last finished stroke, so there is a single undo step;
            // tapping again clears the same path a second time.
            bitmapCanvas.drawPath( savedPath, strokePaint);
            strokePaint.setStrokeWidth( strokeWidth );
            strokePaint.setXfermode( null );        

            // gray undo label
            textPaint.setColor( Color.GRAY );
          }

          break; // from-case
        }
        
        // ------------------ store first point of stroke
        hit = isInside (x,y);
        // Strokes start only inside canvasBounds. A down outside leaves drawing false, so the MOVE
        // and UP events that follow are ignored.
        if (hit) {
          drawing = true;
          currentPath.moveTo( x, y );

          lastX = x;
          lastY = y;
        }
        break;

        // --------------------------------------------------------------
        case MotionEvent.ACTION_MOVE:

          if (currentPath == null) break;

          if ( !drawing ) break;

          hit = isInside (x,y);
          // A move outside the bounds is skipped without ending the stroke; coming back inside
          // continues with a curve from the last inside point.
          if (!hit) break;

          // -----------------
          
          final float dx = Math.abs(x - lastX);
          final float dy = Math.abs(y - lastY);
          // Only a move of at least 4 pixels on either axis adds a segment and counts a point.
          // Smaller jitter leaves lastX and lastY unchanged, so a tap with no real movement keeps
          // pointCount at 0. The quadTo uses the previous point as control and the midpoint as
          // end: from (10,10) to (20,14) the curve ends at (15,12), so the path trails the finger
          // by half a step.
          if ((dx >= 4) || (dy >= 4)) {

            // count points of this stroke
            pointCount++;

            // draw strokes into finger-tracking path
            
            currentPath.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);
            lastX = x;
            lastY = y;
          }

          // -----------------
        break;

        // --------------------------------------------------------------
        case MotionEvent.ACTION_UP:

          if (currentPath == null) break;
          if (savedPath == null) break;
          if (bitmapCanvas == null) break;
          if (strokePaint == null) break;

          if ( !drawing) break;
          // Cleared before committing, so a repeated ACTION_UP cannot draw the stroke into the
          // bitmap twice.
          drawing = false;
          
          // Closes the half step the midpoint curves leave open, ending the stroke at the last
          // accepted point.
          currentPath.lineTo(lastX, lastY);

          // draw current stroke into canvas
          bitmapCanvas.drawPath( currentPath, strokePaint );

          // A stroke with no counted move is still drawn into the bitmap, but it does not become
          // undoable and does not mark the note modified.
          boolean wasDrawn = (pointCount > 0);
          
          if (wasDrawn) {

            // inform main-thread about changed data
            
            if ( !(appState.modified) ) {
              appState.modified = true;

              if (messageHandler != null) {
                Message handlerMessage = Message.obtain( 
                  messageHandler, 0 , "TEXT_DATA_CHANGED");
                if ( handlerMessage != null ) {
                  handlerMessage.sendToTarget();
                }
              }
            }
            
            // -----------------------------------------
            
            savedPath.set( currentPath );

            // black undo label, last stroke can be undone
            textPaint.setColor( Color.BLACK );
          }

          // no points collected: nothing to undo

          if (!wasDrawn) {
            savedPath.reset();
            textPaint.setColor( Color.GRAY );
          }

          // prevent stalled drawing for next stroke
          currentPath.reset();
          
        break;

      // --------------------------------------------------------------
    }

    invalidate();
    return ( true );
  }
  
  // *********************************************************************

}

// ***********************************************************************
