package com.taldeno.pocketnote;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a launcher does and prints what the main screen shows. Run by
 * `mvn -q test -Dtest=Start`; the test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.taldeno.pocketnote", "com.taldeno.pocketnote.MainActivity");
		// setup() takes the activity through create, start, resume and visible, as a real launch
		// does.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// the licence task runs 2 s after the start
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

		ListView list = (ListView) main.findViewById(R.id.main_list_id);
		System.out.println("Pocket Note, main menu:");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convert view makes a fresh row each time; the cast assumes the adapter builds
			// MainListView rows.
			MainListView row = (MainListView) list.getAdapter().getView(i, null, list);
			System.out.println("  " + row.mainText + " | " + row.subText + " | " + row.lastNoteText
					+ " " + row.leftDetailText + " " + row.rightDetailText);
		}
		System.out.println("lock button " + (main.findViewById(R.id.btn_lock_id).isEnabled() ? "enabled" : "disabled")
				+ ", menu button " + (main.findViewById(R.id.btn_menu_id).isEnabled() ? "enabled" : "disabled"));
		System.out.println("licence: " + main.appState.licenceStatus + " (code " + main.appState.licenceCode + ")");
		// The latest dialog may already be dismissed, so it is printed only while showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("dialog: " + ((android.widget.TextView) dialog.findViewById(R.id.text_id)).getText());
	}
}
