/*
 * Registers a new account. On submit it checks the network and the email locally. On a background
 * thread it then asks the server whether the login is free, builds initial profile data and sends
 * the registration. UI changes from that thread go through a Handler created on the main thread,
 * which re-enables the button and hides the title bar spinner in every outcome. On success the
 * credentials are stored, a confirmation mail is sent and Init is started.
 */
package com.weldato.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.google.analytics.tracking.android.EasyTracker;
import com.weldato.GlobalVars;
import com.weldato.Init;
import com.weldato.R;
import com.weldato.listeners.MyEditTextListener;
import com.weldato.services.ConnectWorker;
import com.weldato.services.PrefsWorker;
import com.weldato.utils.Toaster;

import org.joda.time.DateTime;

/**
 * Процесс регистрации 
 *
 */
public class RegisterView extends Activity {
	private EditText le;
	private EditText lp;
	private Handler handler;
	
	@Override
	protected void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this.getApplicationContext()).activityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this.getApplicationContext()).activityStop(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		final Context ctx = getApplicationContext();
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_registerview);		
		ActionBar bar = this.getActionBar();
		this.setProgressBarIndeterminateVisibility(false);
		bar.setTitle(R.string.register);
		bar.setDisplayHomeAsUpEnabled(true);
				
		le = (EditText) this.findViewById(R.id.email);
		le.setOnFocusChangeListener(new MyEditTextListener(le));
		lp = (EditText) this.findViewById(R.id.password);
		lp.setOnFocusChangeListener(new MyEditTextListener(lp));
		Button submitBut = (Button) this.findViewById(R.id.submitBut);
		submitBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				//по-умолчанию рисковые оповещения и отображение команд включено
				PrefsWorker.setRiskShow(ctx, true);
				PrefsWorker.setTeamsShow(ctx, true);
				final String loginEmail = le.getText().toString();
				final String loginPassword = lp.getText().toString();
				if (ConnectWorker.isNetworkAvailable(ctx)) {					
					if (GlobalVars.validEmail(loginEmail)){
						// With the spinner on and the button off, a second submit can't start
						// while the request runs; each branch below turns both back.
						setProgressBarIndeterminateVisibility(true);
						v.setEnabled(false);
						// Created here on the main thread, so work posted to it runs there rather
						// than on the worker.
						handler = new Handler();	
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Gives the worker thread its own Looper, so code run on it that
								// needs one, such as creating a Handler, does not throw.
								Looper.prepare();
								// The login is treated as free only when the server answers
								// exactly the string false; any other answer goes to the
								// already-exists branch.
								if (ConnectWorker.checkLogin(loginEmail).equals("false")) {
									// The default date is sent as epoch milliseconds in text form
									// to build the starting profiles.
									String bd = String.valueOf(GlobalVars.getDefaultDate().getMillis());
									String initProfiles = ConnectWorker.getInitProfiles(ctx, bd);
									String response = ConnectWorker.register(loginEmail,
											loginPassword, initProfiles, new DateTime().toString());
									// A null response means the server returned nothing; any
									// non-null value counts as success.
									if (response != null) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												v.setEnabled(true);
												setProgressBarIndeterminateVisibility(false);
											}
										});
										PrefsWorker.setInitialDataFlag(ctx, true);
										PrefsWorker.storeAuth(ctx, loginEmail, loginPassword);
										ConnectWorker.sendmail("registration@mailer.example", loginEmail,
												"Registration Confirmation",
												"Welcome to Weldato!"); 
										// Started from the worker thread with the application
										// context, after the registration data has been stored.
										startActivity(new Intent(ctx, Init.class));		
									} else {
										handler.post(new Runnable() {
											@Override
											public void run() {
												v.setEnabled(true);
												setProgressBarIndeterminateVisibility(false);
												Toaster.show(ctx, R.string.server_not_responding);
											}
										});
									}
								} else {
									handler.post(new Runnable() {
										@Override
										public void run() {
											v.setEnabled(true);
											setProgressBarIndeterminateVisibility(false);
											Toaster.show(ctx, R.string.already_exist);
										}
									});
								}
							}
						}).start();
					} else {
						Toaster.show(ctx, R.string.not_email);
					}
				} else {
					Toaster.show(ctx, R.string.need_connection);
				}
			}
		});
		overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {		
		switch (menuItem.getItemId()) {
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
}
