/*
 * Shows a help dialog with a left icon, a title and a fixed help text from resources, and closes
 * it when its OK button is pressed.
 */
package com.taldeno.pocketnote;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public final class HelpDialog extends Dialog implements android.view.View.OnClickListener 
{
	 private final Context context;
     private int mode = 1;
     public HelpDialog(Context ctx) {
     super(ctx);     
     context = ctx;
     mode = 1;
     }
    
	@Override
    public final void onCreate(Bundle savedInstanceState) {								
		super.onCreate(savedInstanceState);							
		
		// requestWindowFeature has to run before setContentView, because Android rejects feature
		// requests once content is set.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		
		setContentView(R.layout.help_dlg);
		
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.btn_help);
		
		setTitle(R.string.helpdialog_main_titletext);							
							
		TextView text;
		
		text = (TextView)findViewById(R.id.helpdialog_text_id);				
		// Both views are null-checked, so a layout missing either id still shows the dialog
		// instead of failing.
		if (text != null) text.setText(R.string.helpdialog_main_text);			
		
		android.widget.Button btn;
		btn = (android.widget.Button)findViewById(R.id.dlg_btn_ok_id);
	    if (btn != null) btn.setOnClickListener(this);			
	}

		
	
	// React to the dialog button
	public final void onClick(View v) {				
			// Only the OK button is registered with this listener, so any click that reaches here
			// closes the dialog.
			dismiss();						
	}
			
}
