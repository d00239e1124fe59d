/*
 * Holds static fields that screens, adapters and services read and write directly: the signed-in
 * login and password, the current profile and team, list display settings and three list adapters.
 * Nothing is synchronised, and every value lives as long as the process, so a later sign-in in the
 * same run sees whatever the previous one left unless it is reset. Adapters are registered through
 * setters and refreshed through the notify methods, which skip any adapter not yet set.
 */
package com.weldato;

import android.util.Patterns;

import com.weldato.adapters.ArenaListAdapter;
import com.weldato.adapters.ProfilesListAdapter;
import com.weldato.adapters.TeamListAdapter;
import com.weldato.components.ProfileItem;
import com.weldato.components.TeamItem;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * Application-wide state shared by the screens, adapters and services.
 */
public class GlobalVars {

	/**
	 * Empty rather than null until set, so string comparisons on it need no null check.
	 */
	private static String login = "";
	private static String password = "";
	private static ProfileItem currentProfile;
	private static TeamItem currentTeam;
	private static ArrayList<ProfileItem> compatCouple;
	private static int balanceType = 0;
	private static boolean showRisk = true;
	private static boolean detailsIsOn = false;
	private static int firstVisiblePosition = 0;
	/**
	 * Starts null and is handed out by reference, so a caller that changes the returned array
	 * changes the stored one.
	 */
	private static boolean[] groupExpandedArray;
	private static ProfilesListAdapter pflAdapter;
	private static TeamListAdapter teamAdapter;
	private static ArenaListAdapter arenaAdapter;
	// Selection counters: 0 profiles, 1 arena, 2 teams.
	private static int[] selectCounter = {0, 0, 0};

	public static String getLogin() {return login;}
	public static void setLogin(String l) {login = l;}

	public static String getPassword() {return password;}
	public static void setPassword(String p) {password = p;}

	public static ProfileItem getCurrentProfile() {return currentProfile;}
	public static void setCurrentProfile(ProfileItem p) {currentProfile = p;}

	public static TeamItem getCurrentTeam() {return currentTeam;}
	public static void setCurrentTeam(TeamItem t) {currentTeam = t;}

	public static ArrayList<ProfileItem> getCompatCouple() {return compatCouple;}
	public static void setCompatCouple(ArrayList<ProfileItem> c) {compatCouple = c;}

	public static int getBalanceType() {return balanceType;}
	public static void setBalanceType(int t) {balanceType = t;}

	public static boolean getShowRisk() {return showRisk;}
	public static void setShowRisk(boolean b) {showRisk = b;}

	public static boolean isDetailsIsOn() {return detailsIsOn;}
	public static void setDetailsIsOn(boolean b) {detailsIsOn = b;}

	public static int getFirstVisiblePosition() {return firstVisiblePosition;}
	public static void setFirstVisiblePosition(int p) {firstVisiblePosition = p;}

	public static boolean[] getGroupExpandedArray() {return groupExpandedArray;}
	public static void setGroupExpandedArray(boolean[] a) {groupExpandedArray = a;}

	public static void setPflAdapter(ProfilesListAdapter a) {pflAdapter = a;}

	public static TeamListAdapter getTeamAdapter() {return teamAdapter;}
	public static void setTeamAdapter(TeamListAdapter a) {teamAdapter = a;}

	public static ArenaListAdapter getArenaAdapter() {return arenaAdapter;}
	public static void setArenaAdapter(ArenaListAdapter a) {arenaAdapter = a;}

	/**
	 * Notifies whichever of the profiles and teams adapters is set.
	 */
	public static void notifyAdapter() {
		// The arena adapter is left out here; notifyArenaAdapter refreshes it separately.
		if (pflAdapter != null) pflAdapter.notifyDataSetChanged();
		if (teamAdapter != null) teamAdapter.notifyDataSetChanged();
	}

	public static void notifyArenaAdapter() {
		if (arenaAdapter != null) arenaAdapter.notifyDataSetChanged();
	}

	/**
	 * Takes the value first and the counter index second, e.g. setSelectCounter(0, 2) clears the
	 * teams counter; an index outside 0..2 throws ArrayIndexOutOfBoundsException.
	 */
	public static void setSelectCounter(int value, int which) {selectCounter[which] = value;}
	/**
	 * Counters have no bounds: SelectCountMinus on a counter at 0 leaves it at -1.
	 */
	public static void SelectCountPlus(int which) {selectCounter[which]++;}
	public static void SelectCountMinus(int which) {selectCounter[which]--;}
	public static int getSelectCounter(int which) {return selectCounter[which];}

	public static boolean validEmail(String email) {
		// The whole string must match Android's email pattern, so "not an address" fails, and a
		// null argument throws.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * The starting birth date of new profiles.
	 */
	public static DateTime getDefaultDate() {
		// Built fresh at 12:00 on 1 January 1990 in the default time zone, so its millisecond
		// value, which the tests send as the starter birth date, depends on that zone.
		return new DateTime(1990, 1, 1, 12, 0);
	}
}
