package com.taldeno.pocketnote;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * Database access object
 */
public final class NoteDatabase {
    /* SQL sort orders */
    public static final String sortOrders[] = {
            "timestamp DESC",
            "priority DESC, timestamp DESC",
            "type ASC, timestamp DESC",
            "CASE WHEN type='0' THEN '99' else '0' END DESC",
            "CASE WHEN type='1' THEN '99' else '0' END DESC",
            "CASE WHEN type='2' THEN '99' else '0' END DESC",
            "CASE WHEN type='3' THEN '99' else '0' END DESC",
            "CASE WHEN type='4' THEN '99' else '0' END DESC",
    };
    private static final String[] aId = {
            "_id"
    };
    private static final String[] aTs = {
            "timestamp"
    };
    /**
     * The index order must match getMaxTimestamp: 0 text, 1 audio, 2 photo, 3 hand. An idx outside
     * 0 to 3 throws, and only SQLException is caught.
     */
    private static final String qMaxTs[] = {
            "SELECT MAX(timestamp) maxtimestamp FROM textnotes",
            "SELECT MAX(timestamp) maxtimestamp FROM audionotes",
            "SELECT MAX(timestamp) maxtimestamp FROM photonotes",
            "SELECT MAX(timestamp) maxtimestamp FROM handnotes",
    };
    private static final String[] textNoteColumns = {
            "_id",
            "text",
            "timestamp",
            "priority",
            "type",
            "enc"
    };
    private static final String[] audioNoteColumns = {
            "_id",
            "filename",
            "format",
            "duration",
            "text",
            "timestamp",
            "priority",
            "type",
            "enc"
    };
    private static final String[] photoNoteColumns = {
            "_id",
            "filename",
            "text",
            "timestamp",
            "priority",
            "type",
            "enc"
    };
    private static final String[] handNoteColumns = {
            "_id",
            "filename",
            "text",
            "timestamp",
            "priority",
            "type",
            "enc"
    };

    private final Context context;
    private NoteDatabaseHelper dbHelper = null;
    private SQLiteDatabase db = null;
    /**
     * Set to -1 before each insert attempt. Holds the new rowid only after a successful insert.
     */
    public long lastInsertId = 0;
    /**
     * Shared between fillValues and insertRow/updateById. Every insert or update refills it first.
     */
    private ContentValues cv = null;
    public int sortIndex = 0; // Index into sortOrders[], reset to 0 when out of range.

    public NoteDatabase(Context ctx) {
        this.context = ctx;
        dbHelper = new NoteDatabaseHelper(context);
    }

    /**
     * Open database.
     * @return True on success, otherwise false.
     */
    public final boolean open() {
        if (dbHelper == null) {
            return false;
        }
        // Returns false when a connection is already open, even though that connection stays
        // usable.
        if (db != null) {
            return false;
        }
        try {
            db = dbHelper.getWritableDatabase();
        }
        catch (SQLiteException se) {
            return false;
        }
        return (db != null);
    }

    /**
     * Close the database connection.
     * @return true on success otherwise false.
     */
    public final boolean close() {
        if (dbHelper == null) {
            return false;
        }
        dbHelper.close();
        // Cleared so that a later open() can reconnect.
        db = null;
        return true;
    }

    /**
     * Get the latest timestamp stored in a table.
     * @param idx Table index: 0=text notes, 1=audio notes, 2=photo notes, 3=hand notes.
     * @return maximal timestamp in selected table or 0 on error.
     */
    public final long getMaxTimestamp(int idx) {
        if (db == null) {
            return 0;
        }
        Cursor c = null;
        try {
            c = db.rawQuery(qMaxTs[idx], null);
        }
        catch (SQLException se) {
            return 0L;
        }

        long result = 0L;
        // The aggregate query yields a single row, so only the first row is read.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            result = c.getLong(0);
        }
        if (c != null) {
            c.close();
        }
        return result;
    }

    /**
     * Count the rows of a table by row id
     *
     * @param pTable Table name (e.g. "textnotes")
     * @return The number of rows of the selected table
     */
    public final int countRows(String pTable) {
        if (db == null) {
            return 0;
        }
        if (pTable == null) {
            return 0;
        }
        Cursor c = null;
        try {
            // Counts by loading every distinct _id into a cursor.
            c = db.query(true, pTable, aId,
                    null, null,
                    null, null,
                    null, null);
            if (c == null) {
                return 0;
            }
        }
        catch (SQLException se) {
            return 0;
        }
        final int num = c.getCount();
        c.close();

        return (num > 0) ? num : 0;
    }

    /**
     * Query the database table
     *
     * @param pTable Table name (e.g. "textnotes")
     * @return object Cursor handle with query result or null on error.
     */
    public final Cursor queryNotes(String pTable) {
        if (db == null) {
            return null; // db not open
        }
        if (pTable == null) {
            return null; // no table specified
        }

        // Defaults to the text note columns. Only the audio, photo and hand tables switch the
        // projection.
        Cursor c = null;

        // Select projection (columns to return)
        String colList[] = textNoteColumns;

        // Select table
        if (pTable == "audionotes") {
            colList = audioNoteColumns;
        }
        if (pTable == "photonotes") {
            colList = photoNoteColumns;
        }
        if (pTable == "handnotes") {
            colList = handNoteColumns;
        }

        // Valid sort?
        if (!RangeChecker.isInRange(this.sortIndex, 1)) {
            // When the range check fails, sorting falls back to sortOrders[0], newest first.
            this.sortIndex = 0;
        }

        // Query database
        try {
            c = db.query(
                    true,
                    pTable,
                    colList,
                    null,       // selection: all rows
                    null,       // selection args
                    null,       // group by
                    null,       // having
                    sortOrders[this.sortIndex],
                    null        // limit
            );
        }
        catch (SQLException se) {
            return null;
        }
        // An empty cursor is already closed by hasRows, so null is returned. A returned cursor is
        // positioned on its first row.
        if (!hasRows(c)) {
            c = null;
        }
        return c;
    }

    /**
     * Query database: all unencrypted notes by type.
     * @param opt  Packed option holding the table selection and the type filter.
     * @return The Cursor object with extracted notes or null on error.
     */
    public final Cursor queryNotesByType(int opt) {
        if (db == null) {
            return null;
        }

        Cursor c = null;
        String[] selectArgs = null;
        String q = null;
        // tbl 1 selects photonotes, 2 selects handnotes, and any other value selects textnotes.
        // sel 0 means all types; otherwise type is sel - 1, so sel 3 filters type "2". Only rows
        // with enc=0 are returned.
        final int tbl = ExportDialog.extractSetting(opt, 0);
        final int sel = ExportDialog.extractSetting(opt, 1);

        // All types
        if (sel == 0) {
            // Table selection
            q = "SELECT text,type,timestamp FROM textnotes WHERE enc=?";
            if (tbl == 2) {
                q = "SELECT text,type,timestamp,filename FROM handnotes WHERE enc=?";
            }
            if (tbl == 1) {
                q = "SELECT text,type,timestamp,filename FROM photonotes WHERE enc=?";
            }

            // Query database
            selectArgs = new String[]{
                    "0"
            };
            try {
                c = db.rawQuery(q, selectArgs);
            }
            catch (SQLException se) {
                return null;
            }
        }

        // Selected note type
        if (sel != 0) {
            // Table selection
            q = "SELECT text,type,timestamp FROM textnotes WHERE enc=? AND type=?";
            if (tbl == 2) {
                q = "SELECT text,type,timestamp,filename FROM handnotes WHERE enc=? AND type=?";
            }
            if (tbl == 1) {
                q = "SELECT text,type,timestamp,filename FROM photonotes WHERE enc=? AND type=?";
            }

            // Query database
            selectArgs = new String[]{
                    "0", "" + (sel - 1)    // Filter value 0 means all types, so note types are offset by one
            };
            try {
                c = db.rawQuery(q, selectArgs);
            }
            catch (SQLException se) {
                return null;
            }
        }
        // Also covers c being null.
        if (!hasRows(c)) {
            c = null;
        }
        return c;
    }

    /**
     * Close Cursor object and database.
     */
    public final void closeCursor(Cursor c) {
        // This also closes the database, so open() is needed before any further query.
        if (c != null) {
            c.close();
        }
        close();
    }

    /**
     * Execute SQL statement
     *
     * @param pSqlStatement SQL statement.
     * @return True on success or false on error.
     */
    public final boolean executeSql(String pSqlStatement) {
        if (db == null) {
            return false;
        }
        try {
            db.execSQL(pSqlStatement);
        }
        catch (SQLException se) {
            return false;
        }
        return true;
    }

    /**
     * Same behaviour as executeSql.
     */
    public final boolean executeStatement(String pSqlStatement) {
        if (db == null) {
            return false;
        }
        try {
            db.execSQL(pSqlStatement);
        }
        catch (SQLException se) {
            return false;
        }
        return true;
    }

    public final String getDatabasePath() {
        // Returns an empty string while the database is not open.
        return (db == null) ? "" : db.getPath();
    }

    /**
     * Delete Row.
     *
     * @param pTable   Table name (f.e. "textnotes")
     * @param pWhereId Row-id to delete
     * @param fMode    Command switch: Operation mode: 10=delete one row by id , 20=delete all rows from a table
     * @return true on success or false on error.
     */
    public final boolean deleteRow(String pTable, String pWhereId, int fMode) {
        int numRows;
        if (db == null) {
            return false;
        }
        if (pTable == null) {
            return false;
        }

        /* Delete */
        numRows = 0;
        try {
            // Only modes 10 and 20 delete. Any other mode leaves numRows at 0 and returns false.
            if (fMode == 10) {
                numRows = db.delete(
                        pTable,
                        "_id=?",
                        pWhereId == null ? null : new String[]{pWhereId}
                );
            }
            if (fMode == 20) {
                numRows = db.delete(
                        pTable,
                        null,
                        null
                );
            }
        }
        catch (SQLException se) {
            return false;
        }
        // False when no row matched, even though no error occurred.
        return (numRows > 0);
    }

    /**
     * Update row.
     *
     * @param pWhereId Row id.
     * @param n        Note object
     * @param t        Table pid: 0=normal notes, 1=audio notes, 2=photo notes, 3=hand notes
     * @return true if the row was updated, otherwise false.
     */
    public final boolean updateNote(String pWhereId, Note n, int t) {
        // t 1 to 3 select the audio, photo and hand tables. Any other value writes to textnotes.
        if (!fillValues(n, t)) {
            return false;
        }
        // Change table?
        final String s = (t == 3) ? "handnotes" : (t == 2) ? "photonotes" : (t == 1) ? "audionotes" : "textnotes";
        // Update row
        return updateById(s, pWhereId);
    }

    /**
     * Insert one row into table: Note, Audio, Image
     *
     * @param n Note object
     * @param t table pid: 0=normal notes, 1=audio notes, 2=photo notes, 3=hand notes
     * @return true if new data inserted, otherwise false.
     */
    public final boolean insertNote(Note n, int t) {
        // Same table mapping as updateNote. Any t other than 1 to 3 inserts into textnotes.
        if (!fillValues(n, t)) {
            return false;
        }
        // Change table?
        final String s = (t == 3) ? "handnotes" : (t == 2) ? "photonotes" : (t == 1) ? "audionotes" : "textnotes";
        // Insert new row
        return insertRow(s);
    }

    /**
     * Fill values for database insert/update.
     *
     * @param n Note object
     * @param t table select: 0=normal notes, 1=audio notes, 2=photo notes, 3=hand notes
     * @return true on success, otherwise false.
     */
    private boolean fillValues(Note n, int t) {
        if (n == null) {
            return false;
        }
        if (cv == null) {
            cv = new ContentValues();
        }
        if (cv == null) {
            return false;
        }
        // Cleared so that filename, format or duration left from an earlier note of another table
        // are not written into this one.
        cv.clear();

        // Text
        cv.put("text", n.text);
        // Timestamp
        cv.put("timestamp", n.timestamp);
        // Priority
        cv.put("priority", n.priority);
        // Type
        cv.put("type", n.type);
        // Enc
        cv.put("enc", n.enc);

        // Audio, photo and hand notes
        if (t == 1 || t == 2 || t == 3) {
            // The textnotes projection has no filename column, so only t 1 to 3 add it.
            cv.put("filename", n.filename);
        }

        // Audio notes
        if (t == 1) {
            cv.put("format", n.format);
            cv.put("duration", n.duration);
        }
        return true;
    }

    /**
     * Insert value columns into table.
     *
     * @param pTable Table to insert.
     * @return True if new row is inserted, otherwise false.
     */
    private boolean insertRow(String pTable) {
        if (db == null) {
            return false;
        }
        if (cv == null) {
            return false;
        }
        if (pTable == null) {
            return false;
        }

        /* Preset */
        lastInsertId = -1;
        // If the insert throws, lastInsertId stays -1.
        try {
            lastInsertId = db.insertOrThrow(
                    pTable,
                    null,
                    cv
            );
        }
        catch (SQLException se) {
            return false;
        }
        // insertOrThrow returns the new rowid, so only a positive value counts as inserted.
        return (lastInsertId > 0);
    }

    /**
     * Update a row in table.
     *
     * @param pTable   The table in which to update rows.
     * @param pWhereId The value in column _id to identify row to update.
     * @return True if at least one row updated, false if there was an error or no row was updated.
     */
    private boolean updateById(String pTable, String pWhereId) {
        if (db == null) {
            return false;
        }
        if (cv == null) {
            return false;
        }
        if (pTable == null) {
            return false;
        }

        /* Update */
        int numRows = 0;
        try {
            numRows = db.update(
                    pTable,
                    cv,
                    "_id=?",
                    pWhereId == null ? null : new String[]{pWhereId}
            );
        }
        catch (SQLException se) {
            return false;
        }
        return (numRows > 0);
    }

    /**
     * Does the given cursor have rows?
     *
     * @param crs Cursor object.
     * @return true if cursor has 1 or more rows, false if columns = 0 or rows = 0. An empty cursor is closed.
     */
    private static boolean hasRows(Cursor crs) {
        if (crs == null) {
            return false;
        }
        int crsRows = crs.getCount();
        int crsCols = crs.getColumnCount();

        // No rows
        if (!(crsRows > 0 && crsCols > 0)) {
            // An empty cursor is closed here, so callers must not use it after a false result.
            crs.close();
            return false;
        }

        // Move cursor to beginning of array
        crs.moveToFirst();
        return true;
    }
}
