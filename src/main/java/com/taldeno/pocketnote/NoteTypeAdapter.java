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

/**
 * Spinner adapter for the five note types. A type's position is its index into typeNames and
 * typeColors, and SortDialog adds 3 to it to form the sort mode.
 */
public final class NoteTypeAdapter extends BaseAdapter
{
    // data arrays for adapter elements
    public final static int typeNames[] = { R.string.type_normal, R.string.type_idea, R.string.type_private, R.string.type_office, R.string.type_family };
    public final static int typeColors[] = { Color.rgb(255,255,255), Color.rgb(105,235,84), Color.rgb(224,184,24), Color.rgb(228,69,69), Color.rgb(89,165,224) };

    private ImageView imageView = null;         // image displayed left side of each spinner item
    private TextView labelView = null;          // label text displayed next to the image of each spinner item

    private Context context = null;
    public AppSettings settings = null;
    
	public NoteTypeAdapter(Context ctx, AppSettings appSettings)
	{
		context = ctx;
        settings = appSettings;
	}
	
	// create a new item layout (image and label) for an item referenced by the Adapter
	private final View createItemView(boolean dropDown)
    {
        // The views are kept in fields so that the next bindType call fills the view just created.
        // Binding therefore always acts on the most recently created item.
        imageView = null;
        labelView = null;

        if(context == null) return null;
        if(settings == null) return null;

		final int margin = AppSettings.scale(10);   // BASIC dialog margin

		// First create the current view to be displayed
        LinearLayout adapterLayout = new LinearLayout(context);

        adapterLayout.setOrientation(LinearLayout.HORIZONTAL);
        adapterLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        if(dropDown == false)
            adapterLayout.setPadding(margin, 0, 0, 0);      // add some padding left

        if(dropDown == true)
            adapterLayout.setPadding(margin, margin*2, margin, margin*2);      // add padding around drop-down items

        // now insert visual elements

        imageView = new ImageView(context);
        if(imageView == null) return null;

        adapterLayout.addView(imageView);

        labelView = new TextView(context);
        if(labelView == null) return null;

        labelView.setPadding(2*margin, 0, 0, 0);
        labelView.setTextSize(16.0f);
        labelView.setTextColor(Color.rgb(144,144,144));
        
        adapterLayout.addView(labelView);

		return adapterLayout;
	}

    // bind data to the given type adapter view
    private final boolean bindType(int itemIndex)
    {
        if(imageView == null) return false;
        if(labelView == null) return false;

        // bind image view
        final int imageIds[] = { R.drawable.bar_white, R.drawable.bar_green, R.drawable.bar_yellow, R.drawable.bar_red, R.drawable.bar_blue };

        // Any index outside 1..4 falls back to the white bar. typeNames[itemIndex] on the next
        // lines still throws for an index out of range.
        final int imageResource = ((itemIndex == 4) ? imageIds[4] :
                                    ((itemIndex == 3) ? imageIds[3] :
                                      ((itemIndex == 2) ? imageIds[2] :
                                        ((itemIndex == 1) ? imageIds[1] :
                                          imageIds[0]))));

        imageView.setImageResource(imageResource);

        labelView.setText(typeNames[itemIndex]);

        return true;
    }

	@Override
	public final int getCount()
	{
		return typeNames.length;
	}

	@Override
	public final Object getItem(int position)
	{
		return null;
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	// return the view for the selected item
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
    {
	    View resultView = convertView;

        // A recycled convertView is returned unchanged, while bindType writes into the fields from
        // the last created view. So a reused view only shows the correct data if it was the last
        // one created.
        if(resultView == null)
            resultView = createItemView(false);

        // bind the related content
        bindType(position);
        
        return resultView;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // Drop-down rows are always rebuilt, so the bind step below always targets this exact
        // view.
        View resultView = createItemView(true);

        // bind the related content
        bindType(position);

        return resultView;
    }
}
