package com.taldeno.pocketnote;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public final class AboutDialog extends Dialog implements android.view.View.OnClickListener
{
	private final Context context;

	public AboutDialog(Context context)
	{
		super(context);
		this.context = context;
	}

    @Override
	public final void onClick(View view) {
		dismiss();
	}

    @Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The left-icon feature must be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.about_dlg);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.info);
		setTitle(R.string.setting_info_summery);
		TextView textview = (TextView)findViewById(R.id.version);
		if (textview != null) {
            try {
                PackageManager pm = context.getPackageManager();
                // If the package lookup fails, the exception is swallowed and the view keeps the
                // text from the layout.
                PackageInfo pkgInfo = pm.getPackageInfo("com.taldeno.pocketnote", 0);
                int versionCode = pkgInfo.versionCode;
                // For a versionCode of 7 the text begins "Version: 1.0.7", with the build line
                // after it.
                String versionString = "Version: 1.0."+versionCode+"\nBuild date: 23.12.2010";
                textview.setText(versionString);
            }
            catch (PackageManager.NameNotFoundException ex)
            {

            }
		}
		TextView textview1 = (TextView)findViewById(R.id.comment);
		if (textview1 != null)
			textview1.setText("Easy and quick way to make a note");
		TextView textview2 = (TextView)findViewById(R.id.copyright);
		if (textview2 != null)
			textview2.setText("Copyright (c) 2010 Sample Soft Ltd.");
		Button button = (Button)findViewById(R.id.dlg_btn_ok_id);
		if (button != null)
			button.setOnClickListener(this);
	}
}
