/*
 * Shows a static about page with an up button that acts like Back, reports start and stop to the
 * analytics tracker, and plays custom animations on opening and on leaving.
 */
package com.weldato.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.weldato.R;

public class AboutView extends Activity {

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so the tracker sees each period the screen is
		// visible.
		EasyTracker.getInstance(getApplicationContext()).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(getApplicationContext()).activityStop(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutview);
		ActionBar bar = getActionBar();
		bar.setTitle(R.string.about);
		bar.setDisplayHomeAsUpEnabled(true);
		// Placed right after the screen is set up so that the opening transition replaces the
		// default one.
		overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up returns to whichever screen opened this one instead of to a fixed parent.
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sets the exit animation on every pause, including when another screen covers this one.
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}
}
