/*
 * Supplies rows for the main list, with one MainListView per position showing the note count and,
 * when set, the newest note time that AppSettings keeps for that index. Views are created on first
 * use and reused through convertView, and their text is refreshed on each call.
 */
package com.taldeno.pocketnote;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public final class MainListAdapter extends BaseAdapter {
	
	private Context context  = null;
	private AppSettings state = null;
	
    public MainListAdapter(Context context, AppSettings state) {
    	this.context = context;
    	this.state = state;
    }

    @Override
	public final int getCount() {
        // getView returns null for any position that RangeChecker.isInRange(position, 2) rejects.
        return 4;
    }

	@Override
	public final Object getItem(int position) {
		// not used method
		return null;
	}

	@Override
	public final long getItemId(int position) {
		// not used method
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		MainListView view = null;
		
		if (convertView == null) {
			if (context == null) return view;
			if (!RangeChecker.isInRange(position, 2)) return view;
			view = new MainListView(context, position);
			view.setPadding(0, 0, 0, 0); 
		} else {
			view = (MainListView)convertView;
		}

		if (view == null || state == null || context == null) return view;
		if (!RangeChecker.isInRange(position, 2)) return view;
		view.setId(position);
		
		// set page strings
		view.setItemText(state.noteCounts[position] + " " + context.getString(R.string.note), 2);
			
		// set time strings
		long time = state.newestTimes[position];
		
		// A time of 0 or 1 leaves the date slot as it was.
		if (time>1) {
			String str = state.formatDate(time, null);
			view.setItemText(str, 4);
		}
		
		return view;
	}

}
