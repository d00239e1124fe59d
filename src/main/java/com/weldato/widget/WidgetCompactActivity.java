/*
 * Renders the compact home-screen widget, which shows the profile's emotion icon, its full balance
 * as a number, and a risk indicator. Like the full widget, it takes data from an intent carrying
 * "wid" in onReceive or from the per-widget values stored in PrefsWorker in onUpdate. Each path
 * fills the views field, attaches the tap intent that opens Init, and calls updateAppWidget.
 * onDeleted drops stored data for removed widgets.
 */
package com.weldato.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.weldato.GlobalVars;
import com.weldato.Init;
import com.weldato.R;
import com.weldato.components.ProfileItem;
import com.weldato.services.PrefsWorker;

import org.joda.time.DateTime;

public class WidgetCompactActivity extends AppWidgetProvider {

	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle extras = intent.getExtras();
        // The keys "profName", "profBD" and "wid" match those put by
        // WidgetCompactSettings.createWidgetData, which sends this intent right after a widget is
        // configured.
        if (extras != null && extras.containsKey("wid")) {
        	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        	profName = intent.getStringExtra("profName");
        	// A missing "profBD" falls back to 0 ms.
        	profBD = intent.getLongExtra("profBD", 0);
        	widgetID = intent.getIntExtra("wid", 0);
            
        	// views must be set before setClickIntent, which writes to this field.
        	views = new RemoteViews(context.getPackageName(),
                R.layout.component_widget_compact);
            
            updateWidget(context, views, profName, profBD);
		    setClickIntent(context);

            appWidgetManager.updateAppWidget(widgetID, views);
        }
        
		// The superclass still routes the standard widget broadcasts to onUpdate and onDeleted.
		super.onReceive(context, intent);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Clears the stored profile for each removed id.
		for (int id : appWidgetIds) PrefsWorker.clearWidgetData(context, id);
		super.onDeleted(context, appWidgetIds);
	}

    private void setClickIntent(Context ctx) {
        Intent intent = new Intent(ctx, Init.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.container, pendingIntent);
    }
	
	private RemoteViews views;
	private String profName;
	private long profBD;
	private int widgetID;
	
	@Override
	   public void onUpdate(Context context, AppWidgetManager appWidgetManager,
	      int[] appWidgetIds) {
 
	    final int widgetCount = appWidgetIds.length;
	    // One RemoteViews is reused for all ids. Every pass sets the icon, the balance and the
	    // risk state again before updateAppWidget.
	    views = new RemoteViews(context.getPackageName(),
	        R.layout.component_widget_compact);
 
	    for (int i = 0; i < widgetCount; i++) {
	      int appWidgetId = appWidgetIds[i];
	      profName = PrefsWorker.getWidgetProfileName(context, appWidgetId);
	      profBD = PrefsWorker.getWidgetProfileDate(context, appWidgetId);
	      updateWidget(context, views, profName, profBD);
	      setClickIntent(context);
	 
	      appWidgetManager.updateAppWidget(appWidgetId, views);
	    }
	     
	    super.onUpdate(context, appWidgetManager, appWidgetIds);
	  }
	
	private void updateWidget(Context context, RemoteViews rv, String profName, long profBD) {
		GlobalVars.setShowRisk(PrefsWorker.getRiskShow(context));
		// The risk flag is set in GlobalVars first, and refreshData runs after the current date is
		// set, so the balance and icons come from the present moment.
		ProfileItem WIDGET_PROFILE = new ProfileItem("widget", profName, String.valueOf(profBD), "WIDGETS", false);
		WIDGET_PROFILE.setCurrentDate(DateTime.now());
		WIDGET_PROFILE.refreshData();
		
		rv.setImageViewResource(R.id.emotIcon, WIDGET_PROFILE.geteIcon());
		rv.setTextViewText(R.id.balance, String.valueOf(WIDGET_PROFILE.getFullBalance()));
		
		// Visibility is decided by getrIcon, but the image comes from getWrIcon. Both branches set
		// visibility explicitly, so a pad hidden on an earlier pass reappears when a risk icon
		// exists. GONE also takes the pad out of the layout.
		if (WIDGET_PROFILE.getrIcon() != R.drawable.empty) {
			rv.setViewVisibility(R.id.risk_pad, View.VISIBLE);
			rv.setImageViewResource(R.id.risk_indicator, WIDGET_PROFILE.getWrIcon());
		} else {
			rv.setViewVisibility(R.id.risk_pad, View.GONE);
		}
	}
	
}
