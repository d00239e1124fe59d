/*
 * Password recovery screen: the submit button checks for a network and a valid email, then
 * disables itself, shows the title bar spinner and asks ConnectWorker on a worker thread whether
 * that login exists. If checkLogin returns the string "true", retrievePassword runs and the UI
 * thread shows a confirmation and opens EntranceView; otherwise it shows a not-found message.
 * Results reach the UI through a Handler created on the UI thread at click time.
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
import com.weldato.R;
import com.weldato.listeners.MyEditTextListener;
import com.weldato.services.ConnectWorker;
import com.weldato.utils.Toaster;

public class PassRetrieveView extends Activity {
	
	/**
	 * Created on the UI thread inside the click listener, so runnables posted to it from the
	 * worker thread run there.
	 */
	private Handler handler;
	private EditText le;
	
  	@Override
  	protected void onStart() {
  	    super.onStart();
  	    EasyTracker.getInstance(getApplicationContext()).activityStart(this);
  	}
  	
  	@Override
  	protected void onStop() {
  	    super.onStop();
  	    EasyTracker.getInstance(getApplicationContext()).activityStop(this);
  	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Final so the anonymous listeners can capture it; the application context is already
		// available before super.onCreate.
		final Context ctx = getApplicationContext();
		
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_passretrieveview);
		
        ActionBar bar = getActionBar();
        // Keeps the spinner hidden until a request starts.
        setProgressBarIndeterminateVisibility(false);
        bar.setTitle(R.string.pass_retrieve);
        bar.setDisplayHomeAsUpEnabled(true);
		
		le = (EditText)findViewById(R.id.email);
		le.setOnFocusChangeListener(new MyEditTextListener(le));
		
		Button submitBut = (Button)findViewById(R.id.submitBut);
		submitBut.setOnClickListener(new View.OnClickListener(){
			public void onClick(final View v) {
				
				// Read once on the UI thread; the worker thread only uses this final copy.
				final String loginEmail = le.getText().toString();
				
				if(ConnectWorker.isNetworkAvailable(ctx)){
					if(GlobalVars.validEmail(loginEmail)){						
						setProgressBarIndeterminateVisibility(true);
					    // Disabling the button blocks a second request until one of the posted
					    // runnables enables it again.
					    v.setEnabled(false);
		            	handler = new Handler();
	            
	            		new Thread(new Runnable() {
	            			public void run() {
	            				Looper.prepare();
	            				// Only the exact reply "true" counts as an existing login; any
	            				// other reply leads to the not-found branch.
	            				if(ConnectWorker.checkLogin(loginEmail).equals("true")){
	            					ConnectWorker.retrievePassword(loginEmail);
	            					handler.post(new Runnable(){ public void run(){
	            						v.setEnabled(true);
	            						setProgressBarIndeterminateVisibility(false);
	            						Toaster.show(ctx, R.string.password_sent);
	    		                       	startActivity(new Intent(PassRetrieveView.this, EntranceView.class));
	    					            }
	            					});

	            				}else{
	    	                		handler.post(new Runnable(){ public void run(){
	    				            	v.setEnabled(true);
	    				            	setProgressBarIndeterminateVisibility(false);
										Toaster.show(ctx, R.string.not_exist);						            	
	    					           }});
	    	                	}
	            			}
	            		}).start();
	            	}else
						Toaster.show(ctx, R.string.not_email);
				}else
					Toaster.show(ctx, R.string.need_connection);
			}
		});
		overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
	 }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        switch (item.getItemId()) {
        	case android.R.id.home:
        		onBackPressed();
                return true;
        	default:
        		return super.onOptionsItemSelected(item);
        }  	
    }

    @Override
    protected void onPause(){
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }
}
