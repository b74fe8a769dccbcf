package com.taldeno.pocketnote;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

/**
 * Displays a dialog with an export button. 
 */
public final class ExportDialog extends Dialog implements android.view.View.OnClickListener {

	// store note type spinner
	private Spinner typeSpinner = null;
	// store type filter spinner
	private Spinner filterSpinner = null;
	// store export target radio group
	private RadioGroup exportGroup = null;
	// declare buttons that are used as callbacks
	private Button okButton        = null;
	private Button cancelButton    = null;	
	private Context context = null;
	private Handler handler = null;
	public AppSettings state = null;

	/**
	 * Constructs an export dialog.
	 * @param context the parent activity
	 * @param handler the handler that is notified if the user clicks on a button
	 * @param state the application settings
	 */
	public ExportDialog(Context context, Handler handler, AppSettings state)  { 
		super(context);
		this.context = context;
		this.state = state;
		this.handler = handler;
	}
	
	// extract one part (0: thousands, 1: hundreds, 2: rest) of a combined setting
	public static int extractSetting (int setting, int type) {

		final int noteKind = setting / 1000;
		final int typeFilter = (setting - noteKind*1000) / 100;
		final int target = setting - noteKind*1000 - typeFilter*100;
    	int result = 0;
		// return values
		if (type==0) result = noteKind;
		else if (type==1) result = typeFilter;
		else if (type==2) result = target;
    	
    	return result;
    }

	// call-back function for click listener
	public final void onClick(View v) {
		 
		// combine the selections into one setting
		int id_kind = (typeSpinner != null) ? typeSpinner.getSelectedItemPosition() : 0;
		int id_filter = (filterSpinner != null) ? filterSpinner.getSelectedItemPosition() : 0;
		// With no group, 1 matches the default checked button.
		int  id_radio = (exportGroup != null) ? exportGroup.getCheckedRadioButtonId() : 1;
		
		int setting = id_kind*1000 + id_filter*100 + id_radio; 
		
	    String strEvent = "";
		// determine what button was clicked
		if (v == okButton) strEvent =  "EXPORT_SETTING_OK"; 
	 	
		// send the setting to the handler
		if (handler != null) {
			// msg.what carries the packed setting and msg.obj the event string.
			Message message = Message.obtain(handler, setting, strEvent);
			if (message != null) message.sendToTarget();
		}
		
		// hide this dialog
		this.dismiss();
	}
	
	// create dialog
	public final void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		
	    // The window feature must be requested before any content view is set.
	    requestWindowFeature(Window.FEATURE_LEFT_ICON);
		
		// dialog requires non-null context
		if ((state == null) || (context == null)) return;
		
		int margin = AppSettings.scale(10);
		 
	    final int gray    = Color.rgb(144,144,144);
  		// margin is set by dialog itself, use 0
  		LayoutParams layoutParametersW = new LayoutParams(LayoutParams.FILL_PARENT,  LayoutParams.WRAP_CONTENT);
  		layoutParametersW.setMargins(0, 0, 0, 0);
  		// margin is set by dialog itself, use 0
  		LayoutParams layoutParametersF = new LayoutParams(LayoutParams.FILL_PARENT,  LayoutParams.FILL_PARENT);
  		layoutParametersF.setMargins(0, 0, 0, 0);
  		
  		LayoutParams layoutParametersB = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT, 1.0f);
  		layoutParametersB.setMargins(0, 0, 0, 0); 
		
  		// Radio buttons use 90 % of the screen width so their single-line labels fit.
  		LayoutParams layoutParametersRadio = new LayoutParams((int)((float)AppSettings.screenWidth * 0.90f), LayoutParams.WRAP_CONTENT);
  		layoutParametersRadio.setMargins(0, 0, 0, 0);
  
  
  		LinearLayout linLayoutOuter = new LinearLayout(context); //to contain view and line
  		linLayoutOuter.setOrientation(LinearLayout.VERTICAL);
  		linLayoutOuter.setGravity(Gravity.CENTER);
		linLayoutOuter.setPadding(margin, margin, margin, margin);
  		linLayoutOuter.setLayoutParams(layoutParametersW);
		linLayoutOuter.setBackgroundColor(Color.rgb(238, 238, 238));
  	
  		// ***** create selectable note type spinner ***** //
  		typeSpinner = new Spinner(context);  
  		
  		if (typeSpinner != null) {
  			
			String[] arrayStr = {context.getString(R.string.text_note), context.getString(R.string.photo_note), context.getString(R.string.hand_note)};
			
			// auxiliary note type adapter
			final StringArrayAdapter adapter = new StringArrayAdapter(context, state, arrayStr);
			typeSpinner.setAdapter(adapter);
  			
			linLayoutOuter.addView(typeSpinner);
  		
  		}	
	  	
	  	// ***** create selectable type filter spinner ***** //
  		filterSpinner = new Spinner(context);  
  		
  		if (filterSpinner != null) {
				
			NoteTypeFilterAdapter adapter = new NoteTypeFilterAdapter(context, state);
			filterSpinner.setAdapter(adapter);
  			
			linLayoutOuter.addView(filterSpinner);

  		}
	  		
	  	// ***** create selectable output type ***** //

  		exportGroup = new RadioGroup(context);  
  		
  		if (exportGroup == null) return; // unable to handle radio group
  		
  		exportGroup.setPadding(margin, margin, margin, margin);
 
  		// add children to radio group
  	    RadioButton button = new RadioButton(context);
  	    // The ids 0 and 1 also serve as values in the packed setting, so they must stay below 100.
  	    button.setId(0);
  	    button.setText(context.getString(R.string.email_export_text));
  	    button.setTextColor(gray);
  	    button.setPadding(button.getCompoundPaddingLeft() + margin, margin, margin, margin);	
  	    button.setSingleLine();
  		// Children are added in this order so that index 0 is email and 1 is browser.
  		exportGroup.addView(button, 0, layoutParametersRadio);
  	    
  		button = new RadioButton(context);
  	    button.setId(1);
  	    button.setText(context.getString(R.string.browser_export_text));
  	    button.setTextColor(gray);
  	    button.setPadding(button.getCompoundPaddingLeft() + margin, margin, margin, margin);	
  	    button.setSingleLine();		
  		exportGroup.addView(button, 1, layoutParametersRadio);
  		
  	    // set current selection
	    exportGroup.check(1);
	    
	    // give radio button its own line - add to outer layout
	    linLayoutOuter.addView(exportGroup);
	    
	   	// ***** create bottom row *****
	    // layout for ok, cancel button
	  	LinearLayout linLayoutChild = new LinearLayout(context);
		linLayoutChild.setOrientation(LinearLayout.HORIZONTAL);
		linLayoutChild.setGravity(Gravity.NO_GRAVITY);
		linLayoutChild.setPadding(0, 0, 0, 0); // no padding required - already handled above
		linLayoutChild.setLayoutParams(layoutParametersF);
  
		// OK button
		okButton = new Button(context);
		if (okButton != null) {
			 okButton.setLayoutParams(layoutParametersB);
			 okButton.setText( R.string.dlg_btn_ok_text);
			okButton.setOnClickListener(this);
			linLayoutChild.addView(okButton);
		
			// cancel button
			cancelButton = new Button(context);
			if (cancelButton == null) return; 
			
		 	cancelButton.setLayoutParams(layoutParametersB);
			cancelButton.setText(R.string.dlg_btn_cancel_text);
			cancelButton.setOnClickListener(this);
			linLayoutChild.addView(cancelButton);
			linLayoutOuter.addView(linLayoutChild);
		
			// add parent container
			setContentView(linLayoutOuter);
		}
			
	    setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.info);
		
		setTitle (R.string.export_dlg_title);

	}
	
	
	}
