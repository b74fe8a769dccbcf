/*
 * Shows a string array as spinner rows, each a horizontal layout whose only child is a grey label.
 * The labelView field points at the label of the row being bound. A new row sets that field in
 * createRowView. A recycled row sets it from the row's first child, and bindRow then writes the
 * item text into it.
 */
package com.taldeno.pocketnote;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StringArrayAdapter extends BaseAdapter {
	public AppSettings settings;	
	private Context context;
	private TextView labelView = null;
	/**
	 * A null array yields a count of zero, so no rows are requested.
	 */
	String items[] = null;
	
	public StringArrayAdapter(Context c, AppSettings appSettings, String s[]) {
		super();
		this.context = c; 
		this.settings = appSettings;
		this.items = s;
	}
	
	public final int getCount() {
		return (this.items != null) ? this.items.length : 0;
	}
	
	public final Object getItem(int position) {
		return null;
	}
	
	public final long getItemId(int position) {
		return position;
	}

	
	/**
	 * Creates a new spinner row view.
	 * @param isDrop	true for drop down view rows, false for regular item view rows
	 */
	private View createRowView(boolean isDrop) {
		// Cleared first so that a failed build leaves bindRow with nothing to write to.
		this.labelView = null;
		if (this.context == null) return null;
		if (this.settings == null) return null;
		
        final int margin = AppSettings.scale(10);

		// Container
		LinearLayout llh = new LinearLayout(this.context);		
		llh.setOrientation(LinearLayout.HORIZONTAL);
		llh.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		if (!isDrop) llh.setPadding(margin, 0, 0, 0);
		// For margin m, drop-down rows get m at the sides and 2m above and below, so they are
		// taller than the closed row.
		if (isDrop) llh.setPadding(margin, margin * 2, margin, margin * 2);
		
        // Item
		this.labelView = new TextView(this.context);
		if (this.labelView == null) return null;
		this.labelView.setPadding(margin * 2, 0, 0, 0);
		this.labelView.setTextSize(16);
		this.labelView.setTextColor(Color.rgb(0x90, 0x90, 0x90));
		llh.addView(this.labelView);		
		return llh;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (convertView == null) row = createRowView(false);
		else this.labelView = (TextView) ((ViewGroup) row).getChildAt(0);
		bindRow(position);
		return row;
	}
	
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The drop-down always gets a fresh row and ignores convertView.
		View dd = createRowView(true);
		bindRow(position);
		return dd;
	}
	
	private boolean bindRow(int position) {
		if (this.labelView == null) return false;
		if (this.items == null) return false;
		final int n = this.items.length;

		// Error
		if (position < 0 || position >= n) {
			return false;
		}
		
		// String item
		this.labelView.setText(this.items[position]);
		return true;		
	}
}
