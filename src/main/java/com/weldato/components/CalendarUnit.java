/*
 * One calendar cell. refresh derives the day number, a balance background, a current-day marker,
 * and a risk icon and score from the cell's date and the birth date. setEmpty blanks the visual
 * fields for cells outside the month.
 */
package com.weldato.components;

import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.core.Balance;
import com.weldato.core.Days;
import com.weldato.core.Maps;

import org.joda.time.DateTime;

public class CalendarUnit {
private int riskIcon;
private int balanceBg;
private int curDayMarker;
private DateTime unitDate = new DateTime();
private int dayNum;
private int riskIndex;

	public CalendarUnit() {
		riskIcon = R.drawable.empty;
		curDayMarker = R.drawable.empty;
		dayNum = 0;
		riskIndex = 0;
	}
	
	public  void refresh(DateTime birthDate){
		dayNum = unitDate.getDayOfMonth();
		int daysGone = Days.count(birthDate, unitDate);
		int fullBalance = Balance.balanceFull(daysGone);
		int riskNum = Maps.getRiskLevel(daysGone, unitDate);
		
		// Bands on the full balance: below 30 is critical, 30 to 44 low, 45 to 59 optimal, 60 to
		// 74 high, and 75 and up superhigh. For example, 60 selects high_bg.
		if(45<=fullBalance&&fullBalance<60){
			balanceBg = R.drawable.optimal_bg;
		}else if(60<=fullBalance&&fullBalance<75){
			balanceBg = R.drawable.high_bg;
		}else if(30<=fullBalance&&fullBalance<45){
			balanceBg = R.drawable.low_bg;
		}else if(fullBalance>=75){
			balanceBg = R.drawable.superhigh_bg;
		}else{
			balanceBg = R.drawable.critical_bg;
		}
		// Compares only the day of the month with the profile's current date; the month itself is
		// not checked here.
		if(dayNum == GlobalVars.getCurrentProfile().getCurrentDate().getDayOfMonth()){
			curDayMarker = R.drawable.curday_marker;
		}else{
			curDayMarker = R.drawable.empty;
		}
		
		// Risk 25 to 49 scores 1, 50 to 74 scores 2, and 75 to 99 scores 3. Risk below 25, or 100
		// and above, shows no icon and scores 0.
		if(25<=riskNum && riskNum<50){riskIcon = R.drawable.r3;riskIndex = 1;
		} else if(50<=riskNum && riskNum<75){riskIcon = R.drawable.r2;riskIndex=2;
		} else if(75<=riskNum && riskNum<100){riskIcon = R.drawable.r1;riskIndex=3;
		} else{riskIcon = R.drawable.empty;riskIndex =0;}		
	}

	public void setEmpty() {
		riskIcon = R.drawable.empty;
		balanceBg = R.drawable.empty;
		curDayMarker = R.drawable.empty;
		dayNum = 0;
	}
	
	public void setUnitDate(DateTime date) { unitDate = date;}
	public DateTime getUnitDate() {return unitDate;}

	public int getRiskIcon() {
		return riskIcon;
	}

	public int getBalanceBg() {
		return balanceBg;
	}
	
	public String getDayNum() {
		return dayNum == 0 ? "" : String.valueOf(dayNum);
	}
	public int getRiskIndex(){
		return riskIndex;
	}
	public void setCurDayMarker(int curDayMarker) {
		this.curDayMarker = curDayMarker;
	}

	public int getCurDayMarker() {
		return curDayMarker;
	}
}
