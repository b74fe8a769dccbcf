/*
 * Reads the last saved note from the default shared preferences. Mode 1 returns its text, which
 * defaults to the welcome widget text, and mode 2 returns its date, which defaults to an empty
 * string.
 */
package com.taldeno.pocketnote;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class LastNotePrefs 
{    

public static String getLastNoteField(Context context, int mode) {    	
 	
	// A missing context, or any mode other than 1 or 2, returns an empty string.
	if (context == null) return "";	
    SharedPreferences pe = PreferenceManager.getDefaultSharedPreferences(context);    
    if (pe == null) return "";
        
    String retval = "";
    
    String defNote = context.getString(R.string.welcome_textnote_widget);
    
    if (mode == 1) retval = pe.getString("last_note_text", defNote);
    if (mode == 2) retval = pe.getString("last_note_date", "");        
    
    return retval;    
 } 

}
