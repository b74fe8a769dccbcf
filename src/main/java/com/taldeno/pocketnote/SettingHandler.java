/*
 * Carries out the settings commands confirmed through QuestionDialog. "INIT_DATABASE_OK" empties
 * the in-memory note list, deletes rows from the four note tables, drops and recreates them,
 * reloads note counts and refreshes the main activity's list. "BACKUP_DATABASE_OK" copies the
 * database file to a backup with a timestamped name, and "RESTORE_DATABASE_OK" restores the latest
 * backup over it. Each of those two reports success or failure with an InfoDialog. The three
 * checks are independent ifs on the same obj string.
 */
package com.taldeno.pocketnote;

import android.os.Handler;
import android.os.Message;

final class SettingHandler extends Handler
{
	final SettingActivity activity;

	SettingHandler(SettingActivity settingActivity)
	{
		activity = settingActivity;
	}

    @Override
	public final void handleMessage(Message message)
	{
		String cmd = (String)message.obj;
		if (cmd.equals("INIT_DATABASE_OK") && activity.settings != null)
		{
			AppSettings store = activity.settings;

			if (store != null && store.database != null)
			{
				// first, clear page list
				NoteList.clearNotes(store);

				// second, delete records from db
				boolean result = store.database.open();
				// If open fails, the deletion is skipped, but the drop-and-recreate phase below
				// still tries its own open.
				if (result)
				{
					store.database.deleteRow("textnotes", "", 20);
					store.database.deleteRow("audionotes", "", 20);
					store.database.deleteRow("photonotes", "", 20);
					store.database.deleteRow("handnotes", "", 20);
					store.database.close();
				}
			}

			// A second open/close session drops and rebuilds the tables, leaving them empty with
			// the columns given in the CREATE statements.
			store = activity.settings;
			if (store != null && store.database != null)
			{
				boolean result = store.database.open();
				if (result)
				{
					// del any old tables
					store.database.executeSql("DROP TABLE IF EXISTS textnotes");
					store.database.executeSql("DROP TABLE IF EXISTS audionotes");
					store.database.executeSql("DROP TABLE IF EXISTS photonotes");
					store.database.executeSql("DROP TABLE IF EXISTS handnotes");
					// create table #1 if not exist
					store.database.executeStatement("CREATE TABLE IF NOT EXISTS textnotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER DEFAULT 0, text TEXT NOT NULL, timestamp TEXT NOT NULL, priority INTEGER DEFAULT 0, enc INTEGER DEFAULT 0);");
					// create table #2 if not exist
					store.database.executeStatement("CREATE TABLE IF NOT EXISTS audionotes (_id INTEGER primary key autoincrement, type INTEGER DEFAULT 0, filename TEXT NOT NULL, format TEXT NOT NULL, duration TEXT NOT NULL, text TEXT NOT NULL, timestamp TEXT NOT NULL, priority INTEGER DEFAULT 0, enc INTEGER DEFAULT 0);");
					// create table #3 if not exist
					store.database.executeStatement("CREATE TABLE IF NOT EXISTS photonotes (_id INTEGER primary key autoincrement, type INTEGER DEFAULT 0, filename TEXT NOT NULL, text TEXT NOT NULL, timestamp TEXT NOT NULL, priority INTEGER DEFAULT 0, enc INTEGER DEFAULT 0);");
					// create table #4 if not exist
					store.database.executeStatement("CREATE TABLE IF NOT EXISTS handnotes (_id INTEGER primary key autoincrement, type INTEGER DEFAULT 0, filename TEXT NOT NULL, text TEXT NOT NULL, timestamp TEXT NOT NULL, priority INTEGER DEFAULT 0, enc INTEGER DEFAULT 0);");
					store.database.close();
				}
			}
			// reload db
			NoteList.loadNoteCounts(activity.settings, 1000);
			// update main menu
			MainActivity mainActivity = activity.settings.mainActivity;
			if (mainActivity != null)
				mainActivity.refreshList();
		}
		if (cmd.equals("BACKUP_DATABASE_OK") && activity.settings != null)
		{
			boolean ok = false;
			String src = NoteList.readDatabasePath(activity.settings);
			if (StorageUtils.fileExists(src))
			{
				String dir = StorageUtils.getBackupDirectory();
				if (dir != null)
				{
					// The name ends in the current epoch milliseconds, such as
					// dir/SqlBackup-123456789, so backups made at different milliseconds get
					// different names.
					String dst = dir + "/SqlBackup-"+System.currentTimeMillis();
					if (dst != null)
						ok = StorageUtils.copyFile(src,dst);
				}
			}
			// InfoDialog type 5 reports success and type 6 reports failure, including a missing
			// source file or backup directory.
			if (ok)
				new InfoDialog(activity, 5).show();
			else
				new InfoDialog(activity, 6).show();
		}
		if (cmd.equals("RESTORE_DATABASE_OK") && activity.settings != null)
		{
			String dst = NoteList.readDatabasePath(activity.settings);
			boolean ok = StorageUtils.restoreLatestBackup(dst);
			if (ok)
			{
				// Counts are reloaded only after a successful restore, and then type 7 reports
				// success; a failure shows type 8.
				NoteList.loadNoteCounts(activity.settings, 1000);
				new InfoDialog(activity, 7).show();
			}
			else
			{
				new InfoDialog(activity, 8).show();
			}
		}
	}
}
