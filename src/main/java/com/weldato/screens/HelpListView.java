/*
 * Help index screen: each of its seven buttons calls goHelp, which opens HelpView with two string
 * resource ids, a topic title and its content, as int extras named "title" and "content". The
 * action bar home icon acts like the back key, analytics tracking brackets the visible period
 * through onStart and onStop, and matching transition animations run on create and on pause.
 */
package com.weldato.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;
import com.weldato.R;

public class HelpListView extends Activity
{

  	@Override
  	protected void onStart() {
  	    super.onStart();
  	    // Paired with activityStop in onStop, so the tracker records each visible period of this
  	    // screen.
  	    EasyTracker.getInstance(getApplicationContext()).activityStart(this);
  	}
  	
  	@Override
  	protected void onStop() {
  	    super.onStop();
  	    EasyTracker.getInstance(getApplicationContext()).activityStop(this);
  	}
  	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helplistview);
		ActionBar bar = getActionBar();
		// Title comes from R.string.dialog_ref; home-as-up makes the icon report
		// android.R.id.home, which onOptionsItemSelected handles.
		bar.setTitle(R.string.dialog_ref);
		bar.setDisplayHomeAsUpEnabled(true);
		
        // Each listener below passes its own topic's title and content ids, so a new topic needs a
        // button in the layout and one more listener here.
        Button introRef = (Button)findViewById(R.id.about_intro);
        introRef.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) { goHelp(R.string.about_intro, R.string.about_intro_content);}
        });
        
        Button balanceRef = (Button)findViewById(R.id.about_balance);
        balanceRef.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) { goHelp(R.string.about_balance, R.string.about_balance_content);}
        });
        
        Button activitiesRef = (Button)findViewById(R.id.about_activities);
        activitiesRef.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) { goHelp(R.string.about_activities, R.string.about_activities_content);}
        });

        Button calendarRef = (Button)findViewById(R.id.about_calendar);
        calendarRef.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) { goHelp(R.string.about_calendar, R.string.about_calendar_content);}
        });
        
        Button mapsRef = (Button)findViewById(R.id.about_maps);
        mapsRef.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) { goHelp(R.string.about_maps, R.string.about_maps_content);}
        });

        Button arenaRef = (Button)findViewById(R.id.about_arena);
        arenaRef.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) { goHelp(R.string.about_arena, R.string.about_arena_content);}
        });
        
        Button compatibilityRef = (Button)findViewById(R.id.about_compatibility);
        compatibilityRef.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) { goHelp(R.string.about_compatibility, R.string.about_compatibility_content);}
        });
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }
    
	/**
	 * Sends resource ids, not resolved text; the key names "title" and "content" must stay in step
	 * with what HelpView reads.
	 */
	private void goHelp(int title, int content){
        Intent sendIntent = new Intent(this, HelpView.class);
        sendIntent.putExtra("title", title);
        sendIntent.putExtra("content", content);
        startActivity(sendIntent);
  	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        switch (item.getItemId()) {
        	// The up icon behaves exactly like the back key.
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
        // Reverse of the animation pair set at the end of onCreate.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }
}
