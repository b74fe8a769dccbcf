/*
 * Confirmation dialog whose integer type picks both the title and text shown and the pair of
 * command strings reported on close. Types 1, 5, 6, 7 and 8 are known. onClick posts the OK
 * variant for the OK button and the CANCEL variant otherwise, always with what 0, then dismisses.
 * Any other type shows placeholder text and posts an empty command. SettingHandler acts on the
 * INIT, BACKUP and RESTORE OK commands.
 */
package com.taldeno.pocketnote;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Alert dialog. 
 */ 
public final class QuestionDialog extends Dialog implements OnClickListener
{
    private Context context = null;
	private Button okButton = null;
	private Button cancelButton = null;

	/**
	 * Must match a case in both onClick and onCreate, so the two switches must stay in step.
	 */
	private int type = 0;
	private Handler handler = null;
	
    public QuestionDialog(Context context, int type, Handler handler)
    {
        super(context);			
        this.context = context;
        this.type = type;
        this.handler = handler;	       
    }

    @Override
    public final void onClick(View view)
    {  	 
    	String cmd = "";
    	// Each case starts with the CANCEL command and switches to OK only for the OK button, so
    	// any other view counts as cancel.
    	switch (type)
    	{
    	case 1:
    		cmd = "DELETE_CANCEL";
    		if (view == okButton)
    			cmd = "DELETE_OK";
    		break;
    	case 5:
    		cmd = "INIT_DATABASE_CANCEL";
    		if (view == okButton)
    			cmd = "INIT_DATABASE_OK";
    		break;
		case 6:
			cmd = "BACKUP_DATABASE_CANCEL";
			if (view == okButton)
				cmd = "BACKUP_DATABASE_OK";
			break;
		case 7:
			cmd = "RESTORE_DATABASE_CANCEL";
			if (view == okButton)
				cmd = "RESTORE_DATABASE_OK";
			break;
		case 8:
			cmd = "UNSAVED_DATA_QUIT_CANCEL";
			if (view == okButton)
				cmd = "UNSAVED_DATA_QUIT_OK";
			break;
    	}
    	
    	if (handler != null)
    	{
            // what is always 0; receivers tell commands apart only by the obj string.
            Message msg = Message.obtain(handler, 0, cmd);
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

        // Placeholders shown when type matches no case.
        String text = "Question here ?";
        String title = "Question";
        
        switch (type)
        {
        case 8:
        	title = context.getString(R.string.question_unsaved_data_title);
        	text = context.getString(R.string.question_unsaved_data_text);
         	break;
    	case 1:
       		title = context.getString(R.string.question_delete_note_title);
    		text = context.getString(R.string.question_delete_note_text);
    		break;
    	case 5:
       		title = context.getString(R.string.question_init_database_title);
    		text = context.getString(R.string.question_init_database_text);
    		break;
		case 6:
			title = context.getString(R.string.question_backup_database_title);
			text = context.getString(R.string.question_backup_database_text);
			break;
		case 7:
			title = context.getString(R.string.question_restore_database_title);
			text = context.getString(R.string.question_restore_database_text);
			break;
        }

        // Loaded after requestWindowFeature, as Android requires, so the left icon can be set
        // next.
        setContentView(R.layout.question_dlg);    			  
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.help);  
        setTitle(title);

        TextView tv = (TextView)findViewById(R.id.text_id);
        if (tv != null)
        	tv.setText(text);
        
        // The buttons come from the layout, so onClick's okButton comparison works only once
        // onCreate has run.
        okButton = (Button)findViewById(R.id.question_btn_ok_id);
        if (okButton != null)
            okButton.setOnClickListener(this);  

        cancelButton = (Button)findViewById(R.id.question_btn_cancel_id);
        if (cancelButton != null)
            cancelButton.setOnClickListener(this);
   }
}
