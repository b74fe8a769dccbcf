/*
 * Receives the choice posted by PhotoSelectionDialog and starts the matching photo action on the
 * activity, but only for the OK command. Cancel messages and unknown ids are ignored.
 */
package com.taldeno.pocketnote;

import android.os.Handler;
import android.os.Message;

/**
 *
 * Handler for processing commands from Photo Attach Dialog box
 *
 */
final class PhotoSelectionHandler extends Handler
{
	final PhotoNoteActivity activity;

	PhotoSelectionHandler(PhotoNoteActivity photoMainActivity)
	{
		activity = photoMainActivity;
	}

    @Override
	public final void handleMessage(Message message)
	{
		if (message == null || activity == null)
			return;

		String cmd = (String)message.obj;
		if (cmd != null && cmd.equals("PHOTO_SELECTION_OK"))
		{
			// what holds the radio id: 1 picks from the gallery and 0 captures a photo.
			int choice = message.what;

			if (choice == 1) //gallery
				activity.pickPhoto();
            else // take photo
			if (choice == 0)
				activity.capturePhoto();
		}
	}
}
