package com.taldeno.pocketnote;

/**
 * One note record; the fields carry the names of the database columns (id is the _id column),
 * and date is the timestamp formatted for display.
 */
public final class Note {
	public String id = null;
	public String text = "";
	public String filename = null;
	public String date = "";
	public long timestamp = 0L;
	public int priority = 0;
	public int type = 0;
	public int enc = 0;
	public int format = 0;
	public int duration = 0;

	public Note() {
	}

	// Copy of the given note
	public Note(Note n) {
		// Every field is a primitive or an immutable String, so the copy shares nothing with n
		// that can change later; a null n throws.
		id = n.id;
		text = n.text;
		filename = n.filename;
		date = n.date;
		timestamp = n.timestamp;
		priority = n.priority;
		type = n.type;
		enc = n.enc;
		format = n.format;
		duration = n.duration;
	}
}
