/*
 * Opens one help page whose title and body are string resources chosen by the caller. Otherwise it
 * mirrors the other info screens: analytics tracking, an up button that acts as Back, and custom
 * transitions.
 */
package com.weldato.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.weldato.R;

/**
 * One help topic; its string ids arrive as the int extras "title" and "content".
 */
public class HelpView extends Activity {

	@Override
	protected void onStart() {
		super.onStart();
		// Tracking starts here and stops in onStop, so only visible time is counted.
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
		setContentView(R.layout.activity_helpview);
		ActionBar bar = getActionBar();
		// Without a "title" extra the bar falls back to the dialog_ref string.
		bar.setTitle(getIntent().getIntExtra("title", R.string.dialog_ref));
		bar.setDisplayHomeAsUpEnabled(true);

		TextView helpText = (TextView) findViewById(R.id.help_text);
		// A missing "content" extra shows the nullstring resource instead of failing.
		helpText.setText(getIntent().getIntExtra("content", R.string.nullstring));
		overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up returns to the calling screen rather than to a fixed parent.
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The exit animation mirrors the opening one.
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}
}
