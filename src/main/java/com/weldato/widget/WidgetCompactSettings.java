/*
 * Configuration screen for a new compact widget. It reads the widget id from the launch intent
 * and, when saved profiles exist, lists them for selection. When none exist, it shows a form to
 * enter a name and a birth date and time instead. Both paths end in createWidgetData. That method
 * stores the profile for the widget id, broadcasts it to WidgetCompactActivity for rendering,
 * returns RESULT_OK with the id and closes.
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

public class WidgetCompactSettings extends Activity {

	private BirthDatePicker bdp;
	private DateTime bd;
	private EditText profileName;
    private WidgetSelectAdapter adapter;
    /**
     * Holds this activity and is assigned in onCreate. onStart runs after onCreate, so the tracker
     * calls see it set.
     */
    private WidgetCompactSettings ctx;
    /**
     * Stays 0 if the launch intent has no extras, and becomes INVALID_APPWIDGET_ID if the extras
     * lack the id.
     */
    private int widgetID;
    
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
		// The result is set to cancelled first, so leaving the screen without choosing a profile
		// makes the widget host drop the new widget.
		setResult(RESULT_CANCELED);
		ctx = this;
		
        ActionBar bar = getActionBar();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
		String XMLProfiles = PrefsWorker.getXMLProfiles(ctx);
		GlobalVars.setShowRisk(PrefsWorker.getRiskShow(ctx));
		
		// An empty stored profile string means there are no saved profiles, so the create form is
		// shown instead of the list.
		if (!"".equals(XMLProfiles)) {
			setContentView(R.layout.activity_selectwidgetview);
	        
	        ListView profilesWidgetList = (ListView) findViewById(R.id.profilesWidgetList);
	        bar.setTitle(R.string.select_profile_widget);
	        
	        // The list's positions follow the order of the array loaded here, which is why a
	        // clicked position maps straight to getProfile.
	        ProfilesManager.getInstance().init(XMLProfiles);
	        ArrayList <ProfileItem> prArr = ProfilesManager.getInstance().getProfileArr();

            adapter = new WidgetSelectAdapter(ctx, prArr);
	        profilesWidgetList.setAdapter(adapter);
	        
	        profilesWidgetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	            	createWidgetData(adapter.getProfile(position));
	            }
	        });
		} else {
			setContentView(R.layout.activity_addwidgetview);
			bar.setTitle(R.string.create_widget);
			
			profileName = (EditText) findViewById(R.id.profileName);
			profileName.setOnFocusChangeListener(new MyEditTextListener(profileName));
			
			bdp = (BirthDatePicker) findViewById(R.id.bdPicker);
			bdp.setSelectedDate(GlobalVars.getDefaultDate());
			bdp.update();
			
			Button datePicker = bdp.getSetDate();
			datePicker.setOnClickListener(new View.OnClickListener() {
	               @Override
	               public void onClick(View v)
	               {
	                    FragmentTransaction ft = getFragmentManager().beginTransaction();
	                    // The date button passes 0 and the time button passes 1, both with the
	                    // same picker, so each dialog updates bdp.
	                    BirthDateSetDialog.newInstance(0, bdp)
	                            .show(ft, "BirthDateDialogFragment");
	               }
	         });
			
			Button timePicker = bdp.getSetTime();
			timePicker.setOnClickListener(new View.OnClickListener() {
	               @Override
	               public void onClick(View v)
	               {
	                    FragmentTransaction ft = getFragmentManager().beginTransaction();
	                    BirthDateSetDialog.newInstance(1, bdp)
	                            .show(ft, "BirthDateDialogFragment");
	               }
	         });

			Button saveBut = (Button) findViewById(R.id.save_but);
			saveBut.setText(R.string.launch_widget);
			saveBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The date is read at click time, so any change made through the dialogs is
					// included.
					bd = bdp.getSelectedDate();
					String name = profileName.getText().toString();
					
					// An empty name or the field's initial text is refused. A name of spaces passes.
					if (name.equals("") || name.equals(getString(R.string.input_profile_name)))
						Toaster.show(getApplicationContext(), R.string.enter_name);
					else {
						// The birth time is passed as a millisecond string, the same form the
						// providers build from the stored profBD.
						ProfileItem WIDGET_PROFILE = new ProfileItem("widget", name, String.valueOf(bd.getMillis()), "WIDGETS", false);
	                    createWidgetData(WIDGET_PROFILE);
					}
				}
			});
		}
	}
	
	public void createWidgetData(ProfileItem profile) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(ctx);
        RemoteViews views = new RemoteViews(ctx.getPackageName(), R.layout.component_widget_compact);
        String profName = profile.getProfileName();
        long profBD = profile.getBirthDate().getMillis();
        
        // Data is stored before the broadcast, so later onUpdate calls for this id find the same
        // name and birth time.
        PrefsWorker.storeWidgetData(ctx, profName, profBD, widgetID);
        // This explicit intent reaches only WidgetCompactActivity, whose onReceive takes the "wid"
        // path and draws the widget.
        Intent sendDataIntent = new Intent(ctx, WidgetCompactActivity.class);
        sendDataIntent.putExtra("profName", profName);
        sendDataIntent.putExtra("profBD", profBD);
        sendDataIntent.putExtra("wid", widgetID);
        sendBroadcast(sendDataIntent);
        
        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        
        // These views carry only the layout. The profile's content comes from the broadcast sent
        // above.
        widgetManager.updateAppWidget(widgetID, views);
        // RESULT_OK with the widget id tells the host to keep the widget, and finish closes this
        // screen.
        setResult(RESULT_OK, resultValue);
        finish();
	}

}
