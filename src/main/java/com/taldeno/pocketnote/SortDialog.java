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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

/**
 * Sort mode encoding: 0 is date, 1 is priority, and 3 plus the spinner position is a type sort.
 * Mode 2 itself is never sent, because it is the radio id for type.
 */
public final class SortDialog extends Dialog implements android.view.View.OnClickListener
{
    private Button okButton = null;				    // OK button
    private Button cancelButton = null;				// Cancel button

    private Context context = null;                 // application context
    private Handler resultHandler = null;           // handler to receive result
    public AppSettings settings = null;

    private RadioButton dateRadio = null;           // radio for date sort       [0]
    private RadioButton priorityRadio = null;       //  "     priority sort       [1]
    private RadioButton typeRadio = null;           //  "      type sort          [2]
    private RadioGroup sortGroup = null;            // group of sort buttons

    private Spinner orderSpinner = null;            // spinner

    private int currentSortMode = 0;                // initial sort mode = date

    // we use this derived dialog to show the sort settings dialog
    public SortDialog(Context ctx, Handler handler, AppSettings appsettings)
    {
        super(ctx);
        context = ctx;
        settings = appsettings;
        resultHandler = handler;
    }

    // Event handler to respond to button pushes
    // Note usual order of calls: OnClick(sortGroup) then OnClick(okButton)
    @Override
    public final void onClick(View source)
    {
        // if a push button is clicked, we update spinner state / active:
        // b.c. - it does not make sense to activate spinner for any other option than type.
        if((source == dateRadio) && (orderSpinner != null))
            orderSpinner.setEnabled(false);      // if date is clicked, we disable the spinner

        if((source == priorityRadio) && (orderSpinner != null))
            orderSpinner.setEnabled(false);      // if priority is clicked, we disable the spinner

        if((source == typeRadio) && (orderSpinner != null))
            orderSpinner.setEnabled(true);        // if type is clicked, we enable the spinner

        // Radio clicks only toggle the spinner. The result is sent later, when OK or Cancel is
        // pressed.
        if((source == dateRadio)) return;       // nothing more to do than above for a radio button
        if((source == priorityRadio)) return;
        if((source == typeRadio)) return;

        int sortIndex = 0;
        int orderIndex = 0;

        // The radio ids were set to 0..2 in onCreate, so the checked id is also the sort index. If
        // nothing is checked, the value is -1.
        if(sortGroup != null)
            sortIndex = sortGroup.getCheckedRadioButtonId();

        if(orderSpinner != null)
            orderIndex = orderSpinner.getSelectedItemPosition();

        // Type sorts map onto modes 3 and up: spinner position 1 (idea) becomes mode 4.
        if(sortIndex == 2)          // type sort?
            sortIndex = (orderIndex + 3);

        // An unchanged mode closes the dialog without sending anything, whichever button was
        // pressed.
        if(currentSortMode == sortIndex)    // same option as before?
        {
            dismiss();                      // we exit without further action
            return;
        }

        String extra = "";

        // when the time comes for the OK button we send the new sort mode
        if(source == okButton) extra = "SORT_OK";

        if(resultHandler != null)
        {
            Message msg = Message.obtain(resultHandler, sortIndex, extra);

            if(msg != null)
                msg.sendToTarget();
        }

        dismiss();  // hide ourselves
    }

    // Event handler when dialog creation is requested
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        //  request title feature to show help button
        requestWindowFeature(Window.FEATURE_LEFT_ICON);

        // If settings or context is missing, the dialog is shown with no content.
        if(settings == null) return;
        if(context == null) return;
        
        final int margin = AppSettings.scale(10);   // BASIC dialog margin
        final int textColor = Color.rgb(144,144,144);

        //
        // Define layout parameters used in items below
        //
        LinearLayout.LayoutParams fpparms1 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                                                                           android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        fpparms1.setMargins(0, 0, 0, 0);
        
        LinearLayout.LayoutParams buttonParms= new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                                                                              android.view.ViewGroup.LayoutParams.FILL_PARENT);
        buttonParms.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams weightParms = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                              android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                              1.0f);
        weightParms.setMargins(0, 0, 0, 0);

        // Radio rows use 90% of the fixed reference width, not the width of the actual display.
        LinearLayout.LayoutParams radioParms = new LinearLayout.LayoutParams((int)(AppSettings.screenWidth*0.9f),
                                                                             android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        radioParms.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams spinnerParms = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                                                                               android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        spinnerParms.setMargins(margin, 0, margin, 0);
        
        //
        // Create the top-level layout
        //
        LinearLayout vLayout = new LinearLayout(context);
        vLayout.setOrientation(LinearLayout.VERTICAL);  //VERTICAL
        vLayout.setGravity(Gravity.CENTER);
        vLayout.setPadding(margin, margin, margin, margin);
        vLayout.setLayoutParams(fpparms1);

        vLayout.setBackgroundColor(Color.rgb(238,238,238));
        
        //
        // Create radio group
        //
        sortGroup = new RadioGroup(context);
        if(sortGroup == null) return;
        
        sortGroup.setPadding(margin, margin, margin, margin);

        dateRadio = new RadioButton(context);   // radio 0
        if(dateRadio == null) return;
        // These ids must stay 0, 1 and 2, because onClick reads the checked id as the sort index,
        // and check(selectedSort) below relies on them as well.
        dateRadio.setId(0);
        dateRadio.setText(context.getString(R.string.sort_dlg_date));
        dateRadio.setTextColor(textColor);
        dateRadio.setPadding(dateRadio.getCompoundPaddingLeft()+margin,     // we keep some space to the button
                             margin, margin, margin);
        dateRadio.setSingleLine();
        
        sortGroup.addView(dateRadio, 0, radioParms);

        priorityRadio = new RadioButton(context);   // radio 1
        if(priorityRadio == null) return;
        priorityRadio.setId(1);
        priorityRadio.setText(context.getString(R.string.sort_dlg_priority));
        priorityRadio.setTextColor(textColor);
        priorityRadio.setPadding(priorityRadio.getCompoundPaddingLeft()+margin,  // we keep some space to the button
                                 margin, margin, margin);
        priorityRadio.setSingleLine();

        sortGroup.addView(priorityRadio, 1, radioParms);

        typeRadio = new RadioButton(context);       // radio 2
        if(typeRadio == null) return;
        typeRadio.setId(2);                                                                                 
        typeRadio.setText(context.getString(R.string.sort_dlg_type));
        typeRadio.setTextColor(textColor);
        typeRadio.setPadding(typeRadio.getCompoundPaddingLeft()+margin,     // we keep some space to the button
                                 margin, margin, margin);
        typeRadio.setSingleLine();

        sortGroup.addView(typeRadio, 2, radioParms);

        vLayout.addView(sortGroup);

        dateRadio.setOnClickListener(this);     // we are a radio button event handler
        priorityRadio.setOnClickListener(this); // we are a radio button event handler
        typeRadio.setOnClickListener(this);     // we are a radio button event handler

        //
        // Create spinner with note types
        //
        orderSpinner = new Spinner(context);

        if(orderSpinner == null) return;

        NoteTypeAdapter spinnerAdapter = new NoteTypeAdapter(context, settings);

        orderSpinner.setAdapter(spinnerAdapter);
        orderSpinner.setLayoutParams(spinnerParms);

        vLayout.addView(orderSpinner);

        //
        // set the initial sort mode
        //
        currentSortMode = 0;

        if(settings.database != null)
            currentSortMode = settings.database.sortIndex;
        
        int selectedSort = currentSortMode;

        // Every type mode (3 and up) selects the type radio, and the spinner then carries the
        // specific type.
        if(selectedSort > 2) selectedSort = 2;      // only 0..2 is encoded in radio group setting

        sortGroup.check(selectedSort);

        // The spinner stays enabled at its initial state whatever the mode; it is only toggled on
        // radio clicks.
        if(currentSortMode > 2)
            orderSpinner.setSelection(currentSortMode-3);  // set spinner index (type sort modes start at 3)
        
        //
		// Create layout of horizontal child views (2 push buttons)
		//
        LinearLayout hLayout = new LinearLayout(context);
        hLayout.setOrientation(LinearLayout.HORIZONTAL);    // HORIZONTAL
        hLayout.setGravity(Gravity.NO_GRAVITY);
        hLayout.setPadding(0, margin*2, 0, 0);    //  leave some space between radio buttons and OK button
        hLayout.setLayoutParams(buttonParms);

        //
        // Create push button (left) for OK
        //
        okButton = new Button(context);
        if(okButton == null) return;
        okButton.setLayoutParams(weightParms);              // use weight parms
        okButton.setText(R.string.dlg_btn_ok_text);

        okButton.setOnClickListener(this);
        
        hLayout.addView(okButton);

        //
        // Create push button (right) for Cancel
        //
        cancelButton = new Button(context);
        if(cancelButton == null) return;
        cancelButton.setLayoutParams(weightParms);          // use weight parms
        cancelButton.setText(R.string.dlg_btn_cancel_text);

        cancelButton.setOnClickListener(this);

        hLayout.addView(cancelButton);
        
        //
		// Add horizontal layout (buttons) to vertical layout (main)
		//
        vLayout.addView(hLayout);

        //
		// Set layout as content of the dialog
		//
        setContentView(vLayout);
        
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.help);
		setTitle(R.string.sort_dlg_title);
    }
}
