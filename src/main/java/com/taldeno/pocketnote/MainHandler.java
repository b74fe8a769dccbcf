/*
 * Routes string-tagged messages to MainActivity, but only while the activity is resumed: "GM" ends
 * the license check, and "EXPORT_SETTING_OK" starts an export with the setting carried in
 * msg.what.
 */
package com.taldeno.pocketnote;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {
	
	final MainActivity mainActivity;

	MainHandler(MainActivity mainActivity) { // holds a reference
		super();
		this.mainActivity = mainActivity;
	}
	
    @Override
	public final void handleMessage(Message msg) {
		
    	MainActivity currentActivity = mainActivity;
    	
    	if (msg == null) return; 
		if (currentActivity == null) return;
		// Messages that arrive while the activity isn't resumed are dropped, not deferred.
		if (currentActivity.resumed == false) return; 

		// obj must be a String or null, because any other type throws here.
		String strEvent = (String)msg.obj;

		if (strEvent != null) {
			// "GM" stops the license check and then shows the type 9 dialog unless licenceCode
			// holds 789.
			if (strEvent.equals("GM")) {
				if (currentActivity.licenceChecker != null)
					currentActivity.licenceChecker.stopLicenseCheck();
				if (currentActivity.appState == null) return;
				if (currentActivity.appState.licenceCode != 789) {
					InfoDialog infoDialog = new InfoDialog(currentActivity, 9);
					infoDialog.show();
				}
			}	
			if (strEvent.equals("EXPORT_SETTING_OK")) {
				// The value packed by ExportDialog.onClick (for example 1101 for kind 1, filter 1
				// and target 1) is passed on without decoding.
				currentActivity.exportNotes(msg.what);
			}	
		}
		
    }


}
