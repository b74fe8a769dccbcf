package com.taldeno.pocketnote;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * File helpers for the export and backup folders below the external storage directory; failures
 * are reported as false instead of exceptions.
 */
public final class StorageUtils {
		
	// This method closes both streams quietly
	private static void closeQuietly(FileInputStream fis, FileOutputStream fos) {
		try {
			if (fis != null) fis.close();
			if (fos != null) fos.close();			
		}
		catch (FileNotFoundException excp) {}			
		catch (IOException excp) {}
		catch(SecurityException excp) {}		
	}

	// True, if the specified file exists
	public static boolean fileExists(String filename) {
		if (filename == null) return false;
		File file = new File(filename);
		return file.exists();	
	}
		
	// This method copies a file from the srcPath to the dstPath
	// If the destination file exists, it will be overwritten
	// Returns true on success, otherwise false	
	public static boolean copyFile(String srcPath, String dstPath) {
		if (!fileExists(srcPath)) return false;
		FileInputStream fis = null;
		FileOutputStream fos = null;		
		int count = 0;
		long written = 0L;
		byte[] buffer;
		
		try {						
			fis = new FileInputStream(srcPath);
			fos = new FileOutputStream(dstPath);
					  					  
			// Write the whole file to the new location
			long filesize = fis.available();
			final int bsize = 16384;
			buffer = new byte[bsize];					
			// Upper bound on read iterations, twice the number of full 16384-byte blocks; for a
			// 40000-byte file, 40000/16384 is 2, so at most 5 reads happen.
			int loops = (int)(filesize/bsize * 2L);
			while (true) {
			 int toRead = fis.read(buffer, 0, bsize);			 							
			 if (toRead <= 0 || toRead > bsize) break;
			 // A short read is accepted only if it ends exactly at the expected size; otherwise
			 // copying stops and still returns true with a partial file.
			 if (toRead != bsize && ((toRead + written) != filesize)) break;
			 fos.write(buffer, 0, toRead);
			 written += toRead;
			 ++count;
			 if (count > loops) break;
			}		
						
		}		
		catch (FileNotFoundException excp) {
			closeQuietly(fis, fos);
			return false;
		}
		catch (IOException excp) {
			closeQuietly(fis, fos);
			return false;
		}
		catch (SecurityException e) {
			closeQuietly(fis, fos);
			return false;
		}
		
		closeQuietly(fis, fos);
		return true;
	}
	
	// Writes an export file to the specified file. 
	// If the file already exists, it gets overwritten. 
	// Returns true on success, otherwise false.	
	public static boolean writeExportHtml(StringBuffer sb) {		
		if (sb == null) return false;
		
		String dir = Environment.getExternalStorageDirectory().getPath();
		if (dir == null) return false;
		dir += "/PocketNote/Export";
		 
		if (!ensureDirectory(dir)) return false;
		String file = dir + "/export.html";
		if (file == null) return false;	
		
		try {
			
			String output = sb.toString();
			if (output == null) return false;
			
			FileWriter writer = new FileWriter(file);			
			try (BufferedWriter out = new BufferedWriter(writer)) {
				out.write(output);			
			}
			
		}
		catch (IOException e) { return false; }	 		 	
		return true;
	}	
		
	
	// Ensure that the destination directory exists
	// If it doesn't exist, it will be created
	// Returns true on success, otherwise false
	public static boolean ensureDirectory(String dir) {
		if (dir == null) return false;
		boolean exists = false;
		
		File fdir = new File(dir);
		exists = fdir.exists();
		if (!exists) {			
			try {				
				exists = fdir.mkdirs();
			}
			catch (SecurityException e) {
				return false;
			}			
		}		
					
		// True if the directory already existed or mkdirs created it.
		return exists;
	}
	
	// Removes all files in the specified directory, without sub-directories
	// Returns true on success, otherwise false
	public static boolean clearDirectory(String dir) {
		if (dir == null) return false;
		File fdir = new File(dir);
		
		try {
		
			File[] files = fdir.listFiles();
			if (files == null) return false;
			for (File file : files)
			{				
				// Files that cannot be deleted are skipped without affecting the return value.
				if (file != null)
				file.delete();		
			}
		}
		catch (SecurityException e) {
			return false;
		}			
		
		return true;
	}
	
	// Deletes a file
	public static boolean deleteFile(String file) {
		if (file == null) return false;
		File f = new File(file);
		
		boolean ok = false;
		
		try {			
			ok = f.delete();						
		}
		catch (SecurityException e) {
			ok = false;
		}
		
		return ok;
	}
	
		
	/**
	 * Copies the backup whose name ends in the highest number after its last '-' over
	 * databaseFile.
	 */
	public static boolean restoreLatestBackup(String databaseFile) {
		
		boolean retval = true;
		
		// Determine, which backup is the latest
		String backupPath = getBackupDirectory();
		if (backupPath == null) retval = false;
		
		long bestDate = 0L;
		String bestFile = "";
		
		if (retval == true) { 
		  File fdir;
		  fdir = new File(backupPath);
		
		  String[] files = fdir.list(null);
		  if (files == null) return false;
		  for (String file : files) {
			  int k = file.lastIndexOf('-');
			  if (k >= 0) {
				 ++k;
				 String sub;
				 try {		    			    	
			         sub = file.substring(k, file.length());
				 }
				 catch (IndexOutOfBoundsException e) { continue; }
				 // The text after the last '-' must be a number; other files are skipped.
				 long tstamp;
				 try {
				     tstamp = Long.parseLong(sub);
				 }
				 catch (NumberFormatException e) { continue; }
				 if (tstamp > bestDate) {
					 bestDate = tstamp;
					 bestFile = file;
				 }
			  }
		  }		  		  		
        }
		
		if (retval == false) return false;
		
		boolean ok = false;
		
		// Restore the latest backup file 
		String sourceFile = backupPath + "/" + bestFile;
		ok = StorageUtils.copyFile(sourceFile, databaseFile);
		
		return ok;
	}	
	
	public static String getBackupDirectory() {
		String mainDir = Environment.getExternalStorageDirectory().getPath();
		if (mainDir == null) return null;
		String backupPath = mainDir + "/PocketNote/Backup";
		boolean exists = ensureDirectory(backupPath);
		if (!exists) return null;
		return backupPath;
	}
	
	
}
