/*
 * Runs the entry screen: a list of four note types (0 text, 1 audio, 2 photo, 3 hand) plus help,
 * quit, settings and lock buttons, and opens each type's list screen with startActivityForResult
 * and its own request code. onCreate sizes the screen into static AppSettings fields, loads
 * settings and theme, and then either fills the list or, when started by one of four widget
 * actions, opens that note screen at once and marks the run as widget-driven. Opening a list
 * requires appState.licenceCode to be 789 and, while locked, a code that matches the stored PIN
 * hash. onActivityResult handles every returning screen: it unlocks, reloads note counts,
 * refreshes the adapter, or quits after a widget-started note.
 */
package com.taldeno.pocketnote;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

// An entry screen and main menu to fire new notes.

public class MainActivity extends Activity implements 
AdapterView.OnItemClickListener, View.OnClickListener {

  // *******************************************************************  
  // widgets
  // *******************************************************************  

  private ListView      noteListView = null;
  
  /**
   * onCreate looks these buttons up, and onClick compares the clicked view to each one by
   * reference, so a button that findViewById did not find stays null and never matches.
   */
  private ImageButton   helpButton = null;
  private ImageButton   quitButton = null;
  private ImageButton   menuButton = null;
  /**
   * updateLockButtons enables this button only while the app is locked. quitApp and the settings
   * result enable it again when the PIN option is on.
   */
  private ImageButton   lockButton = null;
  
  /**
   * Holds the note type chosen on the list (0 to 3), or -1 for none. It survives the trip to the
   * code screen so the 666 result can open that list after a correct code. The lock button sets
   * -1, so a correct code there only unlocks.
   */
  private int     selectedNoteType = -1;
  
  /**
   * Only created when onCreate completes normal setup. On the widget path it stays null, and
   * refreshList then returns false.
   */
  MainListAdapter adapter = null;

  boolean         resumed = false;
  /**
   * True once a matching code was entered. It gates both the options menu and its item handler.
   */
  private boolean unlocked = false;
  
  /**
   * Runs MainUpdateTask 2000 ms after normal setup in onCreate.
   */
  private Handler  uiHandler = new Handler(); // for delayed update task
  
  LicenseHelper   licenceChecker = null;
  AppSettings     appState;
          
  /**
   * Set when onCreate took the widget path. quitApp then skips NoteList.clearNotes.
   */
  private boolean fromWidget = false;
  /**
   * Passed to appState in initLicence and to ExportDialog, so that code can post messages back to
   * this activity.
   */
  public final Handler messageHandler = new MainHandler( this );
    
  // *******************************************************************

  private void updateLockButtons ( boolean locked ) {
    // If either button is null, the method returns and leaves unlocked unchanged. Otherwise the
    // two branches are exclusive and always leave the lock and menu buttons in opposite enabled
    // states.
    if (lockButton == null) return;
    if (menuButton == null) return;

    if (!locked) {
      unlocked = true;
      lockButton.setEnabled (false);
      menuButton.setEnabled (true);
    }

    if (locked) {
      unlocked = false;
      lockButton.setEnabled (true);
      menuButton.setEnabled (false);
    }
  }

  // *******************************************************************
    
  private boolean needsLogin () {
    
    // Returns true (prompt needed) when state or either button is null. Once unlocked, it returns
    // false. While locked, it returns true only when the loginpin preference is non-empty, so with
    // no PIN stored a list click opens the list directly.
    if (appState == null) return ( true );
    if (lockButton == null) return ( true );
    if (menuButton == null) return ( true );

    if (!unlocked) {
      if (AppSettings.getPreferenceString (
        "loginpin", "").length() > 0) return ( true );
    }
    
    return( false );
  }
  
  // *******************************************************************
  
  private boolean openSettings ( ) {
    // onActivityResult matches request code 111 to reload settings and theme on return.
    startActivityForResult( 
      new Intent(this, SettingActivity.class ), 111);
    return ( true );
  }
  
  // *******************************************************************
  
  private void openCodeScreen ( ) {
    // With request code 666, onActivityResult checks appState.enteredCode against the stored
    // loginpin hash.
    startActivityForResult( 
      new Intent( this, CodeActivity.class ), 666);
  }

  // *******************************************************************

  private boolean openTextNotes ( ) {
    if (appState == null) return ( false );
    
    // Loads type 0 notes into the shared appState before the list screen starts. Request code 222
    // routes its return to the count reload in onActivityResult.
    NoteList.loadNotes (appState, 0);
    
    startActivityForResult(
      new Intent ( this, 
        TextNotesListActivity.class ), 222);

    return ( true );
  }

  // *******************************************************************

  private boolean openAudioNotes ( ) {
    if (appState == null) return ( false );

    // Same pattern for type 1. The 333 return also releases the recorder and player.
    NoteList.loadNotes (appState, 1);
    
    startActivityForResult(
      new Intent ( this, 
        AudioNotesListActivity.class ), 333);

    return ( true );
  }

  // *******************************************************************
  
  private boolean openPhotoNotes ( ) {
    if (appState == null) return ( false );
    
    // Same pattern for type 2, returning with request code 444.
    NoteList.loadNotes (appState, 2);
    
    startActivityForResult(
      new Intent ( this, 
        PhotoNotesListActivity.class ), 444);
    
    return ( true );
  }
  
  // *******************************************************************

  private boolean openHandNotes ( ) {
    if (appState == null) return ( false );
            
    // Same pattern for type 3, returning with request code 555.
    NoteList.loadNotes (appState, 3);
    
    startActivityForResult(
      new Intent ( this, 
        HandNotesListActivity.class ), 555);
    
    return ( true );
  }
  
  // *******************************************************************
  
  private void quitApp ( ) {

    // Without shared state, it only finishes.
    if (appState == null) {
      finish();
      return;
    }
    
    // A normal run clears the loaded notes, while a widget-started run keeps them.
    if (!fromWidget) {
      NoteList.clearNotes (appState);
    }

    // Releases the recorder and player held in the shared state before the activity finishes.
    if (appState.recorder != null) appState.recorder.release ();
    if (appState.mediaPlayer != null) appState.releasePlayer ();

    if (AppSettings.loginPinEnabled ) {
      lockButton.setEnabled (true);
    }

    finish();
  }
  
  // *******************************************************************
  
  private boolean measureStatusBar ( ) {
    // Runs only while AppSettings.statusBarHeight is 0. The first click or list click after normal
    // setup measures it, and later calls return false at once.
    if (appState == null) return ( false );

    // only do this once
    
    if (AppSettings.statusBarHeight != 0) return ( false );
    
    // measure status-bar height in pixels
    // -----------------------------------
    
    Rect frame= new Rect();
    // Takes the top of the window's visible display frame as the status bar height. It stays 0
    // when there is no window.
    Window window= getWindow();
    int statusTop = 0;
    
    if (window != null) {
      window.getDecorView().getWindowVisibleDisplayFrame(frame);
      statusTop= frame.top;
    }
    
    // -----------------------------------
    
    if ( statusTop == 0 ) statusTop = 1;
    
    // A zero measurement is stored as 1, so the once-only check above still sees a value. onCreate
    // treats 1 or less as unknown and falls back to 42 scaled by scaleY.
    AppSettings.statusBarHeight = statusTop;

    return ( true );
  }

  // *******************************************************************

  protected final void initLicence ( ) {
    // Gives appState the message handler before the checker is built with this activity and state.
    if (!(appState != null)) return;
    
    // -------------------------------------
      
    appState.messageHandler = messageHandler;
    licenceChecker = new LicenseHelper( MainActivity.this, appState );
    
    if (!(licenceChecker != null)) {
      appState.licenceStatus = "INIT FAILED";
      appState.licenceCode = 0;
      return;
    }

    // --------------------------------------------------------

    else if (licenceChecker.checkDeviceId()) {
      
      // A device id accepted by checkDeviceId skips the licence check and sets licenceCode 789.
      // onItemClick requires that value before opening any list.
      appState.licenceStatus = "VALID IMEI - NO LICENCE NEEDED";
      appState.licenceCode = 789;

      return;
    }
    
    else if (licenceChecker.initLicense() != 126608) { 
      // Any initLicense return other than 126608 stops here with licenceCode 0. Only on that value
      // does startLicenseCheck run.
      appState.licenceStatus = "INIT LICENCECHECK FAILED";
      appState.licenceCode = 0;
      return;
    }
    
    // -------------------------------------------------
    
    licenceChecker.startLicenseCheck();
  }
    
  // *******************************************************************

  public final void exportNotes ( int exportSetting ) {
    // Clears the export folder and builds export.html through NoteList. Then, by the field that
    // ExportDialog.extractSetting reads at index 2, it either opens the page (1) or shares every
    // file in the folder (0). Other values do nothing after the build.
    if (appState == null) return;

    String sdcardRoot = Environment.getExternalStorageDirectory().getPath();
    if (sdcardRoot == null) return;
    
    String exportDir = sdcardRoot + "/PocketNote/Export";
    if (exportDir == null) return;

    // Clearing first means the share branch below only sends what this export wrote into the
    // folder.
    StorageUtils.clearDirectory( exportDir );
    
    // export all local notes to HTML
    
    boolean HTMLSuccess = NoteList.buildExportHtml (appState, exportSetting);
    // A failed HTML build shows InfoDialog with code 10 and sends nothing.
    if (!HTMLSuccess) {
      new InfoDialog( MainActivity.this, 10 ).show();
      return;
    }
    
    final String chosenFile = exportDir + "/" + "export.html";
    if (chosenFile == null) return;

    // Stops without any message if export.html is not present after the build.
    if (!(StorageUtils.fileExists(chosenFile))) return;

    // -------------------------------------------

    int target = ExportDialog.extractSetting( exportSetting, 2 );

    // Target 1 lets the user pick an app that can view the file as text/html.
    if (target == 1) {
      Uri uri= Uri.fromFile(new File(chosenFile));
      if (uri == null) return;

      Intent emailIntent = new Intent(Intent.ACTION_VIEW);

      emailIntent.setDataAndType(uri,"text/html");
      Intent chooser = Intent.createChooser(emailIntent, 
        getString(R.string.select_application_text));
      if (chooser == null) return;
      
      try {
        startActivity(chooser);
      }
      catch( ActivityNotFoundException ex) {
        // When no app can handle the chooser, the failure is only logged.
        Log.v("PocketNote","" + ex);
      }
    }

    // -------------------------------------------

    if (target == 0) {
      // Target 0 collects a file URI for each folder entry. A null entry is skipped, a null URI
      // ends the loop early, and a SecurityException aborts the share.
      File fileReference = new File( exportDir );
      ArrayList<Uri> uriList = new ArrayList<Uri>();

      try {
        File[] choices= fileReference.listFiles();
        if(choices == null) return;
  
        for (File fileElement : choices) {
          if (fileElement == null) continue;
  
          Uri uri= Uri.fromFile(fileElement);
          if (uri == null) break;
  
          uriList.add(uri);
        }
      }
      catch( SecurityException ex) {
        Log.v("PocketNote","" + ex);
        return;
      }

      // --------------------------------------------
      
      int size = uriList.size();
      
      // An empty folder sends nothing. With three files, size is 3 and the multiple form is
      // chosen.
      if(size > 0) {
        // A single file uses ACTION_SEND with one EXTRA_STREAM URI. Several files use
        // ACTION_SEND_MULTIPLE with the whole list, both typed text/html with subject "Pocket
        // Notes".
        String action = (size > 1 ? 
            Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);

        Intent emailIntent = new Intent( action );

        emailIntent.putExtra(
            Intent.EXTRA_SUBJECT, "Pocket Notes");
        if (size > 1)
            emailIntent.putParcelableArrayListExtra(
                Intent.EXTRA_STREAM, uriList);
        else
          emailIntent.putExtra(
              Intent.EXTRA_STREAM, uriList.get(0));

        emailIntent.setType("text/html");
        
        Intent chooser = Intent.createChooser(emailIntent, 
          getString(R.string.select_application_text));

        if (chooser == null) return;
        
        try {
          startActivity(chooser);
        }
        catch( ActivityNotFoundException ex) {
          Log.v("PocketNote","" + ex);
        }
      }
    }

  }

  // *******************************************************************

  public final boolean refreshList ( ) {
    // Returns false before normal setup, including the whole widget path, since the adapter is
    // null there.
    if (adapter == null) return ( false );
    adapter.notifyDataSetChanged();
    return ( true );
  }

  // *******************************************************************

  @Override
  public void onActivityResult( int requestCode,
                                int resultCode,
                                Intent intent ) {
    // Request codes map to screens: 666 code, 111 settings, 222 text, 333 audio, 444 photo, 555
    // hand, and 700 to 730 the widget-started note screens, whose return calls quitApp.
    if (appState == null) return;
    boolean match = false;
     
    // code-screen inserted
    if (requestCode == 666) { 

      if (appState == null) {
        match = false;
      }

      else if (appState.enteredCode == null) {
        match = false;
      }
      
      else if (!(appState.enteredCode.length() > 1)) {
        // A code of zero or one characters never matches.
        match = false;
      }
      
      else {
        // The entered code is hashed with md5Hex and compared with the stored loginpin preference.
        // With no stored PIN, any code of two or more characters matches; for example "12" unlocks
        // when loginpin is empty.
        String md5Code = PbeCipher.md5Hex(appState.enteredCode);
        String storedCode = AppSettings.getPreferenceString ( "loginpin", "");
        match = true;
        
        if (storedCode.length() > 0) {
          match = (storedCode.equals ( md5Code ));
        }
        
        // Unlocking sets unlocked and swaps the button states, so needsLogin returns false
        // afterwards.
        if (match) {
          updateLockButtons (false);
        }
      }

      // -------------------------------------
      
      if (match) {

        // app was locked or no password was set yet
        if (selectedNoteType == 0) openTextNotes();
        // Opens the list chosen before the code screen. After the lock button, selectedNoteType is
        // -1 and nothing opens.
        if (selectedNoteType == 1) openAudioNotes();
        if (selectedNoteType == 2) openPhotoNotes();
        if (selectedNoteType == 3) openHandNotes();
      }
    }
    
    // -------------------------------------------
    
    // in case user changed any setting
    else if (requestCode == 111) {
      // After a successful settings reload, the theme is applied when it changed, and both cached
      // notepad bitmaps are set to null when the notepad colour changed.
      if (!appState.loadSettings ( false )) match = false;
      else match = true;

      if (match) {
        if (appState.themeChanged)
          appState.applyTheme ( this );
        if (appState.notepadColorChanged) {
          appState.notePadBitmap = null;
          appState.halfNotePadBitmap = null;
        }
      }

      // always re-enable if set
      if (lockButton != null) lockButton.setEnabled ( 
        (AppSettings.loginPinEnabled ));
      
      // The list is refreshed whether or not loadSettings succeeded.
      refreshList ( );
    }

    // -------------------------------------------
    
    // in case list was changed on return
    else if (requestCode == 222) { 
      // Result code 11222 from a list screen reloads counts for that one note type only and
      // redraws the main list. Any other result leaves counts untouched.
      if (resultCode == 11222) {
        NoteList.loadNoteCounts (appState, 0);
        refreshList ( );
      }
    }

    // back from audio notes
    if (requestCode == 333) {
      if (resultCode == 11222) {
        NoteList.loadNoteCounts (appState, 1);
        refreshList ( );
      }

      // Returning from audio notes always releases the recorder and player held in appState,
      // whatever the result code.
      if (appState.recorder != null)
          appState.recorder.release (); // release state
          
      if (appState.mediaPlayer != null)
          appState.releasePlayer ();
    }

    // back from photo notes
    if (requestCode == 444) {
      if (resultCode == 11222) {
        NoteList.loadNoteCounts (appState, 2);
        refreshList ( );
      }
    }
    
    // back from hand notes
    if (requestCode == 555) {
      if (resultCode == 11222) {
        NoteList.loadNoteCounts (appState, 3);
        refreshList ( );
      }
    }
    
    // -------------------------------------------
    
    if (requestCode == 700 || requestCode == 710 ||
        requestCode == 720 || requestCode == 730) {
      // return after appwidget
      quitApp( );
    }

  }

  // *******************************************************************
  
  @Override
  public void onClick( View clickView) {
    // Measures the status bar on the first click and plays the click sound before comparing the
    // view with each button.
    measureStatusBar( );

    if (appState != null) appState.playClick();
    
    if (clickView == helpButton)  
      new HelpDialog( this ).show();

    if (clickView == lockButton) {
      // Clearing the chosen type means a correct code only unlocks and opens no list.
      selectedNoteType = -1;
      openCodeScreen ( );
    }

    if (clickView == quitButton) {
      quitApp ( );
    }
      
    if (clickView == menuButton) {
      openSettings ( );
    }
  }
  
  // *******************************************************************

  @Override
  public void onCreate(Bundle state) {
    super.onCreate(state);

    // If there is no shared settings object, onCreate returns before setContentView, leaving the
    // screen without a layout.
    appState = ((PocketApp)getApplication()).getSettings();
    if (appState == null) return;
    appState.initSounds ( this );

    // --------------------------------------------

    // database with stored sort order

    if (appState.database == null)
      appState.database = new NoteDatabase( this );

    if (appState.database != null) {
      // The sort order comes from the sqlsort preference. Any value RangeChecker.isInRange rejects
      // with bound 1 falls back to 0.
      int sortOrder = Integer.parseInt( 
        AppSettings.getPreferenceString ( "sqlsort", String.valueOf(0) ));
      if (!RangeChecker.isInRange( sortOrder, 1 )) sortOrder = 0;
      appState.database.sortIndex = sortOrder;
    }

    // --------------------------------------------
    
    if( AppSettings.screenWidth==0 ) {
      
      // Screen size is measured only while screenWidth is 0. Without a window manager or display,
      // initScreenSize is used and onCreate returns before the layout is set.
      WindowManager windowManager = getWindowManager();
      if (windowManager == null) {
        AppSettings.initScreenSize();
        return;
      }

      Display display = windowManager.getDefaultDisplay();
      if (display == null) {
        AppSettings.initScreenSize();
        return;
      }
      
      AppSettings.screenWidth  = display.getWidth();
      AppSettings.screenHeight = display.getHeight();
      // Non-positive sizes also fall back to initScreenSize, but setup then continues with the
      // density reading.
      if( AppSettings.screenWidth<=0 ||
          AppSettings.screenHeight<=0 ) {
          AppSettings.initScreenSize();
      }
  
      // --------------------------------------------
      
      DisplayMetrics densityMetrics= new DisplayMetrics();
      display.getMetrics( densityMetrics );

      AppSettings.screenDensity = densityMetrics.densityDpi;
    }

    // --------------------------------------------

    appState.loadMainBitmaps( );
    // Without the main list bitmap, setup stops before the layout is set.
    if (appState.mainListBitmap == null) return;
    
    // --------------------------------------------

    setContentView(R.layout.main);

    helpButton = (ImageButton) findViewById ( R.id.btn_help_id );
    if (helpButton != null) helpButton.setOnClickListener(this);

    quitButton = (ImageButton) findViewById ( R.id.btn_quit_id );
    if (quitButton != null) quitButton.setOnClickListener(this);

    menuButton = (ImageButton) findViewById ( R.id.btn_menu_id );
    if (menuButton != null) menuButton.setOnClickListener(this);
      
    lockButton = (ImageButton) findViewById ( R.id.btn_lock_id );
    if (lockButton != null) lockButton.setOnClickListener(this);

    // Both dividers are 11 scaled by scaleY; for example, 22 px at scaleY 2.0. The value is also
    // stored for the list height sum below.
    int fullDividerHeight = (int) (11.0f * AppSettings.scaleY);

    View divTop = findViewById ( R.id.divider_top_id );
    if (divTop != null) { 
      
      LinearLayout.LayoutParams params = 
        new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, fullDividerHeight );
      divTop.setLayoutParams( params );
    }      
      
    View divBottom = findViewById ( R.id.divider_bottom_id );
    if (divBottom != null) { 
      
      LinearLayout.LayoutParams params = 
        new LinearLayout.LayoutParams (
          LinearLayout.LayoutParams.MATCH_PARENT, fullDividerHeight );
      divBottom.setLayoutParams( params );
    }      
      
    // --------------------------------------------

    noteListView = (ListView) findViewById ( R.id.main_list_id );
    if (noteListView == null) return;
    
    noteListView.setOnItemClickListener (this); // react to item-click
    
    noteListView.setDividerHeight( 0 ); 
    noteListView.setHorizontalScrollBarEnabled (false);
    noteListView.setVerticalScrollBarEnabled (false);

    AppSettings.loadScaleFactors ();
        
    // measure scrollview and set height
    
    int statusHeight = 42;
    // Uses a measured status bar height only when it is above 1. Otherwise it uses 42 scaled by
    // scaleY.
    if (AppSettings.statusBarHeight > 1)
      statusHeight = AppSettings.statusBarHeight;
    else
      statusHeight = (int) (42.0f * AppSettings.scaleY); 
    
    AppSettings.buttonBarHeight = (int) ( 120.0f * AppSettings.scaleY);
    AppSettings.dividerHeight = fullDividerHeight;
    
    // The list fills what remains of the screen. For example, height 1280 with status bar 50 and
    // scaleY 1.0 gives 1280 - 50 - 120 - 22 = 1088 px.
    int fullListHeight = AppSettings.screenHeight - 
        statusHeight
        - AppSettings.buttonBarHeight
        - (AppSettings.dividerHeight * 2);
    
    LinearLayout.LayoutParams params = 
      new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, fullListHeight);
    
    params.setMargins( 0, 0, 0, 0);    
    noteListView.setLayoutParams( params );
        
    // --------------------------------------------  

    appState.loadSettings( true );
    appState.applyTheme( this );
    
    // Sets the initial lock state: locked while a non-empty loginpin is stored.
    updateLockButtons( needsLogin ( ) );
    
    // --------------------------------------------
    
    // the intent may be either of a common startup
    // or an app-intent created through a widget

    Intent launcherIntent = getIntent();
    if (launcherIntent == null) return;

    boolean invalidState = false;
    String action = launcherIntent.getAction();
    if (action == null) return;
    
    if (action == null) invalidState = true;
    else if (appState == null) invalidState = true;
    else {
      
      Intent widgetIntent = null;
      int widgetIntentFlavor = -1;
      
      // Each of the four widget actions maps to one note screen and request code 700, 710, 720 or
      // 730. An unknown action leaves widgetIntent null and normal setup continues.
      if (action.equals ( 
        "com.taldeno.pocketnote.custom.intent.action.START_HAND_NOTE" )) {
        widgetIntent = new Intent( this, HandNoteActivity.class );
        widgetIntentFlavor = 730;        
      }

      if (action.equals ( 
        "com.taldeno.pocketnote.custom.intent.action.START_PHOTO_NOTE" )) {
        widgetIntent = new Intent( this, PhotoNoteActivity.class );
        widgetIntentFlavor = 720;
      }

      if (action.equals ( 
        "com.taldeno.pocketnote.custom.intent.action.START_AUDIO_NOTE" )) {
        widgetIntent = new Intent( this, AudioNoteActivity.class );
        widgetIntentFlavor = 710;
      }

      if (action.equals ( 
        "com.taldeno.pocketnote.custom.intent.action.START_TEXT_NOTE" )) {
        widgetIntent = new Intent( this, TextNoteActivity.class );
        widgetIntentFlavor = 700;
      }

      // widget-launcher was invoked
      if (widgetIntent != null) {
        // Starts the note screen with the "widget" extra set to true. On return, onActivityResult
        // calls quitApp.
        widgetIntent.putExtra ( "widget", true );
        startActivityForResult ( widgetIntent, widgetIntentFlavor );
        
        // open a seperate activity before any setup
        // of the ListView is done in here
        
        invalidState = true;
      }
    }

    // an inparameter has invalidated setup of view
    
    if (invalidState) {
      // On the widget path, the list adapter and update task are never set up, and quitApp will
      // keep the notes.
      fromWidget = true;
      return;
    }      
    
    // --------------------------------------------

    // pre-loading of all note-records

    AppSettings.statusBarHeight = 0;
    // statusBarHeight, already used above for the list height, is cleared so the next click
    // measures it again. Note counts are then loaded with argument 1000 before the adapter is
    // built on appState.
    NoteList.loadNoteCounts (appState, 1000);
     
    if (noteListView == null) return;
    if (appState == null) return;
  
    adapter = new MainListAdapter( this, appState );
    if (adapter == null) return;
    
    noteListView.setAdapter( adapter );

    // --------------------------------------------

    appState.mainActivity = this;
    
    if (uiHandler == null) uiHandler = new Handler ();
    // Posts MainUpdateTask, which holds this activity, to run 2000 ms after setup.
    uiHandler.postDelayed( new MainUpdateTask(this), 2000 );

  }
  
  // ********************************************************************
  // ********************************************************************

  @Override
  public boolean onCreateOptionsMenu( Menu menu) {
    if (menu == null) return ( false );
    
    // No menu while locked. Item ids 1 and 2 match the handling in onOptionsItemSelected.
    if (!(unlocked)) return ( false );

    // ------------------------------------------------------------------
    
    MenuItem menuItemSetting =
        menu.add( 0, 1, 0, getString(R.string.menu_setting) );
    menuItemSetting.setIcon (R.drawable.setup);

    MenuItem menuItemExport =
        menu.add( 0, 2, 0, R.string.export_setting );
    menuItemExport.setIcon (R.drawable.export);

    return ( true );
  }

  // *******************************************************************
  // *******************************************************************
  // *******************************************************************
  
  @Override 
  public void onItemClick( final AdapterView adapterView,
                             final View v,
                             final int clickedIndex,
                             long    id ) {
    measureStatusBar( );

    if (appState == null) return;
    // List clicks do nothing unless licenceCode is 789, the value initLicence sets when the device
    // id is accepted.
    if (!(appState.licenceCode == 789)) return;

    appState.playClick();
    
    selectedNoteType = -1;
    // The clicked row view carries its note type. When a login is needed, the type waits in
    // selectedNoteType for the code screen's result.
    MainListView mainListView = (MainListView) v;
    
    if (mainListView != null) { 
      selectedNoteType  = mainListView.noteType; 
    }

    // ------------------------------------------------------------------    
    
    if (needsLogin ( )) {
      openCodeScreen ( );
    }
    
    // ------------------------------------------------------------------
    
    else {
      // app was locked or no password was set yet
      if (selectedNoteType == 0) openTextNotes();
      if (selectedNoteType == 1) openAudioNotes();
      if (selectedNoteType == 2) openPhotoNotes();
      if (selectedNoteType == 3) openHandNotes();
    }
  }

  // *******************************************************************

  @Override
  public boolean onKeyDown(int key, KeyEvent event) {
      boolean consumed = false;
      // Back always goes through quitApp, which releases media, may clear notes and finishes.
      // Other keys use the default handling.
      if (key == KeyEvent.KEYCODE_BACK) {
          consumed = true;
          quitApp( );
      }
      
      if(consumed == false && event != null) {
          consumed = super.onKeyDown(key, event);
      }
      return(consumed);
  }

  // *******************************************************************

  @Override
  public boolean onOptionsItemSelected ( MenuItem item) {

    if (appState == null) return ( false );
    if (item == null) return ( false );

    // ------------------------------------------------------------------
      
    if (!(unlocked)) return ( false );
      
    // ------------------------------------------------------------------
      
    int mid = item.getItemId ();

    // Id 1 opens settings (result 111). Id 2 shows ExportDialog, which receives the message
    // handler.
    if (mid == 1) openSettings ( );
    if (mid == 2) {
      new ExportDialog( this, messageHandler, appState ).show();
    }

    // ------------------------------------------------------------------
    
    return ( true );
  }

  // ********************************************************************

  @Override
  protected void onPause ( ) {
    resumed = false;
    super.onPause ();
  }

  // ********************************************************************
  
  @Override
  protected void onResume() {
    resumed = true;
    super.onResume ();
  }

  // ********************************************************************  

  @Override
  protected void onStop ( ) {
    resumed = false;
    super.onStop ();
  }

  // ********************************************************************

}

// **********************************************************************
