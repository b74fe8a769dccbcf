package com.taldeno.pocketnote;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Base class for activities that display a list of notes. This base class
 * handles most of the common UI code needed for linking the note list views
 * to the underlying note data.
 */
public class NotesListActivity extends Activity 
implements View.OnClickListener, AdapterView.OnItemClickListener 
{
	public AppSettings appState;
	boolean resumed = false;

	public ListView notesList = null;
	public ImageButton sortButton = null;	
	public ImageButton backButton = null;
	public ImageButton addButton  = null;	
	public ImageButton helpButton = null;	
	public NotesAdapter adapter = null;

	/**
	 * Text of the encrypted note last tapped. The code entered when request 555 returns is checked
	 * against it.
	 */
	private String encryptedText = "";
	
	/**
	 * Passed to SortDialog so the dialog can report the chosen sort order back to this activity.
	 */
	public final Handler handler = new SortResultHandler(this);

	/**
	 * Share the selected note.
	 * @param itemIndex index of listview item contextually selected by user
	 * @return a boolean, true if note shared, false if share attempt failed
	 */
	private boolean shareNote(int itemIndex) {
		Note note	= null;
		String data = null;
		Intent shareIntent = null;	
		Intent chooserIntent = null;
		
		if( appState == null)
			return false;

		if( AppSettings.pageList == null)
			return false;

		if( !NoteList.isValidIndex(itemIndex, appState) )
			return false;

		note = AppSettings.pageList.get(itemIndex);
		if( note == null)
			return false;

		data = note.text;
		if( data == null)
			return false;
		
		/* Send a plain text note to whatever app the user likes. */
		
		shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, data);
        shareIntent.setType("text/plain");
        
		chooserIntent = Intent.createChooser(shareIntent,
				this.getString(R.string.select_application_text));

		if( chooserIntent == null)
			return false;
		
        try {
			this.startActivity(chooserIntent);
		} catch (ActivityNotFoundException ex) {
			Log.v("PocketNote", ""+ex);
			return false;
		}
		
		return true;		
	}

	/**
	 * Handle user's request to back out of this activity.
	 */
	private void closeList() {

		/* Clear the notes held in memory before leaving. */
		
		NoteList.clearNotes(appState);
		finish();
	}

	/**
	 * Store the sort order in the settings.
	 * @param sortOrder one of the SQL sort order modes
	 */
	public void setSortOrder(int sortOrder) {
		if( appState == null)
			return;

		if( appState.database == null)
			return;
		
		// Any value rejected by RangeChecker.isInRange(sortOrder, 1) is stored as 0 instead.
		if( !RangeChecker.isInRange(sortOrder, 1))
			sortOrder = 0;
		
		// Kept both in the open database and as the "sqlsort" preference, so the order applies now
		// and is there on the next load.
		appState.database.sortIndex = sortOrder;
		
		AppSettings.putPreferenceString("sqlsort",
				String.valueOf(sortOrder));
	}

	/**
	 * Setup the list's view adapter. These settings must be made before
	 * scrolling and the setting of the starting viewing position. The adapter
	 * supplies the data records to the rows of the listview.
	 * @return a boolean, true if set, false if setting failed or was aborted
	 */
	public boolean setupList() {
		return true; // return true by default.
	}

	/**
	 * Switch to new note editing activity. This version simply returns true.
	 * Derived classes must override this to launch the correct class.
	 * @return true if the activity was launched, false if the launch failed
	 */
	public boolean startNewNote() {
		return true;
	}

	/**
	 * Handle result from sub-activities called from this list.
	 * @param requestCode int identifying the caller
	 * @param resultCode int the activity's result code
	 * @param data the returned result's data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// See which child activity is calling us back.
		switch (requestCode) {
		// Returns from CodeActivity, started in onItemClick for encrypted notes. The note opens
		// only if the code is longer than one character and verifyHashPrefix returns a positive
		// value. The password is stored before the editor starts.
		case 555:
			if( appState != null) {
				if( appState.enteredCode != null) {
					if( appState.enteredCode.length() > 1 ) {
						if( PbeCipher.verifyHashPrefix(appState.enteredCode,
								encryptedText ) > 0) {
							appState.setNotePassword(appState.enteredCode);
							startNewNote();
						}
					}
				}
			}
			
			break;
		// Every other request code ends up here, including 333 from
		// PhotoNotesListActivity.startNewNote.
		default:
			// Pass the terminate result on to the caller.
			if( resultCode == 11222)
				setResult(11222);

			// Refresh the list view after returning from the child activity.
				if( adapter != null) {
					adapter.notifyDataSetChanged();
				}

			break;
		}
	}

	/**
	 * Process user's pressing a mouse button on a control in this activity.
	 * @param v the view receiving the click.
	 */
	@Override
	public void onClick(View v) {
				if( appState != null )
				appState.playClick();

		if (v == helpButton) {
			// Open the modal help dialog window.
			new HelpDialog(this).show();
		}
		
		if (v == sortButton) {
			// Go to sorting dialog, where user can change the note sort order.
			new SortDialog(this, handler, appState).show();
		}		
		
		if (v == backButton) {
			// Handle user desire to back out of note log.
			closeList();
		}

		if (v == addButton) {
			// Handle user desire to begin entering another new note. No item
			// selected.
			appState.selectedIndex = -1;
			startNewNote();
		}
	}

	/**
	 * Handle user contextual selection event from items in the CONTEXT MENU.
	 * @param item ContextMenuItem object detailing the user's selection event
	 * @return true if item handled, false if the item or its info is missing.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if( item == null) {
			return false;
		}
		
		// The row id is treated as the list index. shareNote rejects it unless
		// NoteList.isValidIndex accepts it.
		AdapterView.AdapterContextMenuInfo info =
				(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		if( info == null) {
			return false;
		}
		
		// Id 1 is the share item added in onCreateContextMenu.
		if( item.getItemId() == 1){
			shareNote((int) info.id);
		}

		// Returns true even when shareNote fails, because the menu item itself was handled.
		return true;
	}

	/**
	 * Initialize a new instance of this activity.
	 * Load the settings, run parent method, initialize the layout etc.
	 * @param state Bundle containing all the state of the prior instance
	 * @return void
	 */
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		/* Retrieve globally held data. */
		appState = ((PocketApp) this.getApplication()).getSettings();
		// Each early return below leaves the activity partly built: no result reset, no layout,
		// and no list adapter.
		if( appState == null)
			return;

		/* Load the background images for this ListView's layout. */
		appState.loadListBitmap();
		// The key bitmap is loaded after this check, so it is never loaded when the list bitmap is
		// missing.
		if( appState.listBitmap == null)
			return;
		appState.loadKeyBitmap();

		/* Reset the result representing task success or failure to default.
		 * This is necessary for interaction with the caller. */
		setResult(RESULT_CANCELED);

		/* Load layout from the xml layout file from resources */
		setContentView(R.layout.noteslist);

		/* Apply the theme's bkg images, colors to the layout. */
		appState.applyTheme(this);

		/* Apply event listeners to the tool bar buttons */
		sortButton = (ImageButton) this.findViewById(R.id.btn_sort_id);
		if( sortButton != null )
			sortButton.setOnClickListener(this);

		backButton =  (ImageButton) this.findViewById(R.id.btn_back_id);
		if( backButton != null )
			backButton.setOnClickListener(this);

		addButton  = (ImageButton) this.findViewById(R.id.btn_add_id);
		if( addButton != null )
			addButton.setOnClickListener(this);

		helpButton = (ImageButton) this.findViewById(R.id.btn_help_id);
		if( helpButton != null )
			helpButton.setOnClickListener(this);

		notesList = (ListView) findViewById(R.id.notes_list_id);
		if( notesList == null )
			return;
		
		notesList.setOnItemClickListener(this);
		// A cache color hint of 0 makes it transparent, so the themed background is not covered by
		// a solid color while scrolling.
		notesList.setCacheColorHint(0);
		notesList.setDividerHeight(0);
		notesList.setVerticalFadingEdgeEnabled(true);
		notesList.setHorizontalScrollBarEnabled(false);
		notesList.setVerticalScrollBarEnabled(false);

		/* Manually set the list height from the screen height minus the
		 * heights of the surrounding bars.
		 */

		int availHeight = AppSettings.screenHeight;
		availHeight     = availHeight - AppSettings.statusBarHeight;
		availHeight     = availHeight - AppSettings.buttonBarHeight;				
		availHeight     = availHeight - 2 * AppSettings.dividerHeight; 				
	   
		LinearLayout.LayoutParams
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				availHeight);
		params.setMargins(0, 0, 0, 0);
		
		notesList.setLayoutParams(params);

		/* Assign the context menu for note list items. */
		
		registerForContextMenu(notesList);
		// Called last, because overrides such as PhotoNotesListActivity.setupList return false
		// while notesList is still null.
		setupList();
	}

	/**
	 * Creates the context menu for note items.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		if( menu == null)
			return;

		if( v == null)
			return;

		if( menuInfo == null)
			return;

		super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.selection_dlg_title);
		// The item id 1 here must match the check in onContextItemSelected.
		menu.add(0, 1, 0, R.string.note_sharing_title);
	}

	/**
	 * User selects item from the listview. Open note activity for that item.
	 * @param av AdapterView parent of the listview
	 * @param v current View of the listview
	 * @param index int defining the item's location in the list it belongs to
	 * @param id long unique row id used by the database to identify row
	 * @return void
	 */
	@Override
	public void onItemClick(AdapterView av, View v, int index, long id) {
		
		if( appState == null)
			return;
		
		if( appState != null)
			appState.playClick();

		// Stored before validation, so an invalid index is still recorded as the selection.
		appState.selectedIndex = index;
		if( !NoteList.isValidIndex(index, appState) )
			return;

		Note note = AppSettings.pageList.get(index);
		if( note == null)
			return;

		if( note.enc == 0) {
			// Not encrypted, so show unencrypted note.
			startNewNote();
		} else {
			// Encrypted, so ask for the code first.
			encryptedText = note.text;
			startActivityForResult(new Intent(this, CodeActivity.class),
					555);
		}
	}

	/**
	 * Handle user's pressing a key down. Currently only handles presses of the
	 * back button.
	 * @param keyCode key code representing the key's identity
	 * @param keyEvent a KeyEvent object with details about the keypress
	 * @return true if the key was handled
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		
		boolean superValue = false;
		
		// Back clears the in-memory notes and finishes. Returning true stops the default back
		// handling from running as well.
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			closeList();
			superValue = true;
		} else {
			if( keyEvent == null )
				superValue = false;
			else
				superValue = super.onKeyDown(keyCode, keyEvent);
		}		
		return superValue; 
	}
	
	@Override
	protected void onPause() {
		// resumed is true only between onResume and onPause or onStop.
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		this.resumed = true;
		super.onResume();
	}

	@Override
	protected void onStop() {
		this.resumed = false;
		super.onStop();
	}
}
