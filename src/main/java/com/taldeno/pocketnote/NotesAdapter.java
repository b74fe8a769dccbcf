/*
 * Adapts the shared static list AppSettings.pageList to list rows, binding each Note's priority,
 * type, encryption flag, date and text onto a NotesListView. The AppSettings passed in is only
 * null-checked and handed to NoteList.isValidIndex, and a null one makes the list empty.
 */
package com.taldeno.pocketnote;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public final class NotesAdapter extends BaseAdapter {
    private Context context = null;
    private AppSettings store = null;
    public int itemLayout = 0;

    public NotesAdapter(Context context, int itemLayout, AppSettings settings) {
        this.context = context;
        this.itemLayout = itemLayout;
        store = settings;
    }

    @Override
    public final int getCount() {
        if (store == null) {
            return 0;
        } else {
            if (AppSettings.pageList == null) {
                return 0;
            } else {
                return AppSettings.pageList.size();
            }
        }
    }

    @Override
    public final Object getItem(int i) {
        // Returns null for every position; the note data is reached only through getView.
        return null;
    }

    @Override
    public final long getItemId(int i)  {
        // Ids equal positions, so an item's id changes when the list changes.
        if (store == null) {
            return -1;
        } else {
            return i;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewgroup) {
        NotesListView notesListView = null;
        // A recycled row is reused as it is and its fields are overwritten below when the note is
        // found; a new row is made only when none is supplied.
        if (convertView == null) {
            if (context == null) {
                notesListView = null;
            } else {
                notesListView = new NotesListView(context, this.itemLayout);
                notesListView.setPadding(0, 0, 0, 0);
            }
        } else {
            notesListView = (NotesListView)convertView;
        }
        if (notesListView != null && store != null) {
            if (AppSettings.pageList != null) {
                if (NoteList.isValidIndex(position, store)) {
                    Note curnote = AppSettings.pageList.get(position);
                    if (curnote != null) {
                        notesListView.priority = curnote.priority;
                        notesListView.noteType = curnote.type;
                        notesListView.encrypted = curnote.enc;
                        // Slot 1 takes the date and slot 2 the text.
                        notesListView.setField(curnote.date, 1);
                        notesListView.setField(curnote.text, 2);
                    }
                }
            }
        }
        return notesListView;
    }
}
