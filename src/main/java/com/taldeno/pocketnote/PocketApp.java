/*
 * Application subclass that holds one AppSettings for the process; views and activities reach it
 * by casting the application context to this class.
 */
package com.taldeno.pocketnote;

import android.app.Application;

//================================================================================================================================================

public class PocketApp extends Application
{
	private final AppSettings	settings;

	public PocketApp()
	{
		// Built in the constructor and final, so getSettings returns the same object on every
		// call.
		settings = new AppSettings(this);
	}

	public final AppSettings getSettings()
	{
		return settings;
	}

} // PocketApp
// -------------------------------------------------------------------------------------------------------------------------------------------------
