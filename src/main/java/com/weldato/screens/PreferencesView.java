/*
 * Shows the settings screen built from the preferences_settings XML and mirrors each checkbox to
 * and from PrefsWorker storage. onCreate inflates the preferences and looks up each one by key. It
 * seeds every checkbox from its stored value, then attaches a click listener that writes the new
 * state back. Some listeners also push the change into GlobalVars, ProfilesManager or GeneralView,
 * so open lists and call detection react at once. The password entry is disabled for social
 * logins; when enabled, it sends a new password to the server and stores it locally.
 */
package com.weldato.screens;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.services.ConnectWorker;
import com.weldato.services.PrefsWorker;
import com.weldato.services.ProfilesManager;
import com.weldato.utils.Toaster;

public class PreferencesView extends PreferenceActivity {	
	
	private CheckBoxPreference chbShowTeams;
	private CheckBoxPreference chbSortProfiles;
	private CheckBoxPreference chbRisk;
	private CheckBoxPreference chbNotifyBalance;
	private CheckBoxPreference chbNotifyRisk;
	private CheckBoxPreference chbNotifyCalls;
	private CheckBoxPreference chbDigestion;
	private CheckBoxPreference chbAerobic;
	private CheckBoxPreference chbAnaerobic;
	private CheckBoxPreference chbSensory;
	private CheckBoxPreference chbSexual;
	private CheckBoxPreference chbAnalytic;
	/**
	 * Disabled for social logins; its change listener decides whether a typed password is
	 * accepted.
	 */
	private EditTextPreference changePass;
	/**
	 * Application context, assigned at the start of onCreate; onStart's tracker call depends on
	 * it, and the activity lifecycle always runs onCreate before onStart.
	 */
	private Context ctx;
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Reports this screen's start to the analytics tracker; it is paired with activityStop in
	    // onStop.
	    EasyTracker.getInstance(this.ctx).activityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this.ctx).activityStop(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getApplicationContext();
		ActionBar bar = this.getActionBar();
		bar.setTitle(R.string.settings);
		bar.setDisplayHomeAsUpEnabled(true);
			
		// Must run before any findPreference call below, since those look up keys declared in this
		// XML; a key missing from it would give null, and the following setChecked would throw.
		addPreferencesFromResource(R.xml.preferences_settings);
		
		chbShowTeams = (CheckBoxPreference) findPreference("showTeams");
		chbSortProfiles = (CheckBoxPreference) findPreference("sortOrder");
		chbRisk = (CheckBoxPreference) findPreference("showRisk");
		chbNotifyBalance = (CheckBoxPreference) findPreference("notifyBalance");
		chbNotifyRisk = (CheckBoxPreference) findPreference("notifyRisk");
		chbNotifyCalls = (CheckBoxPreference) findPreference("notifyCalls");
		chbDigestion = (CheckBoxPreference) findPreference("showDigestion");
		chbAerobic = (CheckBoxPreference) findPreference("showAerobic");
		chbAnaerobic = (CheckBoxPreference) findPreference("showAnaerobic");
		chbSensory = (CheckBoxPreference) findPreference("showSensory");
		chbSexual = (CheckBoxPreference) findPreference("showSexual");
		chbAnalytic = (CheckBoxPreference) findPreference("showAnalytic");
		changePass = (EditTextPreference) findPreference("changePass");
		
		// Запрет на изменение пароля при соц. авторизации
		if(checkIfSocial(GlobalVars.getPassword())){
			// checkIfSocial treats a stored password that equals a provider name as a social
			// login, which has no local password to change.
			changePass.setEnabled(false);
		} else {
			changePass.setEnabled(true);
		}
				
		// Every checkbox follows the same pattern: setChecked seeds it from storage, then the
		// click listener reads isChecked and writes it back. The framework toggles a
		// CheckBoxPreference before calling its click listener, so isChecked already holds the new
		// state. Returning false leaves the click unconsumed, so default handling still runs.
		chbShowTeams.setChecked(PrefsWorker.getTeamsShow(ctx));
		chbShowTeams
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						boolean ischk = chbShowTeams.isChecked();
						PrefsWorker.setTeamsShow(ctx, ischk);
						return false;
					}
				});
		chbSortProfiles.setChecked(PrefsWorker.getOrderType(ctx));
		chbSortProfiles
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						boolean ischk = chbSortProfiles.isChecked();
						PrefsWorker.setOrderType(ctx, ischk);
						// Changing the sort order changes list order, so the shared profile
						// adapter is notified to redraw right away.
						GlobalVars.notifyAdapter();
						return false;
					}
				});
		chbRisk.setChecked(PrefsWorker.getRiskShow(ctx));
		chbRisk.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						boolean ischk = chbRisk.isChecked();
						// Risk visibility is kept in three places: stored preferences, the
						// GlobalVars flag and each profile's indicator through ProfilesManager.
						// All three are updated before the adapter redraw, so the list shows the
						// new state.
						PrefsWorker.setRiskShow(ctx, ischk);
						GlobalVars.setShowRisk(ischk);
						ProfilesManager.getInstance().refreshRiskIndicator(ischk);
						GlobalVars.notifyAdapter();
						return false;
					}
				});
		chbNotifyBalance.setChecked(PrefsWorker.getNotifyBalance(ctx));
		chbNotifyBalance.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								boolean ischk = chbNotifyBalance.isChecked();
								PrefsWorker.setNotifyBalance(ctx, ischk);
								return false;
							}
						});
		chbNotifyRisk.setChecked(PrefsWorker.getNotifyRisk(ctx));
		chbNotifyRisk.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								boolean ischk = chbNotifyRisk.isChecked();
								PrefsWorker.setNotifyRisk(ctx, ischk);
								return false;
							}
						});
		chbNotifyCalls.setChecked(PrefsWorker.getCallDetect(ctx));
		chbNotifyCalls.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								boolean ischk = chbNotifyCalls.isChecked();
								PrefsWorker.setCallDetect(ctx, ischk);
								// Once the flag is stored, GeneralView.setCallDetect is handed the
								// context to apply the call detection setting.
								GeneralView.setCallDetect(ctx);
								return false;
							}
						});
		// These six flags go through getPrefBoolean and setPrefBoolean with a fixed integer per
		// checkbox. The number in setChecked and the one in the listener must match, or the box
		// would show one stored value and write another.
		chbDigestion.setChecked(PrefsWorker.getPrefBoolean(ctx, 11));
		chbDigestion.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								boolean ischk = chbDigestion.isChecked();
								PrefsWorker.setPrefBoolean(ctx, 11, ischk);
								return false;
							}
						});
		chbAerobic.setChecked(PrefsWorker.getPrefBoolean(ctx, 22));
		chbAerobic.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								boolean ischk = chbAerobic.isChecked();
								PrefsWorker.setPrefBoolean(ctx, 22, ischk);
								return false;
							}
						});
		chbAnaerobic.setChecked(PrefsWorker.getPrefBoolean(ctx, 33));
		chbAnaerobic.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								boolean ischk = chbAnaerobic.isChecked();
								PrefsWorker.setPrefBoolean(ctx, 33, ischk);
								return false;
							}
						});
		chbSensory.setChecked(PrefsWorker.getPrefBoolean(ctx, 44));
		chbSensory.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								boolean ischk = chbSensory.isChecked();
								PrefsWorker.setPrefBoolean(ctx, 44, ischk);
								return false;
							}
						});
		chbSexual.setChecked(PrefsWorker.getPrefBoolean(ctx, 55));
		chbSexual.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								boolean ischk = chbSexual.isChecked();
								PrefsWorker.setPrefBoolean(ctx, 55, ischk);
								return false;
							}
						});
		chbAnalytic.setChecked(PrefsWorker.getPrefBoolean(ctx, 66));
		chbAnalytic.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
									@Override
									public boolean onPreferenceClick(Preference preference) {
										boolean ischk = chbAnalytic.isChecked();
										PrefsWorker.setPrefBoolean(ctx, 66, ischk);
										return false;
									}
								});
		changePass.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {						
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							// Returning true lets the EditTextPreference persist newValue;
							// returning false when offline rejects it, so neither the server nor
							// local storage changes.
							String loginEmail = GlobalVars.getLogin();
							String newPass = String.valueOf(newValue);
							if(ConnectWorker.isNetworkAvailable(ctx)){							
								ConnectWorker.changePassword(loginEmail, newPass);
								// The server call comes first; storeAuth then saves the new login
								// and password pair locally.
								PrefsWorker.storeAuth(ctx, loginEmail, newPass);
								Toaster.show(ctx, R.string.password_changed);
							} else {
								Toaster.show(ctx, R.string.need_connection);
								return false;
							}
							return true;
						}
		});
		// Pairs with the transition in onPause: opening slides this screen in and scales the
		// previous one, and leaving reverses it.
		overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
	}
	
	/**
	 * Exact, case-sensitive comparison against a fixed set of provider names; any other password
	 * counts as a local one.
	 */
	private boolean checkIfSocial(String pswd) {
		return (pswd.equals("google")
				|| pswd.equals("facebook")
				|| pswd.equals("vkontakte")
				|| pswd.equals("odnoklassniki") || pswd.equals("yahoo"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {		
		switch (menuItem.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Up in the action bar behaves like Back and finishes this screen.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Set after super.onPause so the closing animation applies when leaving this screen.
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}

}
