/*
 * Shows a dialog for choosing a note's type, priority and encryption flag, and reports a changed
 * choice by sending one packed integer to a Handler. The constructor stores the starting values
 * and settings, and onCreate builds every control from code, preselecting those values. Either
 * button runs onClick, which compares the current choice with the starting values. It closes the
 * dialog silently when nothing changed, and otherwise sends a Message whose what field packs the
 * choice and whose text marks whether OK was pressed.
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
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

public final class NoteSettingDialog extends Dialog implements View.OnClickListener {
    private Context context = null;
    private Handler resultHandler = null;
    private Spinner optionSpinner = null;
    private RadioGroup priorityGroup = null;
    private CheckBox encryptCheck = null;
    private Button okButton = null;
    private Button cancelButton = null;
    /**
     * Starting values from the caller; onCreate preselects them and onClick compares against them
     * to tell whether anything changed.
     */
    private int initialSpinnerIndex = 0;
    private int initialPriority = 0;
    private int initialEncrypted = 0;
    /**
     * Must be non-null before the dialog is shown, because onCreate builds no controls without it.
     */
    public AppSettings settings = null;

    public NoteSettingDialog(Context ctx, Handler handler, int priority, int spinnerIndex,
            int encrypted, AppSettings appSettings) {
        super(ctx);
        this.context = ctx;

        this.initialPriority = priority;
        this.initialSpinnerIndex = spinnerIndex;
        this.initialEncrypted = encrypted;

        this.settings = appSettings;
        this.resultHandler = handler;
    }

    @Override
    public final void onClick(final View v) {
        // Stays 0 when the group was never built; otherwise it is the checked button's id, which
        // onCreate sets equal to the priority value (0 normal, 1 high).
        int priority = 0;
        if (priorityGroup != null) {
            priority = priorityGroup.getCheckedRadioButtonId();
        }
        final int spinnerIndex = optionSpinner.getSelectedItemPosition();
        final int encrypted = (encryptCheck.isChecked()) ? 1 : 0;

        // An unchanged choice closes the dialog without sending anything, whichever button was
        // pressed.
        if (initialPriority == priority &&
                initialSpinnerIndex == spinnerIndex &&
                initialEncrypted == encrypted) {
            dismiss();
        } else {
            // Packs the choice into one number, with the type index in the thousands and the
            // priority in the hundreds. Type index 2, high priority and encryption on give 1 +
            // 2000 + 100 = 2101. A type index of 1000 or more would overflow into the millions
            // rather than collide.
            final int result = encrypted + (spinnerIndex * 1000) + (priority * 100);

            // Cancel with a changed choice still sends a message, but with empty text, so the
            // receiver must check for "NOTE_SETTING_OK" before applying the value.
            String message = "";
            if (v == okButton) {
                message = "NOTE_SETTING_OK";
            }

            if (resultHandler != null) {
                Message msg = Message.obtain(resultHandler, result, message);
                if (msg != null) {
                    msg.sendToTarget();
                }
            }
            dismiss();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView, which runs further down.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);

        // Without settings no content is built and the controls stay null.
        if (settings != null) {
            // Used for margins, padding and the checkbox indent; AppSettings.scale converts the
            // base value of 10.
            final int padding = AppSettings.scale(10);
            final int color = Color.rgb(144, 144, 144);

            final LinearLayout.LayoutParams layoutMain =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutMain.setMargins(0, 0, 0, 0);

            final LinearLayout.LayoutParams layoutButtons =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
            layoutButtons.setMargins(0, 0, 0, 0);

            final LinearLayout.LayoutParams layoutWeighted =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0f);
            layoutWeighted.setMargins(0, 0, 0, 0);

            // Each radio button is 90% of AppSettings.screenWidth wide.
            final LinearLayout.LayoutParams layoutRadio =
                new LinearLayout.LayoutParams(
                        (int)(AppSettings.screenWidth * 0.9f),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutRadio.setMargins(0, 0, 0, 0);

            final LinearLayout.LayoutParams layoutCheck =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutCheck.setMargins(padding, 0, 0, 0);

            final LinearLayout mainLayout = new LinearLayout(context);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setGravity(Gravity.CENTER);
            mainLayout.setPadding(padding, padding, padding, padding);
            mainLayout.setLayoutParams(layoutMain);
            mainLayout.setBackgroundColor(Color.rgb(238, 238, 238));

            /* note type */
            optionSpinner = new Spinner(context);
            if (optionSpinner != null) {
                final NoteTypeAdapter adapter = new NoteTypeAdapter(context, settings);
                optionSpinner.setAdapter(adapter);

                // The caller's index must be a valid position in the NoteTypeAdapter list.
                optionSpinner.setSelection(initialSpinnerIndex);
                mainLayout.addView(optionSpinner);

                /* priority */
                priorityGroup = new RadioGroup(context);
                if (priorityGroup != null) {
                    priorityGroup.setPadding(padding, padding, padding, padding);

                    final RadioButton normalButton = new RadioButton(context);
                    // The ids 0 and 1 equal the priority values, so check(initialPriority) selects
                    // the matching button and onClick reads the priority straight from the checked
                    // id.
                    normalButton.setId(0);
                    normalButton.setText(context.getString(R.string.priority_normal_text));
                    normalButton.setTextColor(color);
                    // Adds the padding to the compound left padding so the label sits past the
                    // radio mark rather than over it.
                    normalButton.setPadding(
                            normalButton.getCompoundPaddingLeft() + padding,
                            padding, padding, padding);
                    normalButton.setSingleLine();
                    priorityGroup.addView(normalButton, 0, layoutRadio);

                    final RadioButton highButton = new RadioButton(context);
                    highButton.setId(1);
                    highButton.setText(context.getString(R.string.priority_high_text));
                    highButton.setTextColor(color);
                    highButton.setPadding(
                            highButton.getCompoundPaddingLeft() + padding,
                            padding, padding, padding);
                    highButton.setSingleLine();
                    priorityGroup.addView(highButton, 1, layoutRadio);

                    // Selects neither button if initialPriority is anything other than 0 or 1.
                    priorityGroup.check(initialPriority);
                    mainLayout.addView(priorityGroup);

                    /* encryption */
                    encryptCheck = new CheckBox(context);
                    if (encryptCheck != null) {
                        encryptCheck.setText(context.getString(R.string.encryption_text));
                        encryptCheck.setTextColor(color);
                        encryptCheck.setLayoutParams(layoutCheck);
                        encryptCheck.setPadding(
                                encryptCheck.getCompoundPaddingLeft() + padding,
                                padding * 2, padding, padding * 2);
                        // Any positive value counts as encrypted, while onClick reports only 0 or
                        // 1.
                        encryptCheck.setChecked(initialEncrypted > 0);
                        mainLayout.addView(encryptCheck);

                        /* OK, cancel */
                        final LinearLayout buttonsLayout = new LinearLayout(context);
                        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
                        buttonsLayout.setGravity(Gravity.NO_GRAVITY);
                        buttonsLayout.setPadding(0, 0, 0, 0);
                        buttonsLayout.setLayoutParams(layoutButtons);

                        okButton = new Button(context);
                        if (okButton != null) {
                            // OK and Cancel share layoutWeighted, whose weight 1.0 splits the row
                            // evenly between them.
                            okButton.setLayoutParams(layoutWeighted);
                            okButton.setText(R.string.dlg_btn_ok_text);
                            okButton.setOnClickListener(this);
                            buttonsLayout.addView(okButton);

                            cancelButton = new Button(context);
                            if (cancelButton != null) {
                                cancelButton.setLayoutParams(layoutWeighted);
                                cancelButton.setText(R.string.dlg_btn_cancel_text);
                                cancelButton.setOnClickListener(this);
                                buttonsLayout.addView(cancelButton);

                                mainLayout.addView(buttonsLayout);

                                // Content, icon and title are set only after every control above
                                // exists, so a partly built dialog never shows.
                                setContentView(mainLayout);
                                setFeatureDrawableResource(
                                        Window.FEATURE_LEFT_ICON, R.drawable.info);
                                setTitle(R.string.notesetting_dlg_title);
                            }
                        }
                    }
                }
            }
        }
    }
}
