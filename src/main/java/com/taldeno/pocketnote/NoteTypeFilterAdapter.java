/*
 * Supplies spinner rows for the note type filter: six entries, where index 0 means all types and
 * indexes 1 to 5 are the note types. createRowView builds a horizontal row holding a coloured bar
 * image and a grey label, and stores both child views in fields. bindRow then writes to whatever
 * views those fields hold, so each row must be created before it is bound.
 */
package com.taldeno.pocketnote;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class NoteTypeFilterAdapter extends BaseAdapter {
	/* Labels for the note types, index 0 is "all types" */
	public static final int[] typeLabels = {
			R.string.type_all, R.string.type_normal, R.string.type_idea, R.string.type_private, R.string.type_office, R.string.type_family
	};
	public AppSettings settings;
	private Context context;
	/**
	 * Point at the views of the row last built by createRowView; bindRow writes to these, not to
	 * the row it is given.
	 */
	private ImageView barImage = null;
	private TextView labelView = null;

	public NoteTypeFilterAdapter(Context c, AppSettings appSettings) {
		super();
		this.context = c;
		this.settings = appSettings;
	}

	/**
	 * Fixed at six, one row per entry of typeLabels.
	 */
	public final int getCount() {
		return typeLabels.length;
	}

	public final Object getItem(int position) {
		return null;
	}

	/**
	 * The position is the id, so a selected index maps straight to typeLabels and to a type filter
	 * value.
	 */
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Creates a new spinner row view.
	 * @param isDrop true for drop down view rows, false for regular item view rows
	 */
	private View createRowView(boolean isDrop) {
		// Cleared first so that if creation stops early, bindRow finds null fields and leaves the
		// row alone.
		this.barImage = null;
		this.labelView = null;
		if (context == null) return null;
		if (settings == null) return null;

        final int margin = AppSettings.scale(10);

		/* Container */
		LinearLayout llh = new LinearLayout(this.context); // hor.lin
		llh.setOrientation(LinearLayout.HORIZONTAL);
		llh.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// With margin m, the closed spinner row gets only m of left padding, while drop-down rows
		// get m at the sides and 2m above and below.
		if (!isDrop) llh.setPadding(margin, 0, 0, 0);
		if (isDrop) llh.setPadding(margin, margin * 2, margin, margin * 2);

		/* Border image */
		this.barImage = new ImageView(this.context);
		if (this.barImage == null) return null;
		llh.addView(this.barImage);

        /* Items */
		this.labelView = new TextView(this.context);
		if (this.labelView == null) return null;
		this.labelView.setPadding(margin * 2, 0, 0, 0);
		this.labelView.setTextSize(16);
		this.labelView.setTextColor(Color.rgb(0x90, 0x90, 0x90));
		llh.addView(this.labelView);
		return llh;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (convertView == null) row = createRowView(false);
		bindRow(position);
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Always builds a fresh row and ignores convertView, so the fields refer to the view
		// returned here.
		View dd = createRowView(true);
		bindRow(position);
		return dd;
	}

	private boolean bindRow(int position) {
		if (this.barImage == null) return false;
		if (this.labelView == null) return false;

        /* Set border according to note type */
		int res = R.drawable.bar_white;
		if (position == 1) res = R.drawable.bar_white;
		if (position == 2) res = R.drawable.bar_green;
		if (position == 3) res = R.drawable.bar_yellow;
		if (position == 4) res = R.drawable.bar_red;
		if (position == 5) res = R.drawable.bar_blue;
		if (position > 0) barImage.setImageResource(res);

		/* Set label */
		this.labelView.setText(typeLabels[position]);
		return true;
	}
}
