/*
 * Preferences screen loaded from R.layout.setting. onCreate looks up preferences by key, attaches
 * this activity as their click listener, and registers for shared-preference changes so list
 * summaries follow the chosen entry; onDestroy unregisters. Clicks open the about dialog or
 * confirmation dialogs for initialize, backup and restore, whose answers go to a SettingHandler.
 * Other clicks close sub-screen dialogs, start the licence flow, or start CodeActivity to enter a
 * login PIN. The PIN comes back through onActivityResult under request code 555, where an MD5 hex
 * of the entered code is stored under the loginpin preference.
 */
package com.taldeno.pocketnote;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

//================================================================================================================================================

public class SettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener
{
	public AppSettings			settings;
	// -----------------------------------
	private Preference			infoPref;
	private Preference			initPref;
	private Preference			backupPref;
	private Preference			restorePref;
	private ListPreference		themePref;
	private ListPreference		notepadColorPref;
	private ListPreference		notepadTextColorPref;
	private ListPreference		notepadLinkColorPref;
	private ListPreference		notepadLineColorPref;
	private ListPreference		drawingColorPref;
	private ListPreference		dateFormatPref;
	private Preference			dataScreenPref;
	private Preference			notepadScreenPref;
	private Preference			securityScreenPref;
	private Preference			backPref;
	private CheckBoxPreference	loginPinPref;
	private Preference			gmPref;
	// -----------------------------------
	private SharedPreferences	prefs		= null;
	/**
	 * Receives the answers from the QuestionDialog instances opened in onPreferenceClick.
	 */
	private Handler				handler		= new SettingHandler(this);

	// ==============================================================================================================================================

	private void setListSummary(final ListPreference preference, final int resource)
	{
		// The summary is the resource text followed by the current entry in parentheses, such as
		// Theme (Dark); with no entry chosen, string concatenation shows (null).
		if (preference != null) preference.setSummary(getString(resource) + " (" + preference.getEntry() + ")");
	}

	// ===============================================================================================================================================

	private void dismissScreen(final String key)
	{
		// Nested preference screens open as dialogs, so dismissing the dialog returns to the
		// parent screen.
		PreferenceScreen screen = (PreferenceScreen) findPreference(key);
		if (screen != null)
		{
			Dialog dialog = screen.getDialog();
			if (dialog != null) dialog.dismiss();
		}
	}

	// ===============================================================================================================================================

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// Result of the CodeActivity started from the PIN checkbox; resultCode is not consulted.
		if (requestCode == 555)
		{
			// PIN Query

			boolean pinOk = false;
			// The code is read from shared settings and needs at least two characters; only its
			// MD5 hex is stored, not the code itself.
			if (settings != null && settings.enteredCode != null && settings.enteredCode.length() > 1)
			{
				pinOk = AppSettings.putPreferenceString("loginpin", PbeCipher.md5Hex(settings.enteredCode));
			}
			// new PIN not accepted: setting back to false
			if (pinOk == false)
			{
				// Covers missing settings, a code shorter than two characters, and a failed
				// preference write.
				if (loginPinPref != null) loginPinPref.setChecked(false);
				if (settings != null) AppSettings.putPreferenceString("loginpin", "");
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.setting);

		// ---------------------------------------------- /
		// GET THE PREFERENCES /
		// ---------------------------------------------- /

		settings = ((PocketApp) getApplication()).getSettings();
		// Without settings nothing below is wired, including the change listener; the null check
		// on prefs in onDestroy covers that case.
		if (settings == null) return;

		// info
		infoPref = findPreference("info");
		if (infoPref != null) infoPref.setOnPreferenceClickListener(this);

		// initialize
		initPref = findPreference("init");
		if (initPref != null) initPref.setOnPreferenceClickListener(this);

		// backup
		backupPref = findPreference("backup");
		if (backupPref != null) backupPref.setOnPreferenceClickListener(this);

		// restore
		restorePref = findPreference("restore");
		if (restorePref != null) restorePref.setOnPreferenceClickListener(this);

		// theme list preference
		themePref = (ListPreference) findPreference("theme");

		// general list preferences
		notepadColorPref = (ListPreference) findPreference("notepad_color");
		notepadTextColorPref = (ListPreference) findPreference("notepad_textcolor");
		notepadLinkColorPref = (ListPreference) findPreference("notepad_linkcolor");
		notepadLineColorPref = (ListPreference) findPreference("notepad_linecolor");
		drawingColorPref = (ListPreference) findPreference("notepad_drawingcolor");

		// get the shared preferences
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Registered so onSharedPreferenceChanged refreshes the summaries when a list value
		// changes.
		if (prefs != null) prefs.registerOnSharedPreferenceChangeListener(this);

		// resource summarries
		setListSummary(themePref, R.string.setting_theme_summary);
		setListSummary(notepadColorPref, R.string.setting_notepad_color_summary);
		setListSummary(notepadTextColorPref, R.string.setting_notepad_textcolor_summary);
		setListSummary(notepadLinkColorPref, R.string.setting_notepad_linkcolor_summary);
		setListSummary(notepadLineColorPref, R.string.setting_notepad_linecolor_summary);
		setListSummary(drawingColorPref, R.string.setting_drawingcolor_summary);

		// list preference
		dateFormatPref = (ListPreference) findPreference("dateformat");
		// If the date format preference is missing, the PIN, licence, sub-screen and back
		// preferences are left without listeners.
		if (dateFormatPref == null) return;
		setListSummary(dateFormatPref, R.string.setting_dateformat_summary);

		// pin code protection
		loginPinPref = (CheckBoxPreference) findPreference("login_pin");
		if (loginPinPref != null) loginPinPref.setOnPreferenceClickListener(this);

		// license
		gmPref = findPreference("gm");
		if (gmPref != null)
		{
			// The licence preference summary shows the status text held in settings.
			gmPref.setSummary(settings.licenceStatus);
			gmPref.setOnPreferenceClickListener(this);
		}

		// handle sub-screens
		dataScreenPref = findPreference("data_preferencescreen_back_id");
		// Each sub-screen has its own back entry, keyed as the screen key plus _back_id; clicking
		// it closes that screen's dialog.
		if (dataScreenPref != null) dataScreenPref.setOnPreferenceClickListener(this);
		notepadScreenPref = findPreference("notepad_preferencescreen_back_id");
		if (notepadScreenPref != null) notepadScreenPref.setOnPreferenceClickListener(this);
		securityScreenPref = findPreference("security_preferencescreen_back_id");
		if (securityScreenPref != null) securityScreenPref.setOnPreferenceClickListener(this);

		// back
		backPref = findPreference("back_id");
		if (backPref != null) backPref.setOnPreferenceClickListener(this);

	} // onCreate

	@Override
	protected void onDestroy()
	{
		if (prefs != null) prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	// ===============================================================================================================================================

	@Override
	public boolean onPreferenceClick(final Preference preference)
	{
		// info
		if (preference == infoPref)
		{
			AboutDialog dialog = new AboutDialog(this);
			dialog.show();
		}

		// initialize
		if (preference == initPref)
		{
			// Codes 5, 6 and 7 pick the initialize, backup and restore questions, and the answer
			// is delivered to handler.
			QuestionDialog dialog = new QuestionDialog(this, 5, handler);
			dialog.show();
		}

		// backup
		if (preference == backupPref)
		{
			QuestionDialog dialog = new QuestionDialog(this, 6, handler);
			dialog.show();
		}

		// restore
		if (preference == restorePref)
		{
			QuestionDialog dialog = new QuestionDialog(this, 7, handler);
			dialog.show();
		}

		// data
		if (preference == dataScreenPref) dismissScreen("data_preferencescreen");

		// notepad
		if (preference == notepadScreenPref) dismissScreen("notepad_preferencescreen");

		// security
		if (preference == securityScreenPref) dismissScreen("security_preferencescreen");

		// back
		if (preference == backPref) finish();

		// $
		if (preference == gmPref)
		{
			// Does nothing further when licenceCode is 789 or no main activity is set; otherwise
			// the main activity starts the licence flow and this screen closes.
			if (settings == null || settings.licenceCode == 789) return true;
			MainActivity mainActivity = settings.mainActivity;
			if (mainActivity == null) return true;
			mainActivity.initLicence();
			finish();
		}

		// pin code protection
		if (preference == loginPinPref)
		{
			// By the time this listener runs, the checkbox already holds its new state: checked
			// asks for a PIN, unchecked clears the stored one.
			if (loginPinPref.isChecked())
			{
				Intent newActivityIntent = new Intent(this, CodeActivity.class);
				startActivityForResult(newActivityIntent, 555);
			}
			else
			{
				// put zero string
				if (settings != null) AppSettings.putPreferenceString("loginpin", "");
			}
		}

		// returns true
		return true;
	} // onPreferenceClick

	// ===============================================================================================================================================

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key)
	{
		// Only these seven keys have list summaries to refresh; changes to other keys are ignored.
		if (key.equals("theme")) setListSummary(themePref, R.string.setting_theme_summary);
		if (key.equals("notepad_color")) setListSummary(notepadColorPref, R.string.setting_notepad_color_summary);
		if (key.equals("notepad_textcolor")) setListSummary(notepadTextColorPref, R.string.setting_notepad_textcolor_summary);
		if (key.equals("notepad_linkcolor")) setListSummary(notepadLinkColorPref, R.string.setting_notepad_linkcolor_summary);
		if (key.equals("notepad_linecolor")) setListSummary(notepadLineColorPref, R.string.setting_notepad_linecolor_summary);
		if (key.equals("notepad_drawingcolor")) setListSummary(drawingColorPref, R.string.setting_drawingcolor_summary);
		if (key.equals("dateformat")) setListSummary(dateFormatPref, R.string.setting_dateformat_summary);
	}

	// ===============================================================================================================================================

} // SettingActivity
// -------------------------------------------------------------------------------------------------------------------------------------------------
