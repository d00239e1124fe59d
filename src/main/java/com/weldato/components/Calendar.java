/*
 * A month grid that fills 43 cells for the profile's current month, shows a cumulative risk total,
 * and pages between months on horizontal flings. A fling records a direction and starts an "in"
 * animation. When that animation ends, slideCalendar moves the profile's current date by one
 * month, pushes the new date to the date stepper, refills the cells and starts the matching "out"
 * animation. The risk text view and the animations are static, so the most recently created
 * Calendar owns them.
 */
package com.weldato.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.adapters.CalendarAdapter;
import com.weldato.listeners.MyGestureListener;
import com.weldato.screens.ProfileDetailsView;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class Calendar extends RelativeLayout{
private static TextView cumulativeRisk;
private GridView calendarGrid;
private static Animation animOutRight;
private static Animation animInRight;
private static Animation animOutLeft;
private static Animation animInLeft;
private DateStepper dateStepper;
private CalendarAdapter adapter;
private ArrayList<CalendarUnit> calendarUnitArr;
/**
 * Set to 0 after a left fling (next month) or 1 after a right fling (previous month). It is read
 * only once the animation ends.
 */
private int direction;



	public Calendar(Context context) {
		super(context);
		initComponent();

	}

	
	
	public Calendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent();
	}



	public Calendar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponent();
	}

	private void initComponent(){
		LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.component_calendar, this);
		dateStepper = ProfileDetailsView.getDateStepper();
		cumulativeRisk = (TextView) findViewById(R.id.riskIndex);
		//slide animations
		animOutRight = AnimationUtils.loadAnimation(getContext(),R.anim.translate_out_right);
		animInRight = AnimationUtils.loadAnimation(getContext(),R.anim.translate_in_right);
		animOutLeft = AnimationUtils.loadAnimation(getContext(),R.anim.translate_out_left);
		animInLeft = AnimationUtils.loadAnimation(getContext(),R.anim.translate_in_left);
		animInRight.setAnimationListener(new  Animation.AnimationListener(){
		    @Override
		    public void onAnimationEnd(Animation animation) {
		    	slideCalendar();
		    }
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});
		
		animInLeft.setAnimationListener(new  Animation.AnimationListener(){
		    @Override
		    public void onAnimationEnd(Animation animation) {
		    	slideCalendar();
		    }
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});
		//gestures
		calendarGrid = (GridView) findViewById(R.id.calendarGrid);
		calendarGrid.setOnTouchListener( new MyGestureListener() {
			@Override
		    public void onFlingToLeft(float dist) {
		    	direction = 0;
		    	calendarFade();
		    }
		    @Override
		    public void onFlingToRight(float dist) {
		    	direction = 1;
		    	calendarFade();
		    }
		    @Override
		    public void onLongTap() {
		    
		    }
		  });
		//adapter
		calendarUnitArr = new ArrayList<CalendarUnit>();
		// i runs from 0 to 42, so 43 units exist, and updateCalendarArr walks the same range.
		for (int i = 0; i <= 42; i++) {
			CalendarUnit cu = new CalendarUnit();
			calendarUnitArr.add(cu);
			}
		adapter = new CalendarAdapter(this.getContext(), calendarUnitArr);
		calendarGrid.setAdapter(adapter);
		
		updateCalendarArr();
	}
	//date animation
	private void calendarFade(){
		if(direction == 1){
			calendarGrid.startAnimation(animInRight);
		}else{
			calendarGrid.startAnimation(animInLeft);
		}
	}
	private void slideCalendar(){
		switch(direction){
			case 0:
				DateTime incremDate = GlobalVars.getCurrentProfile().getCurrentDate().plusMonths(1);
				GlobalVars.getCurrentProfile().setCurrentDate(incremDate);
				dateStepper.setSelectedDate(incremDate);
				updateCalendarArr();
				calendarGrid.startAnimation(animOutLeft);
			break;
			case 1:
				incremDate = GlobalVars.getCurrentProfile().getCurrentDate().minusMonths(1);
				GlobalVars.getCurrentProfile().setCurrentDate(incremDate);
				dateStepper.setSelectedDate(incremDate);
				updateCalendarArr();
				calendarGrid.startAnimation(animOutRight);
			break;
		default:
			break;
		}
	}
	
	public void updateCalendarArr(){
		DateTime birthDate = GlobalVars.getCurrentProfile().getBirthDate();
		DateTime curDate = GlobalVars.getCurrentProfile().getCurrentDate();
		int curMonth = curDate.getMonthOfYear();
		// The first day of the shown month, keeping the current date's hour and minute. It
		// advances only when a cell is filled.
		DateTime startDate = new DateTime(curDate.getYear(),curMonth,1,curDate.getHourOfDay(),curDate.getMinuteOfHour());
		int riskIndex = 0;	
		// Cycles from 1 to 7 once per cell, matching Joda's day-of-week numbering of Monday=1 to
		// Sunday=7, so cell i falls in column i mod 7 starting on Monday.
		int weekDayCounter = 1;
		
		for(int i = 0; i <= 42; i++){
			int curStartMonth = startDate.getMonthOfYear();
			
			CalendarUnit unit = calendarUnitArr.get(i);
			unit.setUnitDate(startDate);
			// refresh runs for every cell, including cells that are blanked just below.
			unit.refresh(birthDate);
			int curWeekDay = unit.getUnitDate().getDayOfWeek();
			
			// A cell takes the pending date only when its column matches that date's weekday and
			// the date is still in the shown month. For a month starting on a Wednesday, cells 0
			// and 1 are blanked and cell 2 shows day 1. Once the date rolls into the next month,
			// every remaining cell is blanked. Only filled cells add to the risk total.
			if(curWeekDay == weekDayCounter && curMonth == curStartMonth){
					riskIndex += unit.getRiskIndex();
					startDate = startDate.plusDays(1);
			}else{
					unit.setEmpty();
			}
			
			if (weekDayCounter == 7){ weekDayCounter =  1;
			}else{  weekDayCounter++;	}
		}
		adapter.notifyDataSetChanged();
		cumulativeRisk.setText(getContext().getResources().getString(R.string.cumulative_risk)+"  "+riskIndex);
		
	}
}
