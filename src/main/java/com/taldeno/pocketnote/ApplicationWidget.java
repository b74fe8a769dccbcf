package com.taldeno.pocketnote;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

public class ApplicationWidget extends AppWidgetProvider {
	
	private void updateWidgets(Context owner) {
		if( owner == null )
		    return;
		AppWidgetManager awm = AppWidgetManager.getInstance(owner);
		if( awm == null )
		    return;
		ComponentName widget = new ComponentName("com.taldeno.pocketnote", "com.taldeno.pocketnote.ApplicationWidget");
		int appWidgetIds[] = awm.getAppWidgetIds(widget);
		try {
		    onUpdate(owner, awm, appWidgetIds);
		} catch( Exception ex ) {
			Log.v("PocketNote", ""+ex);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}
	
	@Override
	public void onEnabled(Context context) {
		updateWidgets(context);
		super.onEnabled(context);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if( context == null || intent == null )
			return;
		updateWidgets(context);
		super.onReceive(context, intent);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int widgetId : appWidgetIds) {
			RemoteViews iconview = new RemoteViews(context.getPackageName(), 
					R.layout.applicationwidget);
			
			Intent widgetintent = new Intent("com.taldeno.pocketnote.custom.intent.action.START_TEXT_NOTE");
			widgetintent.addCategory(Intent.CATEGORY_LAUNCHER);
			widgetintent.setComponent(new ComponentName("com.taldeno.pocketnote", "com.taldeno.pocketnote.MainActivity"));
			PendingIntent pendingintent = PendingIntent.getActivity(context, 0, widgetintent,0);
			if( pendingintent != null )
				iconview.setOnClickPendingIntent(R.id.add_text_note_id, pendingintent);
			
			Intent widgetintent2 = new Intent("com.taldeno.pocketnote.custom.intent.action.START_AUDIO_NOTE");
			widgetintent2.addCategory(Intent.CATEGORY_LAUNCHER);
			widgetintent2.setComponent(new ComponentName("com.taldeno.pocketnote", "com.taldeno.pocketnote.MainActivity"));
			PendingIntent pendingintent2 = PendingIntent.getActivity(context, 0, widgetintent2,0);
			if( pendingintent2 != null )
				iconview.setOnClickPendingIntent(R.id.add_audio_note_id, pendingintent2);
			
			Intent widgetintent3 = new Intent("com.taldeno.pocketnote.custom.intent.action.START_PHOTO_NOTE");
			widgetintent3.addCategory(Intent.CATEGORY_LAUNCHER);
			widgetintent3.setComponent(new ComponentName("com.taldeno.pocketnote", "com.taldeno.pocketnote.MainActivity"));
			PendingIntent pendingintent3 = PendingIntent.getActivity(context, 0, widgetintent3,0);
			if( pendingintent3 != null )
				iconview.setOnClickPendingIntent(R.id.add_photo_note_id, pendingintent3);
			
			Intent widgetintent4 = new Intent("com.taldeno.pocketnote.custom.intent.action.START_HAND_NOTE");
			widgetintent4.addCategory(Intent.CATEGORY_LAUNCHER);
			widgetintent4.setComponent(new ComponentName("com.taldeno.pocketnote", "com.taldeno.pocketnote.MainActivity"));
			PendingIntent pendingintent4 = PendingIntent.getActivity(context, 0, widgetintent4,0);
			if( pendingintent4 != null )
				iconview.setOnClickPendingIntent(R.id.add_hand_note_id, pendingintent4);

			Intent main = new Intent(Intent.ACTION_MAIN);
			main.addCategory(Intent.CATEGORY_LAUNCHER);
			main.setComponent(new ComponentName("com.taldeno.pocketnote", "com.taldeno.pocketnote.MainActivity"));
			PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0, main, 0);
			if( mainPendingIntent != null ) {
				iconview.setOnClickPendingIntent(R.id.note_text_id, mainPendingIntent);
				iconview.setOnClickPendingIntent(R.id.note_app_id, mainPendingIntent);
				iconview.setOnClickPendingIntent(R.id.note_date_id, mainPendingIntent);
			}
			
			iconview.setTextViewText(R.id.note_text_id, LastNotePrefs.getLastNoteField(context, 1));
			iconview.setTextViewText(R.id.note_date_id, LastNotePrefs.getLastNoteField(context, 2));
			
			appWidgetManager.updateAppWidget(widgetId, iconview);
		}
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
	
}
