package com.taldeno.pocketnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Jobs 1, 2, 7, 8 and 13: start, licence, PIN lock, settings and help on the main screen. */
public class MainScreenTest extends Host {
	static MainListView row(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.main_list_id);
		return (MainListView) list.getAdapter().getView(position, null, list);
	}

	@Test
	public void launcherStartShowsFourRowsWithTheWelcomeNoteCounted() {
		MainActivity main = startMain();
		// Four categories, text, audio, photo and hand, in the order of table numbers 0 to 3.
		assertEquals(4, ((ListView) main.findViewById(R.id.main_list_id)).getAdapter().getCount());
		assertEquals("Text notes", row(main, 0).mainText);
		// Only the welcome note is counted, and it counts under text notes.
		assertEquals("1 notes", row(main, 0).subText);
		assertEquals("Hand notes", row(main, 3).mainText);
		assertEquals("0 notes", row(main, 3).subText);
	}

	@Test
	public void licenceCheckRefusesAndTheRowsStayClosed() {
		MainActivity main = startMain();
		// Two seconds let the startup licence check run until it fails.
		idle(2000);
		assertEquals("INIT LICENCECHECK FAILED", main.appState.licenceStatus);
		assertNotEquals(789, main.appState.licenceCode);
		ListView list = (ListView) main.findViewById(R.id.main_list_id);
		list.performItemClick(row(main, 0), 0, 0);
		// With the check failed, touching a row starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());

		// a device with an id: the checker is built and the stand-in server refuses
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		LicenseHelper helper = new LicenseHelper(main, main.appState);
		assertFalse(helper.checkDeviceId());
		helper.initLicense();
		main.licenceChecker = helper;
		assertTrue(helper.startLicenseCheck());
		idle();
		assertNotEquals(789, main.appState.licenceCode);
		// The refusal is kept in licenceStatus and shown in the message dialog.
		assertTrue(main.appState.licenceStatus.contains("NOT_LICENSED"));
		assertEquals(main.getString(R.string.gm_message_text),
				text(R.id.text_id));
	}

	@Test
	public void settingsGmEntryRunsTheLicenceCheckAgain() {
		MainActivity main = startMain();
		idle(2000);
		// Cleared so the next assertion shows the gm entry set the status again.
		main.appState.licenceStatus = "";
		main.findViewById(R.id.btn_menu_id).performClick();
		SettingActivity settings = next(main, SettingActivity.class);
		settings.onPreferenceClick(settings.findPreference("gm"));
		assertEquals("INIT LICENCECHECK FAILED", main.appState.licenceStatus);
		// The settings screen closes once the check has started.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void pinSetInSettingsLocksTheMainScreenUntilTheRightCode() {
		MainActivity main = startMain();
		main.findViewById(R.id.btn_menu_id).performClick();
		SettingActivity settings = next(main, SettingActivity.class);
		CheckBoxPreference pin = (CheckBoxPreference) settings.findPreference("login_pin");
		// Checked first, and then the click handler runs, as after a real toggle.
		pin.setChecked(true);
		settings.onPreferenceClick(pin);
		enterCode(settings, "4711");
		// The preference holds md5Hex of the code, not the code itself.
		assertEquals(PbeCipher.md5Hex("4711"), AppSettings.getPreferenceString("loginpin", ""));

		// A second start reads the stored PIN and comes up locked: lock enabled, menu disabled.
		MainActivity locked = startMain();
		assertTrue(locked.findViewById(R.id.btn_lock_id).isEnabled());
		assertFalse(locked.findViewById(R.id.btn_menu_id).isEnabled());
		locked.findViewById(R.id.btn_lock_id).performClick();
		// A wrong code leaves the screen locked.
		enterCode(locked, "1111");
		assertFalse(locked.findViewById(R.id.btn_menu_id).isEnabled());
		locked.findViewById(R.id.btn_lock_id).performClick();
		enterCode(locked, "4711");
		assertTrue(locked.findViewById(R.id.btn_menu_id).isEnabled());
		assertFalse(locked.findViewById(R.id.btn_lock_id).isEnabled());
	}

	@Test
	public void themeAndDateFormatTakeEffectOnReturnFromSettings() {
		MainActivity main = startMain();
		main.findViewById(R.id.btn_menu_id).performClick();
		SettingActivity settings = next(main, SettingActivity.class);
		((ListPreference) settings.findPreference("theme")).setValue("Sand");
		((ListPreference) settings.findPreference("dateformat")).setValue("MM.DD.YYYY");
		settings.onPreferenceClick(settings.findPreference("info"));
		assertTrue(text(R.id.version).startsWith("Version: 1.0.1"));
		settings.onPreferenceClick(settings.findPreference("back_id"));
		// Theme and date format are checked only after the settings result is handed back to main.
		back(main, settings);

		assertEquals(0xffc2b280, ((ColorDrawable) main.getWindow().getDecorView().getBackground()).getColor());
		// MM.DD.YYYY matches SimpleDateFormat MM.dd.yyyy plus two spaces, taken from the newest
		// text note's time.
		String date = new SimpleDateFormat("MM.dd.yyyy  ", Locale.ENGLISH).format(new Date(main.appState.newestTimes[0]));
		assertEquals(date, row(main, 0).leftDetailText);
	}

	@Test
	public void helpButtonsShowTheHelpText() {
		MainActivity main = startMain();
		main.findViewById(R.id.btn_help_id).performClick();
		assertEquals(main.getString(R.string.helpdialog_main_text),
				text(R.id.helpdialog_text_id));
		press("OK");
		// OK dismisses the help dialog.
		assertFalse(dialog().isShowing());
		TextNotesListActivity list = openList(main, 0, TextNotesListActivity.class);
		list.findViewById(R.id.btn_help_id).performClick();
		assertTrue(dialog().isShowing());
		// The list's help dialog uses the same title as the main screen's.
		assertEquals(main.getString(R.string.helpdialog_main_titletext), shadowOf(dialog()).getTitle().toString());
	}
}
