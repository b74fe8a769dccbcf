/*
 * Asks the user to choose between two photo sources with a two-item radio list built in code, then
 * reports the choice through the supplied Handler. Radio id 0 is the first option and 1 the
 * second. onClick sends the checked id as the message's what, with "PHOTO_SELECTION_OK" as obj for
 * OK or an empty string for any other button, and then dismisses. PhotoSelectionHandler turns id 1
 * into pickPhoto and id 0 into capturePhoto. No view is built unless settings was non-null when
 * onCreate ran.
 */
package com.taldeno.pocketnote;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Photo selection dialog. 
 */ 
public final class PhotoSelectionDialog extends Dialog implements OnClickListener
{

	private Context context = null;
	private Button okButton = null;
	private Button cancelButton = null;

	private RadioGroup radioGroup = null;
	public AppSettings settings = null;

	private Handler handler = null;
	
    public PhotoSelectionDialog(Context context, Handler handler, AppSettings settings)
    {
        super(context);	
        this.context = context;
        this.settings = settings;
        this.handler = handler;	               
    }

    @Override
    public final void onClick(View view)
    {  	
		// Defaults to 0, the first option, when the radio group does not exist.
		int id = 0;
		String cmd = "";
		if (radioGroup != null)
			id = radioGroup.getCheckedRadioButtonId();

		// Cancel still posts a message; only the obj string tells the receiver to ignore it.
		if (view == okButton)
			cmd = "PHOTO_SELECTION_OK";
		else
			cmd = "";
		
		if (handler != null)
		{
            // obtain binds the message to handler, so sendToTarget queues it there. what carries
            // the radio id and obj carries the command.
            Message msg = Message.obtain(handler, id, cmd);
		  	if (msg != null)
				msg.sendToTarget();
		}
            
		// Dismisses after posting, for either button.
		dismiss();		
    }
        
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView at the end of onCreate, since window features cannot be
        // requested after content is set.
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

			// Weight 1.0 gives OK and Cancel equal shares of the button row.
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                             LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                             1.0f);
            param2.setMargins(0,0,0,0);

            // Radio rows are 90% of AppSettings.screenWidth; a width of 720 gives (int)(720 *
            // 0.9f) = 648.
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
				// Ids 0 and 1 are the values PhotoSelectionHandler compares against message.what,
				// so changing them changes which action runs.
				radioButton1.setId(0);
				radioButton1.setText(context.getString(R.string.photoselection_dlg_photo));
				radioButton1.setTextColor(txtcol);
				radioButton1.setPadding(distance + radioButton1.getCompoundPaddingLeft(), distance, distance, distance);
				radioButton1.setSingleLine();

				radioGroup.addView(radioButton1, 0, param3);

				RadioButton radioButton2 = new RadioButton(context);
				radioButton2.setId(1);
				radioButton2.setText(context.getString(R.string.photoselection_dlg_gallery));
				radioButton2.setTextColor(txtcol);
				radioButton2.setPadding(distance + radioButton2.getCompoundPaddingLeft(), distance, distance, distance);
				radioButton2.setSingleLine();

				radioGroup.addView(radioButton2, 1, param3);
				
				// Preselecting id 0 means a choice exists even if the user taps OK at once.
				radioGroup.check(0);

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

						// Reached only when every view above was created; the title uses the same
						// string resource as the link selection dialog.
						setContentView(vertLayout);
						setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.help);
						setTitle(R.string.selection_dlg_title);
					}
				}
			}
		}
    }        
}
