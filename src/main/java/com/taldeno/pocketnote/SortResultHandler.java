/*
 * Receives the sort dialog's result and applies it to NotesListActivity only while the activity is
 * resumed and the message text is "SORT_OK", using the message's what field as the sort order.
 */
package com.taldeno.pocketnote;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that receives the result of the sort order dialog
 */
final class SortResultHandler extends Handler {
    final NotesListActivity activity;

    SortResultHandler(final NotesListActivity act) {
        super();
        this.activity = act;
    }

    @Override
    public final void handleMessage(final Message msg) {
        final NotesListActivity act = this.activity;

        // Results arriving while the activity is not resumed are dropped rather than queued.
        if (msg != null && act != null && act.resumed) {
            final String message = (String)msg.obj;

            if (message != null && message.equals("SORT_OK")) {
                act.setSortOrder(msg.what);
            }
        }
    }
}
