/*
 * Describes one named activity with a start and end time, maps its name to a pair of drawable
 * icons, and formats or measures progress through the period. Every method reads periods[0] as the
 * start and periods[1] as the end, so a non-null array needs at least two entries.
 */
package com.weldato.components;

import com.weldato.R;

import org.joda.time.DateTime;

public class ActivityItem {
	private int activityIcon;
	private int activityWidgetIcon;
	private String name;
	private DateTime[] periods;
	private int currentFlag = 0;
	
	
	/**
	 * name must be non-null because equals is called on it. A name matching none of the six
	 * strings leaves both icon ids at 0.
	 */
	public ActivityItem(String name,DateTime[] periods) {
		this.periods = periods;
		this.name = name;
		
		if(name.equals("digestion")){
			activityIcon = R.drawable.digestion_icon;
			activityWidgetIcon = R.drawable.digestion_small;
		}
		if(name.equals("aerobic")){
			activityIcon = R.drawable.aerobic_icon;
			activityWidgetIcon = R.drawable.aerobic_small;
		}
		if(name.equals("anaerobic")){
			activityIcon = R.drawable.anaerobic_icon;
			activityWidgetIcon = R.drawable.anaerobic_small;
		}
		if(name.equals("sensory")){
			activityIcon = R.drawable.sensory_icon;
			activityWidgetIcon = R.drawable.sensory_small;
		}
		if(name.equals("sexual")){
			activityIcon = R.drawable.sexual_icon;
			activityWidgetIcon = R.drawable.sexual_small;
		}
		if(name.equals("analytic")){
			activityIcon = R.drawable.analytic_icon;
			activityWidgetIcon = R.drawable.analytic_small;
		}
	}

	public String getName() {
		return name;
	}
	

	public DateTime[] getPeriods() {
		return periods;
	}

	/**
	 * Returns null when periods is null; otherwise returns the start as 24-hour hours and minutes,
	 * e.g. "09:05".
	 */
	public String getActivityDurationStart() {
		String response = null;
		if(periods != null){	
		response = periods[0].toString("HH:mm");
		}
		return response;
	}
	
	public String getActivityDurationEnd() {
		String response = null;
		if(periods != null){	
		response = periods[1].toString("HH:mm");
		}
		return response;
	}

	public String getActivityDuration() {
		
		String response = null;
		
		if(periods != null){	
		response = periods[0].toString("HH:mm") + " - " + periods[1].toString("HH:mm");
		}
		
		return response;
	}
	public String getActivityDurationList() {
		
		String response = null;
		
		if(periods != null){	
		response = periods[0].toString("HH:mm") + " - " + periods[1].toString("HH:mm");
		}
		
		return response;
	}
	
	/**
	 * Gives the percent of the period elapsed at currentDate, using integer millisecond math:
	 * start 10:00, end 12:00 and current 11:00 give 3,600,000*100/7,200,000 = 50. The result is
	 * not clamped, so a time before the start gives a negative value and a time after the end
	 * gives more than 100. Start and end must differ, or the divisor is zero.
	 */
	public int getProgressStatus(DateTime currentDate){
		int value = 0;
		if(periods != null){
			value = (int) ((currentDate.getMillis()-periods[0].getMillis())*100/(periods[1].getMillis()-periods[0].getMillis()));
		}
		return value;
	}
	
	public void setActivityIcon(int activityIcon) {
		this.activityIcon = activityIcon;
	}
	public int getActivityIcon() {
		return activityIcon;
	}
	//mainscreen icon flag
	public void setCurrentFlag(int flag){
		this.currentFlag = flag;
	}
	
	public int getCurrentFlag(){
		return this.currentFlag;
	}

	public int getActivityWidgetIcon() {
		return activityWidgetIcon;
	}
}
