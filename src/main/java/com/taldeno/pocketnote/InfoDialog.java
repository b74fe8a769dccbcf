package com.taldeno.pocketnote;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Simple message dialog whose title and text are chosen by a numeric type code.
 */
public final class InfoDialog extends Dialog  implements android.view.View.OnClickListener {
	
    private Context context = null;
    
    // select what type of message to display
    private int dialogType = 1;

	// create custom info dialog
	public InfoDialog(Context context, int type)  { 
		super(context);
		dialogType = type;
		this.context = context;
	}

	// callback function for click listener
	public void onClick(View v) {
		// Any click, normally on the OK button, closes the dialog.
		this.dismiss();
		return ;
	}
	
	// create dialog
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);

		// select string
		int resId_title = R.string.question_gm_message_title;
		int resId_text  = R.string.gm_message_text;
		
		switch (dialogType) {
			case 5: // show success message
				resId_title = R.string.question_backup_database_title;
				resId_text  = R.string.backup_createdialog_ok_text;
				break;
			case 6: // show error message
				resId_title = R.string.question_backup_database_title;
				resId_text  = R.string.backup_createdialog_error_text;
				break;
			case 7: // show success message
				resId_title = R.string.question_restore_database_title;
				resId_text  = R.string.backup_restoredialog_ok_text;
				break;
			case 8: // show error message
				resId_title = R.string.question_restore_database_title;
				resId_text  = R.string.backup_restoredialog_error_text;
				break;
			case 9: // show license message
				resId_title = R.string.question_gm_message_title;
				resId_text  = R.string.gm_message_text;
				break;
			case 10: // show error message
				resId_title = R.string.export_error_message_title;
				resId_text  = R.string.export_error_message_text;
				break;
			default:
				break;
		}
		
		// set layout from xml
		setContentView(R.layout.info_dlg);
	    // The feature drawable is set after the content view, once the left icon feature exists.
	    setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.info); 
		setTitle(resId_title);
		
		TextView textView = (TextView)this.findViewById(R.id.text_id);
		// The text view and button lookups tolerate a layout that lacks these ids.
		if (textView != null)
			textView.setText(resId_text); // set text

		// find button layout, set listener
		Button okButton = (Button)this.findViewById(R.id.dlg_btn_ok_id);
		if (okButton != null) okButton.setOnClickListener(this);

	}	


}
