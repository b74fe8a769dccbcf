/*
 * Offers a choice between one fixed option and each URL of the given spans, as a radio list built
 * entirely in code, and reports the choice through the supplied Handler. onCreate builds the view
 * tree and assigns radio ids: 0 for the fixed option and 1 upward for the URLs. onClick reads the
 * checked id and sends it as the message's what, with "SELECTION_OK" as obj for the OK button or
 * an empty string otherwise, then dismisses. The view tree, the buttons and the content view exist
 * only when settings was non-null at creation.
 */
package com.taldeno.pocketnote;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public final class LinkSelectionDialog extends Dialog implements OnClickListener
{
	private Context context = null;
	private Button okButton = null;
	private Button cancelButton = null;

	private RadioGroup radioGroup = null;
	/**
	 * A span whose getURL() is null gets no button and uses no id, so id n refers to the nth span
	 * that has a URL, not always links[n-1]. For URLs a, null, c, the URL c gets id 2.
	 */
	private URLSpan[] links = null;
	public AppSettings settings = null;

	private Handler handler = null;

    public LinkSelectionDialog(Context context, URLSpan[] links, Handler handler, AppSettings settings)
    {
        super(context);
        this.context = context;
        this.settings = settings;
        this.links = links;
        this.handler = handler;
    }

    @Override
	public final void onClick(View view)
    {
		// Stays 0, the fixed option's id, if the radio group was never built.
		int id = 0;
		String cmd = "";
		if (radioGroup != null)
			id = radioGroup.getCheckedRadioButtonId();

		// Cancel, or any other view, still sends a message, so the receiver must check obj for
		// "SELECTION_OK" before acting on what.
		if (view == okButton)
			cmd = "SELECTION_OK";
		else
			cmd = "";

		if (handler != null)
		{
            Message msg = Message.obtain(handler, id, cmd);
		  	if (msg != null)
				msg.sendToTarget();
		}

		dismiss();
    }

    @Override
	public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        if (settings != null)
        {
			int distance = AppSettings.scale(10);
			int txtcol = Color.rgb(144,144,144);

			LinearLayout.LayoutParams param0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                                             LinearLayout.LayoutParams.WRAP_CONTENT);
            param0.setMargins(0,0,0,0);

			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                                             LinearLayout.LayoutParams.FILL_PARENT);
            param1.setMargins(0,0,0,0);

			// Weight 1.0 on both buttons splits the spare width of the horizontal row evenly
			// between OK and Cancel.
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                             LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                             1.0f);
            param2.setMargins(0,0,0,0);

            // Each radio button is 90% of AppSettings.screenWidth wide; for example, (int)(480 *
            // 0.9f) = 432.
            LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams((int)(AppSettings.screenWidth * 0.9f),
                                                                             LinearLayout.LayoutParams.WRAP_CONTENT);
            param3.setMargins(0,0,0,0);

            LinearLayout vertLayout = new LinearLayout(context);
			vertLayout.setOrientation(LinearLayout.VERTICAL);
			vertLayout.setGravity(Gravity.NO_GRAVITY);
			vertLayout.setPadding(distance, distance, distance, distance);
            vertLayout.setLayoutParams(param0);
			vertLayout.setBackgroundColor(Color.rgb(238,238,238));

            radioGroup = new RadioGroup(context);
			if (radioGroup != null)
			{
				radioGroup.setPadding(distance, distance, distance, distance);

				RadioButton radioButton1 = new RadioButton(context);
				radioButton1.setId(0);
				radioButton1.setText(context.getString(R.string.selection_dlg_edit));
				radioButton1.setTextColor(txtcol);
				// Adds distance to the compound padding so the label clears the radio circle
				// instead of overlapping it.
				radioButton1.setPadding(distance + radioButton1.getCompoundPaddingLeft(), distance, distance, distance);
				radioButton1.setSingleLine();

				radioGroup.addView(radioButton1, 0, param3);

				// count serves as both the radio id and the child index, and it advances only when
				// a button is added.
				int count = 1;
				for (URLSpan link : links)
				{
					String url = link.getURL();
					if (url == null)
						continue;
					RadioButton radioButton2 = new RadioButton(context);
					radioButton2.setId(count);
					radioButton2.setText(url);
					radioButton2.setTextColor(txtcol);
					radioButton2.setPadding(distance + radioButton2.getCompoundPaddingLeft(), distance, distance, distance);
					radioButton2.setSingleLine();

					radioGroup.addView(radioButton2, count++, param3);
				}

				// Preselecting id 0 keeps getCheckedRadioButtonId from returning -1 when the user
				// confirms without choosing.
				radioGroup.check(0); // check first one

				vertLayout.addView(radioGroup);

				LinearLayout horiLayout = new LinearLayout(context);
				horiLayout.setOrientation(LinearLayout.HORIZONTAL);
				horiLayout.setGravity(Gravity.NO_GRAVITY);
				horiLayout.setPadding(0, distance, 0, 0);
				horiLayout.setLayoutParams(param1);

				okButton = new Button(context);
				if (okButton != null)
				{
					okButton.setLayoutParams(param2);
					okButton.setText(R.string.dlg_btn_ok_text);
					okButton.setOnClickListener(this);

					horiLayout.addView(okButton);

					cancelButton = new Button(context);
					if (cancelButton != null)
					{
						cancelButton.setLayoutParams(param2);
						cancelButton.setText(R.string.dlg_btn_cancel_text);
						cancelButton.setOnClickListener(this);

						horiLayout.addView(cancelButton);

						vertLayout.addView(horiLayout);

						// Content, icon and title are set last, after every view exists. The icon
						// can be applied only because the left-icon feature was requested at the
						// top of onCreate.
						setContentView(vertLayout);
						setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.help);
						setTitle(R.string.selection_dlg_title);
					}
				}
			}
		}
    }
}
