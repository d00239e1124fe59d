/*
 * Shows one selected day between previous and next buttons. The buttons step it back or forward
 * one day, and a long press on the date text resets it to now. Every change runs through update().
 * update() stamps the current clock hour and minute onto the date, redraws the label and has
 * ProfilesManager recalculate profiles for that date. It also refreshes the arena adapter if
 * GlobalVars holds one and, while the details screen is on, pushes the date into the current
 * profile and refreshes ProfileDetailsView.
 */
package com.weldato.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.screens.ProfileDetailsView;
import com.weldato.services.ProfilesManager;
import com.weldato.utils.DateComposer;
import com.weldato.utils.TextStyle;

import org.joda.time.DateTime;

public class DateStepper extends RelativeLayout {

	private TextView dateTextView;
	/**
	 * Joda DateTime is immutable, so every step assigns a new instance to this field; it starts at
	 * construction time.
	 */
	private DateTime selectedDate;
	private RelativeLayout container;
	
	public DateStepper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponent();
	}

	public DateStepper(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent();
	}

	public DateStepper(Context context) {
		super(context);
		initComponent();
	}

	private void initComponent(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is attached to this view itself, so the findViewById lookups below only work
		// after this call.
		inflater.inflate(R.layout.component_datestepper, this);
		selectedDate = new DateTime();
		container = (RelativeLayout)findViewById(R.id.container);
		ImageButton prevIcon = (ImageButton)findViewById(R.id.prev);
		ImageButton nextIcon = (ImageButton)findViewById(R.id.next);
		dateTextView = (TextView)findViewById(R.id.dview);
		TextStyle.getDateStyle(dateTextView);
		prevIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setPrevSelectedDate();
			}
		});
		nextIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextSelectedDate();
			}
		});
		dateTextView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	dropSelectedDate();
            	// Returning true consumes the long press so no ordinary click follows it.
            	return true;
            }
		});
		// The first label is drawn directly rather than through update(), so building the view
		// triggers no profile recalculation or screen refresh.
		DateComposer.composeDate(dateTextView, selectedDate);
	}
	
	public void setBg(int bg){
	  container.setBackgroundResource(bg);	
	}
	
	public TextView getDateView(){
		return dateTextView;
	}
	
	/**
	 * This getter overwrites hour and minute with the current clock, so two calls a few minutes
	 * apart give different times for the same day.
	 */
	public DateTime getSelectedDate() {
		addCurTimeToDate();
		return selectedDate;
	}

	/**
	 * Any time of day the caller passes is replaced inside update(), and the full recalculation
	 * runs.
	 */
	public void setSelectedDate(DateTime selectedDate) {
		this.selectedDate = selectedDate;
		update();
	}
	
	private void dropSelectedDate(){
		this.selectedDate = DateTime.now();
		update();
	}

	private void setPrevSelectedDate(){
		// minusDays keeps the time of day, e.g. 10 March 14:05 becomes 9 March 14:05 before update
		// restamps it.
		this.selectedDate = selectedDate.minusDays(1);
		update();
	}
	
	private void setNextSelectedDate(){
		this.selectedDate = selectedDate.plusDays(1);
		update();
	}
	
	/**
	 * Seconds and milliseconds are left as they were, e.g. 9 March 08:00:30 at clock time 14:05
	 * becomes 9 March 14:05:30.
	 */
	private void addCurTimeToDate(){
		DateTime cd = new DateTime();
		selectedDate = selectedDate.withHourOfDay(cd.getHourOfDay());
		selectedDate = selectedDate.withMinuteOfHour(cd.getMinuteOfHour());
	}
	
	private void update(){
		// Restamping first means the label, the recalculation and the current profile all receive
		// the same instant.
		addCurTimeToDate();
		DateComposer.composeDate(dateTextView, selectedDate);
		ProfilesManager.getInstance().recalculateProfiles(selectedDate);
		if (GlobalVars.getArenaAdapter()!=null) GlobalVars.getArenaAdapter().notifyDataSetChanged();
		// This branch assumes GlobalVars holds a current profile whenever the details flag is on.
		if (GlobalVars.isDetailsIsOn()) {
			GlobalVars.getCurrentProfile().setCurrentDate(selectedDate);
			GlobalVars.getCurrentProfile().refreshData();
			ProfileDetailsView.updateData();
		}
	}


}
