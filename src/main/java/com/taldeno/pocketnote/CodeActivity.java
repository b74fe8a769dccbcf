package com.taldeno.pocketnote;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class CodeActivity extends Activity implements View.OnTouchListener {
	
	private AppSettings state;
    private CodeView codeView = null;
    						
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        state = ((PocketApp)(getApplication())).getSettings();
        if( state == null )
        	return;
        
        state.enteredCode = "";
        
        LinearLayout layout = new LinearLayout( this );
        layout.setOrientation( LinearLayout.VERTICAL );
        layout.setGravity( Gravity.CENTER );
        layout.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layout.setLayoutParams(lp);

        codeView = new CodeView( this );
        if( codeView == null )
        	return;
        codeView.setOnTouchListener( this );

        layout.addView( codeView );
        setContentView( layout );
        state.applyTheme( this );
    }
    
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if( event == null )
            return false;

        boolean returnValue = false;

        if( keyCode == KeyEvent.KEYCODE_BACK )
        {
            if( state != null )
                state.enteredCode = "";

            finish();
            returnValue = true;
        }
        else
        	returnValue = super.onKeyDown(keyCode, event);

        return returnValue;
    }
    
    @Override
	protected void onPause() {
	    super.onPause();
    }
    
    @Override
	protected void onResume() {
	    super.onResume();
    }
	
	public boolean onTouch(View view, MotionEvent motionEvent) {
	    if( state == null )
	        return false;

	    if( view == null || motionEvent == null )
	        return false;

	    boolean returnValue = false;
	    int action = motionEvent.getAction();
	    
	    int xPos = (int)motionEvent.getX();
	    int yPos = (int)motionEvent.getY();
		
		switch( action )
	    {
		    case MotionEvent.ACTION_DOWN:
		    if( codeView != null ) {
		    	codeView.handleTouch( xPos, yPos );
		    }
		    returnValue = true;
            break;
		    
		    case MotionEvent.ACTION_UP:
		    {
		    	returnValue = true;
		    }
		    break;
		    
		    default:
	        break;
	    }
		
		return returnValue;
	}

}
