/*
 * Renders the full home-screen widget: a profile's emotion icon, name, status, risk icon and up to
 * six activity icons. There are two ways in. onReceive handles an intent carrying the extra "wid",
 * and onUpdate reloads each widget's stored name and birth time from PrefsWorker. Both fill the
 * views field through updateWidget, attach the tap intent with setClickIntent, and push the result
 * with updateAppWidget. onDeleted drops the stored data for widgets that are removed.
 */
package com.weldato.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.weldato.GlobalVars;
import com.weldato.Init;
import com.weldato.R;
import com.weldato.components.ActivityItem;
import com.weldato.components.ProfileItem;
import com.weldato.core.ManageActivities;
import com.weldato.services.PrefsWorker;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class WidgetActivity extends AppWidgetProvider {

	@Override
	public void onReceive(final Context context, Intent intent) {
		// Only the settings screen's intent, which carries "wid", takes this path. The keys
		// "profName", "profBD" and "wid" must match the sender's putExtra keys.
		Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("wid")) {
        	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        	profName = intent.getStringExtra("profName");
        	// A missing "profBD" falls back to 0 ms.
        	profBD = intent.getLongExtra("profBD", 0);
        	widgetID = intent.getIntExtra("wid", 0);
            
        	// views has to be assigned before setClickIntent runs, because that method writes into
        	// this field rather than into a parameter.
        	views = new RemoteViews(context.getPackageName(),
                R.layout.component_widget);
            
            updateWidget(context, views, profName, profBD);
		    setClickIntent(context);

            appWidgetManager.updateAppWidget(widgetID, views);
        }
        
		// The superclass still dispatches the standard widget broadcasts to onUpdate and
		// onDeleted.
		super.onReceive(context, intent);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Removes each deleted id's stored profile so that later reads for that id no longer find
		// it.
		for (int id : appWidgetIds) PrefsWorker.clearWidgetData(context, id);
		super.onDeleted(context, appWidgetIds);
	}
	
    /**
     * Request code 0 and flags 0 give every widget the same PendingIntent, and a tap on the
     * container opens Init.
     */
    private void setClickIntent(Context ctx) {
        Intent intent = new Intent(ctx, Init.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.container, pendingIntent);
    }
	
	/**
	 * These fields are overwritten on each onReceive or onUpdate pass and carry nothing that later
	 * calls depend on.
	 */
	private RemoteViews views;
	private String profName;
	private long profBD;
	private int widgetID;
	
	@Override
	   public void onUpdate(Context context, AppWidgetManager appWidgetManager,
	      int[] appWidgetIds) {
 
	    final int widgetCount = appWidgetIds.length;
	    // One RemoteViews object is shared by every id in the loop. Each pass sets every field
	    // again before updateAppWidget, so each widget gets its own profile's values.
	    views = new RemoteViews(context.getPackageName(),
	        R.layout.component_widget);
 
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
	
	/**
	 * The risk preference is copied into GlobalVars before the profile is built. refreshData runs
	 * after setCurrentDate, so it works from the present moment. The birth time travels as a
	 * millisecond string.
	 */
	private void updateWidget(Context context, RemoteViews rv, String profName, long profBD) {
		GlobalVars.setShowRisk(PrefsWorker.getRiskShow(context));
		ProfileItem WIDGET_PROFILE = new ProfileItem("widget", profName, String.valueOf(profBD), "WIDGETS", false);
		WIDGET_PROFILE.setCurrentDate(DateTime.now());
		WIDGET_PROFILE.refreshData();
		
		// The code reads indices 0 to 5, so this list must hold at least six items or an
		// IndexOutOfBoundsException is thrown.
		ArrayList<ActivityItem> activitiesArr = ManageActivities.composeCurrentActivities(WIDGET_PROFILE.getBirthDate(), WIDGET_PROFILE.getCurrentDate());

		rv.setImageViewResource(R.id.emotIcon, WIDGET_PROFILE.geteIcon());
		rv.setTextViewText(R.id.profileName, WIDGET_PROFILE.getProfileName());
		rv.setTextViewText(R.id.profileStatus, WIDGET_PROFILE.getWidgetStatus(0));
		rv.setImageViewResource(R.id.riskIcon, WIDGET_PROFILE.getWrIcon());
		
		// A slot shows its activity icon only when the activity's current flag is non-zero and the
		// matching preference (11 for the first slot up to 66 for the sixth) is true. Otherwise
		// the empty drawable is set, so the slot is cleared rather than keeping an earlier icon.
		if (activitiesArr.get(0).getCurrentFlag() != 0 && PrefsWorker.getPrefBoolean(context, 11)) {
			rv.setImageViewResource(R.id.firstIcon, activitiesArr.get(0).getActivityWidgetIcon());
		} else {
			rv.setImageViewResource(R.id.firstIcon, R.drawable.empty);
		}
		if (activitiesArr.get(1).getCurrentFlag() != 0 && PrefsWorker.getPrefBoolean(context, 22)) {
			rv.setImageViewResource(R.id.secondIcon, activitiesArr.get(1).getActivityWidgetIcon());
		} else {
			rv.setImageViewResource(R.id.secondIcon, R.drawable.empty);
		}
		if (activitiesArr.get(2).getCurrentFlag() != 0 && PrefsWorker.getPrefBoolean(context, 33)) {
			rv.setImageViewResource(R.id.thirdIcon, activitiesArr.get(2).getActivityWidgetIcon());
		} else {
			rv.setImageViewResource(R.id.thirdIcon, R.drawable.empty);
		}
		if (activitiesArr.get(3).getCurrentFlag() != 0 && PrefsWorker.getPrefBoolean(context, 44)) {
			rv.setImageViewResource(R.id.forthIcon, activitiesArr.get(3).getActivityWidgetIcon());
		} else {
			rv.setImageViewResource(R.id.forthIcon, R.drawable.empty);
		}
		if (activitiesArr.get(4).getCurrentFlag() != 0 && PrefsWorker.getPrefBoolean(context, 55)) {
			rv.setImageViewResource(R.id.fifthIcon, activitiesArr.get(4).getActivityWidgetIcon());
		} else {
			rv.setImageViewResource(R.id.fifthIcon, R.drawable.empty);
		}
		if (activitiesArr.get(5).getCurrentFlag() != 0 && PrefsWorker.getPrefBoolean(context, 66)) {
			rv.setImageViewResource(R.id.sixthIcon, activitiesArr.get(5).getActivityWidgetIcon());
		} else {
			rv.setImageViewResource(R.id.sixthIcon, R.drawable.empty);
		}
	}
	
}
