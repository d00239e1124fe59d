/*
 * Holds one profile's name, team, birth date and evaluation date, and derives display state from
 * the day count between the two dates. The full balance picks an energy icon, a small notification
 * icon and a status string. The risk level picks risk icons when risk display is on, and a
 * matching day and month sets a birthday icon. The constructor and refreshData compute these
 * derived values, but setCurrentDate and setBirthDate only store the date, so refreshData must
 * follow them, as DateStepper does.
 */
package com.weldato.components;

import android.content.res.Resources;

import com.weldato.GlobalVars;
import com.weldato.R;
import com.weldato.core.Balance;
import com.weldato.core.Days;
import com.weldato.core.Maps;

import org.joda.time.DateTime;

public class ProfileItem {

	
	
	// --- частные поля
	
	private String profileName;
	/**
	 * Starts as now; DateStepper moves it to the stepped day.
	 */
	private DateTime currentDate;
	private DateTime birthDate;
	/**
	 * Cached day count that every balance getter reads, so balances reflect the dates as of the
	 * last refresh.
	 */
	private int daysGone;
	private String teamName;
	private boolean arenaStatus;
	private int eIcon;
	private int pStatus;
	private int rIcon;
	private boolean isSelected;
	private String id;
	private boolean showRisk;
	private int riskNum;
	private int fullBalance;
	private boolean isArenaSelected;
	private int masterMark;
	private int wrIcon;
	private int bdIcon;
	private String association;
	private int eNotifIcon;
	
	public ProfileItem(String pid, String name, String bdate, String tmname, boolean arenastatus) {
		this.id=pid;
		this.profileName=name;
		this.currentDate=DateTime.now();
		// bdate must be a decimal string of epoch milliseconds; Long.valueOf throws
		// NumberFormatException for anything else, including null.
		this.birthDate=new DateTime(Long.valueOf(bdate));
		this.daysGone=Days.count(birthDate, currentDate);
		this.teamName=tmname;
		this.arenaStatus=arenastatus;
		this.isSelected=false;
		// Copied once from GlobalVars; a later change needs setShowRisk followed by
		// composeRiskIndicator or composeView.
		this.showRisk=GlobalVars.getShowRisk();
		this.riskNum=Maps.getRiskLevel(this.daysGone, this.currentDate);
		this.association="";
		// id must be assigned before this call, and riskNum before composeView, because
		// composeRiskIndicator reads it.
		composeMasterMark();
		composeView();
	}
	
	public void composeMasterMark() {
		// A null id throws here.
		if (this.id.equals("0")){
			masterMark=R.string.mastermark;	
		} else {
			masterMark=R.string.nullstring;
		}
	}

	public int getDaysGone(){
		return daysGone;
	}

	public int[] getTimePassed(){
		return Days.timePassed(birthDate, currentDate);
	}
	
	public void refreshData() {
		// daysGone and riskNum are recomputed before composeView because it reads both.
		daysGone=Days.count(birthDate, currentDate);
		riskNum=Maps.getRiskLevel(daysGone, currentDate);
		composeView();
	}
	
	public void composeView(){
		fullBalance=getFullBalance();
		// Bands are below 30 critical, 30 to 44 low, 45 to 59 optimal, 60 to 74 high and 75 up
		// superhigh. For example, 52 gives optimal and any negative value gives critical.
		if ((45<=fullBalance) && (fullBalance<60)) {
			this.eIcon=R.drawable.optimal;
			this.eNotifIcon=R.drawable.optimal_small;
			this.pStatus=R.string.optimal;
		} else if ((60<=fullBalance) && (fullBalance<75)) {
			this.eIcon=R.drawable.high;
			this.eNotifIcon=R.drawable.high_small;
			this.pStatus=R.string.high;
		} else if ((30<=fullBalance) && (fullBalance<45)) {
			this.eIcon=R.drawable.low;
			this.eNotifIcon=R.drawable.low_small;
			this.pStatus=R.string.low;
		} else if (fullBalance>=75) {
			this.eIcon=R.drawable.superhigh;
			this.eNotifIcon=R.drawable.superhigh_small;
			this.pStatus=R.string.superhigh;
		} else {
			this.eIcon=R.drawable.critical;
			this.eNotifIcon=R.drawable.critical_small;
			this.pStatus=R.string.critical;
		}
		composeRiskIndicator();
		composeBDIndicator();
	}
	
	public void composeRiskIndicator(){
		if (this.showRisk) {
			// 25 to 49 gives r3, 50 to 74 gives r2 and 75 to 99 gives r1; below 25 or 100 and up
			// show nothing, e.g. 80 gives r1.
			if ((riskNum>=25) && (riskNum<50)) {
				this.rIcon=R.drawable.r3;
				this.wrIcon=R.drawable.widget_r3;
			} else if ((riskNum>=50) && (riskNum<75)) {
				this.rIcon=R.drawable.r2;
				this.wrIcon=R.drawable.widget_r2;
			} else if ((riskNum>=75) && (riskNum<100)) {
				this.rIcon=R.drawable.r1;
				this.wrIcon=R.drawable.widget_r1;
			} else {
				this.rIcon=R.drawable.empty;
				this.wrIcon=R.drawable.empty;
			}
		} else {
			this.rIcon=R.drawable.empty;
			this.wrIcon=R.drawable.empty;
		}
	}
	
	public void composeBDIndicator(){
		// Year is ignored, so a 29 February birth date only matches in leap years.
		if ((currentDate.getDayOfMonth()==birthDate.getDayOfMonth()) && (currentDate.getMonthOfYear()==birthDate.getMonthOfYear())) {
			this.bdIcon=R.drawable.bd;
		} else {
			this.bdIcon=R.drawable.empty;
		}
	}
	
	public String getDefinedBalance(int balanceType){
		// Type 0 is full and 1 is Nucl; any other value falls to Sens. The balance is recomputed
		// from daysGone, not read from the cached fullBalance.
		int bn=0;
		if (balanceType==0){
			bn=getFullBalance();
		} else 
		if (balanceType==1) {
			bn=getNuclBalance();
		} else 
		{
			bn=getSensBalance();
		}
		return String.valueOf(bn);
	}

	public long getSeconds(){
	  return Days.sec(birthDate, currentDate);	
	}
	
	public int getFullBalance(){
		return Balance.balanceFull(daysGone);
	}

	public int getNuclBalance(){
		return Balance.balanceNucl(daysGone);
	}

	public int getSensBalance(){
		return Balance.balanceSens(daysGone);
	}
	
	public void setCurrentDate(DateTime cd) {this.currentDate=cd;}
	public DateTime getCurrentDate(){return this.currentDate;}

	public void setBirthDate(DateTime bd) {this.birthDate=bd;}
	public DateTime getBirthDate(){return this.birthDate;}
	
	public void setProfileName(String pn) {this.profileName=pn;}
	public String getProfileName(){return this.profileName;}

	public void setTeamName(String tn) {this.teamName=tn;}
	public String getTeamName(){return this.teamName;}

	public void setArenaStatus(boolean as) {this.arenaStatus=as;}
	public boolean getArenaStatus(){return this.arenaStatus;}
	
	public void setId(String uid) {this.id=uid;}
	public String getId(){return this.id;}
	
	public void setShowRisk(boolean b){this.showRisk=b;}
	
	public void setSelected(boolean isSel){this.isSelected=isSel;}
	public boolean isSelected(){return this.isSelected;}

	public String getpStatus(Resources res, int type) {
		// Joins the status text, a black circle and the balance, e.g. status then " ● 52".
		return res.getString(this.pStatus)+" \u25CF "+getDefinedBalance(type);
	} 
	
	public String getWidgetStatus(int type) {
		return getDefinedBalance(type);
	} 
	
	public int geteIcon() {
		return this.eIcon;
	}
	
	public int getbdIcon() {
		return this.bdIcon;
	}
	
	public int getrIcon() {
		return this.rIcon;
	}
	
	public int getRiskNum() {
		return this.riskNum;
	}
	
	// --- получение картинки с позицией
	
	public int getMedalIcon(int position) {
		int mIcon=0;
		// Positions 0 to 2 get their own drawables; any other position, negative ones included,
		// gets below.
		switch (position) {
		case 0: {mIcon=R.drawable.first; break;}
		case 1: {mIcon=R.drawable.second; break;}
		case 2: {mIcon=R.drawable.third; break;}
		default: {mIcon=R.drawable.below; break;}
		}
		return mIcon;
	}
	
	// --- получение цифры с позицией в рейтинге
	
	public String getMedalNum(int position) {
		String num="";
		// The first three positions return an empty string; others return the one-based rank, e.g.
		// position 4 gives "5".
		switch (position) {
		case 0: {num=""; break;}
		case 1: {num=""; break;}
		case 2: {num=""; break;}
		default: {num=String.valueOf(position+1); break;}
		}
		return num;
	}

	public void setArenaSelected(boolean isArenaSelected) {
		this.isArenaSelected = isArenaSelected;
	}

	public boolean isArenaSelected() {
		return isArenaSelected;
	}

	public int getMasterMark() {
		return masterMark;
	}

	public int getWrIcon() {
		return wrIcon;
	}

	public String getAssociation() {
		return association;
	}

	public void setAssociation(String association) {
		this.association = association;
	}

	public int geteNotifIcon() {
		return eNotifIcon;
	}
	
}
