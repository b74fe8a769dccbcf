/*
 * Connects the database adapter in settings.database to in-memory state. loadNotes fills the
 * static AppSettings.pageList with Note objects from one table, loadNoteCounts fills the per-kind
 * count and newest-timestamp arrays, and buildExportHtml renders one query's notes into an HTML
 * page and copies attached files beside it. Each database method first opens the adapter and
 * releases it after reading, through closeCursor or close. Category numbers 0 to 3 map to the
 * textnotes, audionotes, photonotes and handnotes tables in both loadNoteCounts and loadNotes.
 */
package com.taldeno.pocketnote;

import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

/**
 * Static helpers that fill and clear the shared AppSettings.pageList from the database through
 * settings.database; each returns false instead of throwing when a precondition fails.
 */
public final class NoteList 
{
 
    
    // Checks, if a page index is valid
 	public static boolean isValidIndex(int pageIndex, AppSettings settings) { 				
 		// settings is only checked for null; the list itself is the static AppSettings.pageList.
 		// With 3 pages, indexes 0 to 2 pass and 3 or -1 fail, and an empty or null list rejects
 		// every index.
 		if (settings == null) return false;
 		if (AppSettings.pageList == null) return false;
 		int max = AppSettings.pageList.size();
 		if (max <= 0) return false;
 		return (pageIndex >= 0 && pageIndex < max);
 	}

 	// Removes all entries in the page list 
 	public static boolean clearNotes(AppSettings settings) {
 		// Returns false without touching anything when settings or the list is null. Otherwise the
 		// list becomes empty, and isValidIndex then rejects every index.
 		if (settings == null) return false;
 		if (AppSettings.pageList == null) return false;
 		AppSettings.pageList.clear();
 		return true;
 	}
 	
	 // Loads the note count and newest timestamp of each note kind
 	// The parameter indicates, which kind should be refreshed. A value of 1000 refreshes ALL kinds 	
 	public static boolean loadNoteCounts(AppSettings settings, int categoryId) { 		

 		// Array slot i receives the row count and newest timestamp of table kind i, so both arrays
 		// need at least four entries. For example, categoryId 2 refreshes only slot 2 from
 		// photonotes, while any id other than 0 to 3 or 1000 changes nothing but still returns
 		// true.
 		if (settings == null) return false;
 		if (settings.database == null) return false;
 		if (!settings.database.open()) return false;
 		if (categoryId == 1000 || categoryId == 0) {
 			settings.noteCounts[0] = settings.database.countRows("textnotes");
 			settings.newestTimes[0] = settings.database.getMaxTimestamp(0);
 		}
 		
 		if (categoryId == 1000 || categoryId == 1) {
 			settings.noteCounts[1] = settings.database.countRows("audionotes");
 			settings.newestTimes[1] = settings.database.getMaxTimestamp(1);
 		}
 		
 		if (categoryId == 1000 || categoryId == 2) {
 			settings.noteCounts[2] = settings.database.countRows("photonotes");
 			settings.newestTimes[2] = settings.database.getMaxTimestamp(2);
 		}
 		
 		if (categoryId == 1000 || categoryId == 3) {
 			settings.noteCounts[3] = settings.database.countRows("handnotes");
 			settings.newestTimes[3] = settings.database.getMaxTimestamp(3);
 		}

 		settings.database.closeCursor(null);
 		return true;
 	}
 	
	// Reads the database file path through the database adapter and releases it afterwards
	public static String readDatabasePath(AppSettings settings) {
		// Failure at any step yields an empty string rather than null, and here the adapter is
		// released with close() instead of closeCursor.
		if (settings == null) return "";
		if (settings.database == null) return "";
		if (settings.database.open() == false) return "";
		String retval = settings.database.getDatabasePath();
		settings.database.close();
		return retval;
	}

	
	// Stores all notes in the cursor in a HTML file
	public static boolean buildExportHtml(AppSettings settings, int exportSetting) {				
		// Returns false and writes no file when the query gives no rows or lacks a text, timestamp
		// or type column. The filename column is optional because textnotes has none.
		if (settings == null) return false;
		if (settings.database == null) return false;
		if (settings.database.open() == false) return false;
				
		boolean retval = true;
		android.database.Cursor cursor = settings.database.queryNotesByType(exportSetting);		
		if (cursor == null) {
			settings.database.closeCursor(cursor);
			return false;
		}
		
		if (settings == null) retval = false;
		if (cursor == null) retval = false;
		int count = cursor.getCount();
		if (count <= 0) retval = false;										
		
		int txtCol = cursor.getColumnIndex("text");
		if (txtCol < 0) retval = false;
		
		int timeCol = cursor.getColumnIndex("timestamp");
		if (timeCol < 0) retval = false;
		
		int typeCol = cursor.getColumnIndex("type");
		if (typeCol < 0) retval = false;
						
		// A missing filename column gives -1, which skips the attachment step for every row.
		int fileCol = cursor.getColumnIndex("filename");				
		
		StringBuffer sb = new StringBuffer(250);
		sb.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head><body>");
			
		if (retval == true) {
		 // Rows are visited in cursor order. Each row becomes an h3 heading with its date and
		 // label, followed by the text in a pre block, an optional image and a line break.
		 for (int i=0; i<count; i++) {							 					
		     cursor.moveToPosition(i);
		            				     						 
			 String tstamp = settings.formatDate(cursor.getLong(timeCol), null);		     					
			 String buff = cursor.getString(txtCol);		     		    			     		  		     		
			 int type = cursor.getInt(typeCol);
			 String typeStr = "";
			 // Types 1 to 4 get a colored label after the date; any other type, including the
			 // column default 0, gets none.
			 if (type == 1) typeStr = "<small style=\"color:#69EB54;\">&nbsp; Idea</small>";
			 if (type == 2) typeStr = "<small style=\"color:#E0B818;\">&nbsp; Private</small>";
			 if (type == 3) typeStr = "<small style=\"color:#E44545;\">&nbsp; Office</small>";
			 if (type == 4) typeStr = "<small style=\"color:#59A5E0;\">&nbsp; Family</small>";			 
			 
			 sb.append("<h3>");
			 sb.append(tstamp);
			 sb.append(typeStr);
			 sb.append("</h3>");
			 sb.append("<pre>");			 
			 // The note text is escaped, so that it can't break the HTML markup
			 sb.append(buff == null ? null : TextUtils.htmlEncode(buff));
			 sb.append("</pre>");


			 if (cursor != null)
			 if (fileCol >= 0) {
			   String file = cursor.getString(fileCol);
			   if (file != null) {
			    // Only the name after the last '/' is kept, so /a/b/pic becomes pic. A path
			    // without '/' attaches no image.
			    int k = file.lastIndexOf('/');
			    if (k >= 0) {
			      ++k;
			      try {		    			    	
			         String filename = file.substring(k, file.length());
			         if (filename != null) {
			            // Setting 0 of exportSetting holds the note kind; when it is 2, both the
			            // exported copy and the img tag get a .png suffix.
			            int noteKind = ExportDialog.extractSetting(exportSetting, 0);
			            if (noteKind == 2) filename += ".png";			    
			            String dir = Environment.getExternalStorageDirectory().getPath();
			            if (dir != null) dir += "/PocketNote/Export";
				    if (dir != null) {			    
				     if (StorageUtils.ensureDirectory(dir)) {			    
			              // The image is copied into the same PocketNote/Export directory that
			              // writeExportHtml uses for export.html, so the bare filename in src
			              // resolves. A failed copy omits the img tag but keeps the note text.
			              String targetFile = dir + "/" + filename; 			      	 	
			              boolean ok = StorageUtils.copyFile(file, targetFile);
				      if (ok) {
				        sb.append("<img src=\"" + filename + "\" alt=\"" + filename + "\" width=\"200\" height=\"150\" >");			      
				      }
				     }
				    }			              
			         } 			                
			      }
			      catch (IndexOutOfBoundsException e) {}
			    }
			   }
	                 }


			 sb.append("<br />");
		 }

		 sb.append("</body></html>");
		 // The result of writing the file doesn't affect the return value
		 StorageUtils.writeExportHtml(sb);
		}
		
		if (retval == false) {
			settings.database.closeCursor(cursor);
			return false;
		}

		settings.database.closeCursor(cursor);
		return true;
	}
	
	 // Loads all corresponding notes from database to pageList
 	// The page list is cleared before the notes are loaded
 	public static boolean loadNotes(AppSettings settings, int category) {
 		
 		// Any category other than 1, 2 or 3 reads textnotes; for example, category 0 and category
 		// 7 both load text notes.
 		if (settings == null) return false;
 		if (settings.database == null) return false;
 		if (settings.database.open() == false) return false;
 		String fName = "textnotes";
 		if (category == 3) fName = "handnotes";
 		else if (category == 2) fName = "photonotes";
 		else if (category == 1) fName = "audionotes";

 		boolean retval = true;
 		android.database.Cursor cursor = settings.database.queryNotes(fName);
 		
 		if (cursor == null) {
 			settings.database.closeCursor(cursor);
 			return false;
 		}
 	
 		if (settings == null) retval = false;
 		if (AppSettings.pageList == null) retval = false;
 		if (cursor == null) retval = false;
 		
 		// Remove all remaining notes
 		clearNotes(settings);
 		
 		// By this point the list has already been cleared, so an empty table or a missing required
 		// column returns false and leaves pageList empty.
 		int count = cursor.getCount();
 		if (count <= 0) retval = false;
 		
 		int id = cursor.getColumnIndex("_id");
 		// filename, format and duration exist only in some tables, so their indexes may be -1 and
 		// are read only when present. The other six columns are required.
 		int fileCol = cursor.getColumnIndex("filename");
 		int format = cursor.getColumnIndex("format");
 		int duration = cursor.getColumnIndex("duration");
 		int cText = cursor.getColumnIndex("text");
 		int cTime = cursor.getColumnIndex("timestamp");
 		int cPrio = cursor.getColumnIndex("priority");
 		int cType = cursor.getColumnIndex("type");
 		int cEnc = cursor.getColumnIndex("enc");
 		
 		if (id < 0) retval = false;
 		if (cText < 0) retval = false;
 		if (cType < 0) retval = false;
 		if (cTime < 0) retval = false;
 		if (cPrio < 0) retval = false;
 		if (cEnc < 0) retval = false;
 		
 		if (retval == true) {
 		 for (int i=0; i<count; i++) {
 		    cursor.moveToPosition(i);
 		    Note n = new Note();
 		    // The _id value is kept as a string in Note.id.
 		    n.id = cursor.getString(id); 		     
 		    n.text = cursor.getString(cText);
 		    n.priority = cursor.getInt(cPrio);
                    n.type = cursor.getInt(cType);
		    n.enc = cursor.getInt(cEnc);		            				    		   				
 		    if (fileCol >= 0) n.filename = cursor.getString(fileCol);
 		    if (format >= 0) n.format = cursor.getInt(format);			 		    		  		    
 		    if (duration >= 0) n.duration = cursor.getInt(duration);			
 		    				
 		    	// timestamp holds epoch milliseconds, as written for the welcome note by the
 		    	// database helper. date is the display string that formatDate builds from it.
 		    	n.timestamp = cursor.getLong(cTime);
 		    	n.date = settings.formatDate(n.timestamp, null);
 		    	AppSettings.pageList.add(n);
 		}
 	  }

 		if (retval == false) {
 			settings.database.closeCursor(cursor);
 			return false;
 		}
 		
 		settings.database.closeCursor(cursor);
 		return true;
 	}
 	
}
