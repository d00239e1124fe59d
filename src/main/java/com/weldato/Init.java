/*
 * Chooses the first real screen from the stored credentials and the result of a background
 * sign-in, then finishes itself so Back never returns to it.
 */
package com.weldato;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weldato.screens.EntranceView;
import com.weldato.screens.GeneralView;
import com.weldato.services.ConnectWorker;
import com.weldato.services.PrefsWorker;
import com.weldato.utils.Toaster;

/**
 * The start: logs the stored account in through the web service and opens the main screen, or
 * the entrance screen when there is no account. A stored copy of the profiles keeps the app
 * working offline.
 */
public class Init extends Activity {

	private Context ctx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context outlives this activity and is used from the worker thread and
		// for toasts shown after finish.
		ctx = getApplicationContext();
		setContentView(R.layout.activity_init);

		final String[] auth = PrefsWorker.getAuth(ctx);
		// An empty stored login means no account, and no network call is made.
		if (auth[0].equals("")) {
			openScreen(EntranceView.class, 0);
			return;
		}
		// Sign-in is network I/O, so it runs off the main thread; the result is posted back to the
		// UI thread because enter starts activities.
		new Thread(new Runnable() {
			public void run() {
				// With no network the response stays null and enter falls through to the offline
				// branches.
				final String response = ConnectWorker.isNetworkAvailable(ctx)
						? ConnectWorker.auth(auth[0], auth[1]) : null;
				runOnUiThread(new Runnable() {
					public void run() {
						enter(auth[0], auth[1], response);
					}
				});
			}
		}).start();
	}

	private void enter(String email, String password, String response) {
		// Order matters: "false" means refused credentials; any other non-null reply except
		// "serverNotResponding" is the profile data; null or that marker falls back to the stored
		// profile copy if there is one, else to the entrance screen.
		if ("false".equals(response)) {
			openScreen(EntranceView.class, R.string.wrong_pass);
		} else if (response != null && !response.equals("serverNotResponding")) {
			ConnectWorker.init(ctx, email, password, response);
			openScreen(GeneralView.class, 0);
		} else if (!PrefsWorker.getXMLProfiles(ctx).equals("")) {
			ConnectWorker.init(ctx, email, password, PrefsWorker.getXMLProfiles(ctx));
			openScreen(GeneralView.class, R.string.server_not_responding_gooffline);
		} else {
			openScreen(EntranceView.class, R.string.server_not_responding);
		}
	}

	private void openScreen(Class<?> screen, int message) {
		// 0 means no toast.
		if (message != 0) Toaster.show(ctx, message);
		startActivity(new Intent(this, screen));
		finish();
	}
}
