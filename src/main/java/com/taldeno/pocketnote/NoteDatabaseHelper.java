/*
 * Creates the SQLite database behind the notes the first time it is opened, with four note tables
 * and one welcome text note. SQLiteOpenHelper calls onCreate only when the database file does not
 * exist yet.
 */
package com.taldeno.pocketnote;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class NoteDatabaseHelper extends SQLiteOpenHelper
 {
	private final Context context;
	
	NoteDatabaseHelper(Context context) {
		// The database file is named pocketnotes and uses schema version 1 with the default cursor
		// factory.
		super(context, "pocketnotes", null, 1);		
		this.context = context;		
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
					
		// All four tables share type, text, timestamp, priority and enc. audionotes adds filename,
		// format and duration, while photonotes and handnotes add filename.
		String textnotes = "CREATE TABLE IF NOT EXISTS textnotes" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER DEFAULT 0, text TEXT NOT NULL, timestamp TEXT NOT NULL, priority INTEGER DEFAULT 0, enc INTEGER DEFAULT 0);";
		String audionotes = "CREATE TABLE IF NOT EXISTS audionotes" + " (_id INTEGER primary key autoincrement, type INTEGER DEFAULT 0, filename TEXT NOT NULL, format TEXT NOT NULL, duration TEXT NOT NULL, text TEXT NOT NULL, timestamp TEXT NOT NULL, priority INTEGER DEFAULT 0, enc INTEGER DEFAULT 0);";
		String photonotes = "CREATE TABLE IF NOT EXISTS photonotes" + " (_id INTEGER primary key autoincrement, type INTEGER DEFAULT 0, filename TEXT NOT NULL, text TEXT NOT NULL, timestamp TEXT NOT NULL, priority INTEGER DEFAULT 0, enc INTEGER DEFAULT 0);";
		String handnotes = "CREATE TABLE IF NOT EXISTS handnotes" + " (_id INTEGER primary key autoincrement, type INTEGER DEFAULT 0, filename TEXT NOT NULL, text TEXT NOT NULL, timestamp TEXT NOT NULL, priority INTEGER DEFAULT 0, enc INTEGER DEFAULT 0);";
		
		
		if (db != null) {	

		
			try {
              db.execSQL(textnotes);
			  db.execSQL(audionotes);
			  db.execSQL(photonotes);
			  db.execSQL(handnotes);
			}
			catch (android.database.SQLException excp) {
				// If any table fails, the remaining statements are skipped and no welcome note is
				// inserted; the error is only logged.
				Log.v("PocketNote", "" + excp);
				return;
			}

									
											
			// Create the default notes welcome text note
			ContentValues welcome = new ContentValues();
			
			String txt = context.getString(R.string.welcome_textnote);
			long ts = System.currentTimeMillis();
			int priority = 0;			
			welcome.put("text", txt);
			// The timestamp is stored as epoch milliseconds, which NoteList reads back with
			// getLong and formats for display.
			welcome.put("timestamp", ts);
			welcome.put("priority", priority);
		
				
			try {
			  db.insertOrThrow("textnotes", null, welcome);								
			}
			catch (android.database.SQLException excp) {				
				// A failed insert is logged but not rethrown, so the database still opens with
				// empty tables.
				Log.v("PocketNote", "" + excp);			
			}
		
			
		}		
	}
			
		
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {

			

	}
}
