package com.taldeno.pocketnote;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds app-wide state: static display metrics, preference flags and the page list, plus
 * per-instance bitmaps, media objects and date formatting. The static context is set by the
 * constructor, and every preference and resource helper depends on it.
 */
public final class AppSettings {
    public static Context context = null;	// application context

    private boolean soundReady = false;		// flag if sound preloading is done
    private static boolean legacyFlag = false;
    private static boolean soundEnabled = false;	// flag if sounds are enabled (set by preferences)

    public static boolean textShadow = false;		// flag for text shadow (set by preferences)
    public static boolean showNoteMarks = true;		// flag for note marks (set by preferences)
    public static boolean loginPinEnabled = false;	// flag if PIN login is enabled (set by preferences)

    public static int screenDensity = 160;	// screen density (at init time)
    public static int screenWidth = 0;		// screen width (at init time)
    public static int screenHeight = 0;		// screen height (at init time)
    
    public static int statusBarHeight = 0, dividerHeight = 0, buttonBarHeight = 0;	// main screen bar heights (set by the main screen)
    
    public static float scaleX = 0.0f, scaleY = 0.0f;		// scale factors (original image to current width / height)
    private static Rect textBounds = new Rect(0,0,0,0);		// scratch rectangle to store text dimensions
    public static Paint paint = null;						// paint object used for text drawing
    
    // List of application pages used by the main and edit view
    public static ArrayList<Note> pageList = new ArrayList<Note>();		// application page list (weird interface: first is selected page)
    
    public Rect rect = new Rect(0,0,0,0);	// rectangle object
    
    // Application bitmap objects
    public Bitmap pushButtonBitmap = null;	// push buttons
    public Bitmap displayBitmap = null;		// note display
    public Bitmap photoBitmap = null;		// photo frame
    public Bitmap mainListBitmap = null;	// main view list background
    public Bitmap mainLogoBitmap = null;	// Main view logo
    public Bitmap listBitmap = null;		// App view list background
    public Bitmap keyBitmap = null;			// key background
    public Bitmap notePadBitmap = null;		// note pad page
    public Bitmap halfNotePadBitmap = null;	// half-height note pad page
    
    // custom message handler
    public Handler handler = null;
    
    // access to central members of the application
    public MainActivity mainActivity = null;

    // note database (also keeps the sort order)
	public NoteDatabase database = null;
    
	// application page selection data (saved in instance state of the edit activity)
	public long[] newestTimes = new long[4];		// newest note timestamp of each note kind
	public int[] noteCounts = new int[4];		// note count of each note kind
	public int selectedIndex = -1;							// index with selected page
	
	// private objects for date formatting
    private Date date = null;				// date object to hold dates / times
    private SimpleDateFormat dateFormat = null;
    
    public String dateFormatPattern = "dd.MM.yyyy  HH:mm";	// default date format pattern
    
    public VoiceRecorder recorder = null;		// voice recorder object
    public MediaPlayer mediaPlayer = null;		// media player object
    
    // Application settings (some of them restored from shared preferences)
    public String theme = "";								// currently used theme
    public String defaultTheme = "Blue";					// default theme
    public boolean themeChanged = false;					// flag if theme has changed

    public String notepadColor = "Yellow";					// note background color
    public boolean notepadColorChanged = false;				// flag if note background color has changed

    public boolean dateFormatChanged = false;				// flag if date format has changed
    
    // note colors (set by preferences)
    public String notepadTextColor = "White";				// note text color
    public String notepadLinkColor = "Red";					// note link color
    public String notepadLineColor = "Blue";				// note line color
    public String notepadDrawingColor = "Red";				// note drawing color
    public boolean modified = false;				// flag if the open note has unsaved changes
    public String enteredCode = "";						// code typed on the keypad
    
    // password of the encrypted note being opened or saved
    public String notePassword = "";							// note password

    // Custom message handler
    public Handler messageHandler = null;

    public String licenceStatus = "";					// licence check status text
    public int licenceCode = 0;							// licence code, 789 when allowed
    
    // Soundpool object and dictionary with IDs for sounds in that pool
    private SoundPool soundPool;
    private HashMap soundIds;
    
    // Utility function to return an X offset such that a text with the given width is centered
    public final static float getCenteredLeft(RectF rect, float textWidth)
    {
    	if(rect == null)
    		return 0.0f;
    	
        // Half of the leftover width goes on each side. For a rect from 10 to 110 and a text width
        // of 40, the result is 10 + (100 - 40) / 2 = 40. If the text is wider than the rect, the
        // result is left of rect.left.
        return rect.left + (((rect.right - rect.left) - textWidth) / 2.0f);
    }

    // Utility function to scale an integer to the current screen density
    public final static int scale(int value)
    {
    	// Scales from the 160 dpi baseline with integer math, so the result truncates. For
    	// example, 10 at density 240 gives 2400 / 160 = 15, and 3 at density 120 gives 360 / 160 =
    	// 2.
    	return ((screenDensity * value) / 160);
    }
    
    // Utility function to return the height of the given text
    public final static int measureTextHeight(Paint paint, String text)
    {
        if(paint == null) return 0;
        if(text == null) return 0;
        if(textBounds == null) return 0;
        
	    // textBounds is one shared static scratch rectangle, so these measure calls are only
	    // correct when made from one thread at a time.
	    paint.getTextBounds(text, 0, text.length(), textBounds);
	    
	    return textBounds.height();
    }
    
    // Utility function to return the width of the given text
    public final static int measureTextWidth(Paint paint, String text)
    {
        if(paint == null) return 0;
        if(text == null) return 0;
        if(textBounds == null) return 0;
        
	    paint.getTextBounds(text, 0, text.length(), textBounds);
	    
	    return textBounds.width();
    }
    
    /**
     * Returns the index just past the last space at which the prefix from index 0 still fits in
     * the given width, or 0 if the first word already overflows. It returns -1 on null input. With
     * no further space it returns the current position, so the remaining text is treated as
     * fitting without being measured.
     */
    public final static int findWrapIndex(String text, float width, Paint paint)
    {
    	if(paint == null) return -1;
    	if(text == null) return -1;
    	
    	int position = 0;
    	final int textLength = text.length();
    	final int maxLoop = 20;		// arbitrary maximum count of loops (avoid hanging)
    	
    	// The loop is capped at 20 words. Text with more fitting words is cut at the 20th boundary
    	// even if more would fit.
    	for(int loop = 0; loop < maxLoop; loop++)
    	{
        	int spacePosition = text.indexOf(' ', position);
        	
        	if(spacePosition < 0) return position;			// last part already less than maximum width?
        	if(spacePosition > textLength) return position;	// position past end of text?
        	
        	String line;
        	try
            {
        		line = text.substring(0, spacePosition);	// line starts from index zero
            }
	    	catch(IndexOutOfBoundsException ex)
	    	{
	    		Log.v("PocketNote", "" + ex);
	    		return position;
	    	}
	    	
	    	// Each measurement covers the whole prefix from index 0, not just the next word, so a
	    	// wrap is decided on the full line width.
	    	if(measureTextWidth(paint, line) > width)	// too long? Return previous position
	    		return position;
	    	else
	    	{
	    		// update position and continue
	    		position = spacePosition + 1;	// one space after word
	    	}
    	}

    	return position;
    }
    
    // Utility function to return a part of the given date / time string
    public final static String extractDatePart(String timeString, int part)
    {
    	if(timeString == null) return "";

    	try
    	{
	    	int size = timeString.length();
	    	
	    	if(size <= 0) return "";
	    	
	    	String result = "";
	    	
	    	if(part == 1) result = timeString.substring(0, size - 5);
	    	if(part == 2) result = timeString.substring(size - 5, size);
	    	
	    	return result;
    	}catch(IndexOutOfBoundsException ex)
    	{
    		Log.v("PocketNote", "" + ex);
    		return "";
    	}
    }
    
    // Utility function - read a preference string from the preference manager
    public final static String getPreferenceString(String key, String defaultValue)
    {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	
	    if(pref == null) return "";
			    
    	return pref.getString(key, defaultValue);
    }
    
    /**
     * Sets a fixed 480x800 reference size rather than measuring the display. loadScaleFactors
     * divides these values by the reference image size.
     */
    public static void initScreenSize()
    {
    	// fixed reference screen size
    	screenWidth = 480;
    	screenHeight = 800;
    }
    
    // Puts the given page first in the page list; a copy of the previous first page goes to the given index
    public static boolean selectPage(Note page, int index)
    {
    	if(pageList == null) return false;
    	if(index == 0) return false;
    	
    	// Calling get(0) on an empty list throws; only a null list is guarded.
    	Note firstPage = pageList.get(0);
    	if(firstPage == null) return false;
    	
    	Note firstCopy = new Note(firstPage);
    	pageList.set(0, page);
    	pageList.set(index, firstCopy);
    	
    	return true;
    }
    
    /**
     * Overwrites the static context, so the most recently constructed instance decides the context
     * for every static helper.
     */
    public AppSettings(Context ctx)
    {
    	context = ctx;
    }

    // Utility function - write a preference string to the preference manager
    public final static boolean putPreferenceString(String key, String value)
    {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	
	    if(pref == null) return false;

	    SharedPreferences.Editor editor = pref.edit();
	    if(editor == null) return false;
				    
    	editor.putString(key, value);
    	
    	// commit() writes synchronously and its result is ignored, so true only means the write
    	// was attempted.
    	editor.commit();
    	
    	return true;
    }
    
    // dynamic scaling requires scale factors computed from default image size
    // ensure that scale factor reference is filled
    public static boolean loadScaleFactors()
    {
    	// A scaleX of 0 means the factors have not been computed yet. Once set, they are never
    	// recomputed, even if the screen size changes later.
    	if(scaleX != 0.0f) return true;	// already done? We are fine...
    	
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;    	// we just request dimensions
        options.inScaled = false;				// there is no scaling of dimensions
    	
        // read image dimensions
        BitmapFactory.decodeResource(context.getResources(), R.drawable.back_blue, options);
        
        // sanity check
        if(options.outWidth <= 0) return false;
        if(options.outHeight <= 0) return false;
        
        // ensure scale factors - requested size / default size
        scaleX = (float)screenWidth / (float)options.outWidth;
        scaleY = (float)screenHeight / (float)options.outHeight;
        
        return true;
    }
    
    /**
     * The Date and SimpleDateFormat are cached per instance and reused, so this method is not safe
     * to call from several threads. A null format means dateFormatPattern is used. It returns null
     * on an invalid pattern.
     */
    public final String formatDate(long timestamp, String format)
    {
    	if(date == null)
    		date = new Date();

    	if(date == null) return null;
    	
    	if(dateFormat == null)
        	// not yet created? create date format with the current pattern
        	dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.ENGLISH);

    	if(dateFormat == null) return null;
        
    	date.setTime(timestamp);
    	
    	// if no format string is given use default format
    	if(format == null)
    		format = dateFormatPattern;
    	
    	try
    	{
    		// The pattern is applied on every call because the shared formatter may still hold the
    		// pattern from a previous call.
    		dateFormat.applyPattern(format);
    	}
    	catch(NullPointerException ex)
    	{
    		Log.v("PocketNote", "" + ex);
    		return null;
    	}
        catch(IllegalArgumentException ex)
    	{
    		Log.v("PocketNote", "" + ex);
    		return null;
    	}
    	
    	return dateFormat.format(date);
    }
    
    public final void sendMessage(String text)
    {
    	if(messageHandler == null) return;
    	if(text == null) return;

    	Message msg = Message.obtain(messageHandler, 0, text);
    	if(msg == null) return;
    	
    	msg.sendToTarget();
    }
    
    // sets application background
    public final boolean applyTheme(Activity activity)
    {
		if(activity == null) return false;
	
		Window window = activity.getWindow();
		if(window == null) return false;

		int imageId = R.drawable.back_blue_xml;

		// Unknown theme names fall back to the blue background set just above.
		if(theme.equals("Gray")) imageId = R.drawable.back_gray_xml;
		if(theme.equals("Blue")) imageId = R.drawable.back_blue_xml;
		if(theme.equals("Leather")) imageId = R.drawable.back_leather_xml;
		if(theme.equals("Sand")) imageId = R.drawable.back_sand_xml;
		if(theme.equals("Lemon")) imageId = R.drawable.back_lemon_xml;
		
		window.setBackgroundDrawableResource(imageId);	
		
		return true;
    }
    
    public final boolean initSounds(Context context)
    {
    	// already done or no context to load from?
    	if(soundReady)	return false;
    	if(context == null) return false;
    	
    	// The pool allows at most 4 simultaneous streams. The click sound is stored under key 1,
    	// and playClick looks it up under the same key.
    	soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
    	if(soundPool == null) return false;
    	
    	final int soundResource = R.raw.click_ogg;	// we load click sound
    	final int soundId = 1;						// id of the click sound in the pool dictionary
    	
    	soundIds = new HashMap();
	    if(soundIds == null) return false;
    	
    	soundIds.put(soundId, soundPool.load(context, soundResource, 1));
    	
    	soundReady = true;	// we finished sound preloading
    	return true;
    }
    
    /**
     * In initMode, theme and color are flagged as changed even when their values are equal, so the
     * first caller applies them. It returns true only for theme or color changes; a date format
     * change is reported solely through dateFormatChanged.
     */
    public final boolean loadSettings(boolean initMode)
    {
    	// Get a copy of the application preferences
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	if(pref == null) return false;
    	
    	themeChanged = false;		// assume theme has *not* changed
    	notepadColorChanged = false;//	note background color has *not* changed
    	dateFormatChanged = false;	//	date format has *not* changed
    	
    	// get application theme from preferences - default is the default theme
    	String newTheme = pref.getString("theme", defaultTheme);
    	if(!theme.equals(newTheme) || initMode)
    	{
			theme = newTheme;		// we changed theme
			themeChanged = true;	// update flag
    	}
    	
    	// get application note color from preferences - default is white
    	String newColor = pref.getString("notepad_color", "White");
    	if(!notepadColor.equals(newColor) || initMode)
    	{
			notepadColor = newColor;	// we changed color
			notepadColorChanged = true;	// update flag
    	}

    	notepadTextColor = pref.getString("notepad_textcolor", "Black");
    	notepadLinkColor = pref.getString("notepad_linkcolor", "Red");
    	notepadLineColor = pref.getString("notepad_linecolor", "Blue");
    	notepadDrawingColor = pref.getString("notepad_drawingcolor", "Red");

    	// default: sound not enabled
    	soundEnabled = pref.getBoolean("use_sound", false);

    	// default: show note marks
    	showNoteMarks = pref.getBoolean("show_notemarks", true);

    	// default: do not show text shadow
    	textShadow = pref.getBoolean("text_shadow", false);

    	// default: no login PIN on start
    	loginPinEnabled = pref.getBoolean("login_pin", false);

    	// get date format from preferences - default is DD.MM.YYYY
    	String newFormat = pref.getString("dateformat", "DD.MM.YYYY");
    	String oldFormat = dateFormatPattern;
    	
    	// Format values other than the two known ones leave the current pattern unchanged.
    	if(newFormat.equals("DD.MM.YYYY"))
    		dateFormatPattern = "dd.MM.yyyy  HH:mm";
    	if(newFormat.equals("MM.DD.YYYY"))
    		dateFormatPattern = "MM.dd.yyyy  HH:mm";
	    	
    	if(!dateFormatPattern.equals(oldFormat))
    	{
    		dateFormatChanged = true;
    		// enforce destruction of date format object to re-create new one
    		dateFormat = null;
    	}
    	
    	// return true if theme or color has changed
    	return (themeChanged || notepadColorChanged);
    }
    
    public final String getNotePassword()
    {
    	return notePassword;
    }

    public final void setNotePassword(String text)
    {
    	notePassword = text;
    }
    
    public final boolean playClick()
    {
    	// sanity check - is sound system ready and enabled?
    	if(soundPool == null) return false;
    	if(soundIds == null) return false;
    	if(soundEnabled == false) return false;
    	if(soundReady == false) return false;

    	final int soundId = 1;						// id of the click sound in the pool dictionary
    	// intValue throws if key 1 is absent; initSounds always stores it before setting
    	// soundReady.
    	final Integer object = (Integer)soundIds.get(soundId);
    	final int scratch = object.intValue();		// extract id as int from object
    	
    	soundPool.play(scratch, 1, 1, 1, 0, 1);
    	
    	return true;
    }
    
    /**
     * Each bitmap loader returns false if the bitmap is already loaded, so false does not
     * necessarily mean the load failed.
     */
    public final boolean loadKeyBitmap()
    {
    	if(keyBitmap != null) return false;
    	if((keyBitmap = NoteBitmaps.loadScaledBitmap(R.drawable.key, 1, 0.0f, 0.0f, this))!= null)
    		return true;
    	
    	return false;
    }
    
    public final boolean loadMainBitmaps()
    {
    	if(mainListBitmap != null) return false;

    	mainListBitmap = NoteBitmaps.loadScaledBitmap(R.drawable.mainlistview, 1, 0.0f, 0.0f, this);
    	mainLogoBitmap = NoteBitmaps.loadScaledBitmap(R.drawable.mainviewlogo, 1, 0.0f, 0.0f, this);

    	// Success depends on the list bitmap only. A missing logo bitmap does not affect the
    	// result.
    	return mainListBitmap != null;
    }
    
    public final boolean loadListBitmap()
    {
    	if(listBitmap != null) return false;
    	if((listBitmap = NoteBitmaps.loadScaledBitmap(R.drawable.listview, 2, 0.0f, 0.0f, this))!= null)
    		return true;
    	
    	return false;
    }
    
    public final boolean loadPushButtonBitmap()
    {
    	if(pushButtonBitmap != null) return false;
    	if((pushButtonBitmap = NoteBitmaps.loadScaledBitmap(R.drawable.pushbutton, 2, 0.0f, 0.0f, this))!= null)
    		return true;
    	
    	return false;
    }
    
    public final boolean loadDisplayBitmap()
    {
    	if(displayBitmap != null) return false;
    	if((displayBitmap = NoteBitmaps.loadScaledBitmap(R.drawable.display, 2, 0.0f, 0.0f, this))!= null)
    		return true;
    	
    	return false;
    }
    
    // release the current recorder object
    public final boolean releaseRecorder()
    {
    	if(recorder == null) return false;
    	
    	// release recorder and set recorder object to null to indicate recording is not yet started
    	recorder.release();
    	recorder = null;
    	
    	return true;
    }

    // release the current media player object
    public final boolean releasePlayer()
    {
    	if(mediaPlayer == null) return false;
    	
    	// release player and set player object to null
    	mediaPlayer.release();
    	mediaPlayer = null;
    	
    	return true;
    }
}
