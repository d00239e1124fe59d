/*
 * Hosts a profile's detail screens as four action bar tabs over a shared date stepper, and redraws
 * whichever tab is showing for the current profile. State lives in static fields, so other code
 * can call the static updateData and getDateStepper without an instance. onCreate builds the tabs
 * and the stepper and loads the profile through fillData. updateData also needs riskIndicator,
 * which onCreateOptionsMenu sets, so it is first called from there. Tapping the date opens a
 * dialog bound to the stepper, and leaving recalculates all profiles.
 */
package com.weldato.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.components.BalanceGraph;
import com.weldato.components.Calendar;
import com.weldato.components.DateStepper;
import com.weldato.components.Map;
import com.weldato.components.ProfileItem;
import com.weldato.dialogs.DateSetDialog;
import com.weldato.listeners.MyTabListener;
import com.weldato.services.ProfilesManager;

import org.joda.time.DateTime;

/**
 * Просмотр данных для профиля 
 *
 */
public class ProfileDetailsView extends Activity {
	/**
	 * Copied from GlobalVars in fillData; updateData reads the title, icons, status and data from
	 * it.
	 */
	private static ProfileItem currentProfile;
	/**
	 * Null until onCreateOptionsMenu runs; updateData dereferences it.
	 */
	private static MenuItem riskIndicator;
	private static ActionBar bar;
	private static DateStepper ds;
	private static Context ctx;
	private static Resources res;	
		
	@Override
	protected void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(ctx).activityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(ctx).activityStop(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getApplicationContext();
		res = ctx.getResources();
		setContentView(R.layout.activity_profiledetailsview);
		
		bar = this.getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		bar.addTab(bar.newTab()
				.setText(R.string.balance)
				.setTabListener(new MyTabListener<BalanceView>(this, "balance", BalanceView.class)));
						
		bar.addTab(bar.newTab()
				.setText(R.string.activity)
				.setTabListener(new MyTabListener<ActivitiesView>(this, "activities", ActivitiesView.class)));
				
		bar.addTab(bar.newTab()
				.setText(R.string.calendar)
				.setTabListener(new MyTabListener<CalendarView>(this, "calendar", CalendarView.class)));
		
		bar.addTab(bar.newTab()
				.setText(R.string.maps)
				.setTabListener(new MyTabListener<MapsView>(this, "maps", MapsView.class)));		
		
		ds = (DateStepper) findViewById(R.id.dateStepper);
		ds.setBg(R.drawable.abar_common_bg);
		
		ds.getDateView().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				// The dialog gets the stepper itself, so a chosen date goes straight back to it.
				DateSetDialog dateDialog = DateSetDialog.newInstance(ds);
				dateDialog.show(ft, "DateDialogFragment");				
			}			
		});
		fillData();
		
		// Stays true for this screen's lifetime and is cleared in onDestroy, so other code can
		// tell when the details screen is showing.
		GlobalVars.setDetailsIsOn(true);
		overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
	}
	
	public void fillData(){
		currentProfile = GlobalVars.getCurrentProfile();
		// The stepper starts at the profile's own current date rather than today.
		ds.setSelectedDate(currentProfile.getCurrentDate());
	}
	
	public static DateStepper getDateStepper(){
		return ds;
	}
	
	public static void updateData(){
		bar.setIcon(currentProfile.geteIcon());
		bar.setTitle(currentProfile.getProfileName());
		bar.setSubtitle(currentProfile.getpStatus(res,0));
		
		riskIndicator.setIcon(currentProfile.getrIcon());
		riskIndicator.setTitle(R.string.notify_risk);
		
		// Tab positions follow the order in which onCreate added them: 0 balance, 1 activities, 2
		// calendar, 3 maps. Only the selected tab is rebuilt.
		int tab = bar.getSelectedTab().getPosition();
		switch(tab){
		case 0:
			BalanceGraph graphView = BalanceView.getBlnGraph();
			graphView.buildGraph(currentProfile.getDaysGone());
			break;
		case 1:
			ActivitiesView.fillData(ctx);
			break;
		case 2:
			Calendar calendar = CalendarView.getCalendarGrid();
			calendar.updateCalendarArr();
			break;
		case 3:
			Map mapView = MapsView.getMap();
			// Redraws only when the map is not in its bio mode, reapplying the map number it
			// already holds.
			if (!mapView.getBioMap()) mapView.setMap(mapView.getMapNum());
			break;
		}		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.detailsview_menu, menu);
		riskIndicator = menu.findItem(R.id.riskIndicator);
		updateData();
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// Profiles are recalculated for the present moment before leaving, then the arena adapter
		// is notified to redraw.
		ProfilesManager.getInstance().recalculateProfiles(DateTime.now());
		GlobalVars.notifyArenaAdapter();
		super.onBackPressed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:			
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalVars.setDetailsIsOn(false);
	}
}
