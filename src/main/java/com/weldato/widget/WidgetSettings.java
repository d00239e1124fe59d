/*
 * Configures a home-screen widget before it is placed. When no profiles are saved, it shows a form
 * for a name and birth date. Otherwise it lists the saved profiles for the user to pick one. Both
 * paths end in createWidgetData, which saves the name and birth time under the widget id,
 * broadcasts them to WidgetActivity, pushes the widget layout and returns RESULT_OK with the id.
 */
package com.weldato.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.google.analytics.tracking.android.EasyTracker;
import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.adapters.WidgetSelectAdapter;
import com.weldato.components.BirthDatePicker;
import com.weldato.components.ProfileItem;
import com.weldato.dialogs.BirthDateSetDialog;
import com.weldato.listeners.MyEditTextListener;
import com.weldato.services.PrefsWorker;
import com.weldato.services.ProfilesManager;
import com.weldato.utils.Toaster;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class WidgetSettings extends Activity {

	private DateTime bd;
	private BirthDatePicker bdp;
	private EditText profileName;
	/**
	 * Stays 0 when the launching intent has no extras, and becomes INVALID_APPWIDGET_ID when the
	 * extras lack the id key.
	 */
	private int widgetID;
	private WidgetSelectAdapter adapter;
	/**
	 * Assigned in onCreate, which runs before onStart, so the tracker calls get a non-null
	 * context.
	 */
	private WidgetSettings ctx;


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
		// Set first so that leaving the screen without choosing reports cancellation to the widget
		// host.
		setResult(RESULT_CANCELED);
		// Must come before the PrefsWorker reads and listener setup below, which all use ctx.
		ctx = this;

		ActionBar bar = getActionBar();
		
		Bundle extras = getIntent().getExtras();
		if (extras != null)
			widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

		String XMLProfiles = PrefsWorker.getXMLProfiles(ctx);
		GlobalVars.setShowRisk(PrefsWorker.getRiskShow(ctx));
		// An empty stored XML string means there are no profiles, so the creation form is shown
		// instead of the list.
		if (!"".equals(XMLProfiles)) {
			setContentView(R.layout.activity_selectwidgetview);
			ListView profilesWidgetList = (ListView) findViewById(R.id.profilesWidgetList);
			bar.setTitle(R.string.select_profile_widget);
			// The manager must be initialised from the XML before getProfileArr, or the list would
			// not reflect the stored profiles.
			ProfilesManager.getInstance().init(XMLProfiles);
			ArrayList<ProfileItem> prArr = ProfilesManager.getInstance()
					.getProfileArr();
			adapter = new WidgetSelectAdapter(ctx, prArr);
			profilesWidgetList.setAdapter(adapter);
			profilesWidgetList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int pos, long id) {
							createWidgetData(adapter.getProfile(pos));
						}
					});

		} else {
			setContentView(R.layout.activity_addwidgetview);
			bar.setTitle(R.string.create_widget);
			profileName = (EditText) findViewById(R.id.profileName);
			profileName.setOnFocusChangeListener(new MyEditTextListener(
				profileName));
			bdp = (BirthDatePicker) findViewById(R.id.bdPicker);
			bdp.setSelectedDate(GlobalVars.getDefaultDate());
			bdp.update();

			Button datePicker = bdp.getSetDate();
			datePicker.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					// The same dialog class is opened with 0 here and 1 for the time button, under
					// different fragment tags, and both are given bdp.
					BirthDateSetDialog.newInstance(
							0, bdp).show(ft,
							"BirthDateDialogFragment");

				}
			});

			Button timePicker = bdp.getSetTime();
			timePicker.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					BirthDateSetDialog.newInstance(
							1, bdp).show(ft,
							"BirthTimeDialogFragment");

				}
			});

			Button saveBut = (Button)findViewById(R.id.save_but);
			saveBut.setText(R.string.launch_widget);
			saveBut.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				 // The date is read at click time, so it includes any change made through the date
				 // and time dialogs.
				 bd = bdp.getSelectedDate();
				 String name = profileName.getText().toString();
					// An empty name, or the field's initial text, keeps the screen open and saves
					// nothing. A name of only spaces
					// still passes.
					if  ( name.equals("") || name.equals(getString(R.string.input_profile_name)) )
						Toaster.show(getApplicationContext(), R.string.enter_name);
					else { //save profile data
							// The birth time is passed as a millisecond string, and
							// createWidgetData reads it back through getBirthDate().getMillis().
							ProfileItem WIDGET_PROFILE = new  ProfileItem("widget", name, String.valueOf(bd.getMillis()),
								 "WIDGETS", false);
							createWidgetData(WIDGET_PROFILE);
					}								
				}
			});
		}

	}
	
	
	public void createWidgetData(ProfileItem p) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(ctx);
		RemoteViews views = new RemoteViews(ctx.getPackageName(),
				R.layout.component_widget);
		String profName = p.getProfileName();
		long profBD = p.getBirthDate().getMillis();
		
		// The data is persisted under widgetID, so each placed widget keeps its own name and date.
		PrefsWorker.storeWidgetData(ctx, profName, profBD, widgetID);
		
		Intent sendDataIntent = new Intent(ctx, WidgetActivity.class);
		sendDataIntent.putExtra("profName", profName);
		sendDataIntent.putExtra("profBD", profBD);
		sendDataIntent.putExtra("wid", widgetID);
		sendBroadcast(sendDataIntent);

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
		// Only the bare component_widget layout is pushed here, while the name and date travel in
		// the broadcast and preferences above.
		widgetManager.updateAppWidget(widgetID, views);
		// RESULT_OK with the id replaces the earlier cancellation, confirming the widget to the
		// host before the screen closes.
		setResult(RESULT_OK, resultValue);
		finish();

	}
}
