/*
 * Reads and writes the app's settings, all kept in the single shared-preferences file named
 * "PREFS", through static getter and setter pairs that each reopen that file by key. Every setter
 * commits at once with commit(), which writes synchronously and returns a success flag that is
 * ignored here. Every getter supplies its own default for a key never written, so reading before
 * any write is valid. Widget entries are the only per-instance keys: their names end in the widget
 * ID. The two int-coded methods at the end map fixed codes onto fixed boolean keys.
 */
package com.weldato.services;

import android.content.Context;
import android.content.SharedPreferences;

import org.joda.time.DateTime;

/**
 * Holds no state of its own; every call goes straight to the preferences file, so values written
 * by one method are visible to the next read of the same key.
 */
public class PrefsWorker {

    public static void setCallDetect(Context ctx, boolean bool) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("CallDetectFlag", bool);
        editor.commit();
    }

    /**
     * Defaults to true, so the flag is on until setCallDetect(ctx, false) has been stored.
     */
    public static boolean getCallDetect (Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        return settings.getBoolean("CallDetectFlag", true);
    }

    /**
     * Keys are built by appending the widget ID, so widget 7 uses "profName7" and "profBD7" and
     * each widget keeps its own pair without clashing with others.
     */
    public static void storeWidgetData (Context ctx, String profName, long profBD, int widgetID) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("profName"+String.valueOf(widgetID), profName);
        editor.putLong("profBD"+String.valueOf(widgetID), profBD);
        editor.commit();
    }

    /**
     * Returns 0 when this widget has no stored date, for example after clearWidgetData.
     */
    public static long getWidgetProfileDate(Context ctx, int widgetID) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        return settings.getLong("profBD"+String.valueOf(widgetID), 0);
    }
    /**
     * Returns an empty string when nothing is stored for this widget ID.
     */
    public static String getWidgetProfileName(Context ctx, int widgetID) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        return settings.getString("profName"+String.valueOf(widgetID), "");
    }

    /**
     * Removes both per-widget keys in one commit, so name and date disappear together and later
     * reads fall back to "" and 0.
     */
    public static void clearWidgetData (Context ctx, int widgetID) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("profName"+String.valueOf(widgetID));
        editor.remove("profBD"+String.valueOf(widgetID));
        editor.commit();
    }

    /**
     * Stores the instant as epoch milliseconds; the time zone of the DateTime is not kept.
     */
    public static void setLastReminder (Context ctx, DateTime lrd) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("LastReminder", lrd.getMillis());
        editor.commit();
    }
    /**
     * Rebuilds the DateTime from the stored milliseconds in the default zone; when nothing was
     * stored it is the instant at epoch millisecond 0.
     */
    public static DateTime getLastReminder (Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        return new DateTime(settings.getLong("LastReminder", 0));
    }

    /**
     * Stores whatever count the caller passes; any incrementing happens in the caller.
     */
    public static void setLaunchCounter (Context ctx, int counter) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("LaunchCounter", counter);
        editor.commit();
    }
    /**
     * Returns 0 until a counter has been stored.
     */
    public static int getLaunchCounter (Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        return settings.getInt("LaunchCounter", 0);
    }

    public static void setRateReminderFlag (Context ctx, boolean bool) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("RateReminderFlag", bool);
        editor.commit();
    }
    /**
     * Defaults to false when never set.
     */
    public static boolean getRateReminderFlag (Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        return settings.getBoolean("RateReminderFlag", false);
    }

    public static void setInitialDataFlag (Context ctx, boolean bool) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("InitialData", bool);
        editor.commit();
    }
    /**
     * Defaults to false, so the flag reads as unset until setInitialDataFlag(ctx, true) is called.
     */
    public static boolean getInitialDataFlag (Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        return settings.getBoolean("InitialData", false);
    }

    /**
     * Writes both strings in one commit so the pair is always updated together.
     */
    public static void storeAuth(Context ctx, String email, String password) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("email", email);
        editor.putString("password", password);
        editor.commit();
    }

    /**
     * Keeps the whole profiles document as one string value under a single key.
     */
    public static void storeXMLProfiles(Context ctx, String profilesData) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("profilesData", profilesData);
        editor.commit();
    }

    /**
     * Returns an empty string when no profiles data has been stored.
     */
    public static String getXMLProfiles(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        return settings.getString("profilesData", "");
    }

    /**
     * Returns a two-element array: index 0 is the email, index 1 the password, each "" when not
     * stored.
     */
    public static String[] getAuth(Context ctx)
    {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        String[] result = new String[]
                   {settings.getString("email", ""),
                    settings.getString("password","")
                   };

        return result;
    }

    /**
     * Defaults to true when never set.
     */
    public static boolean getNotifyBalance(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        return settings.getBoolean("notifyBalance", true);
    }

    public static void setNotifyBalance(Context ctx, boolean bool) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("notifyBalance", bool);
        editor.commit();
    }

    /**
     * Defaults to true when never set.
     */
    public static boolean getNotifyRisk(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        return settings.getBoolean("notifyRisk", true);
    }

    public static void setNotifyRisk(Context ctx, boolean bool) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("notifyRisk", bool);
        editor.commit();
    }

    /**
     * Defaults to true, as does getTeamsShow below.
     */
    public static boolean getRiskShow(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        return settings.getBoolean("showRisk", true);
    }

    public static boolean getTeamsShow(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        return settings.getBoolean("showTeams", true);
    }

    /**
     * Reads the "sortingType" key, false by default; the meaning of true or false is decided by
     * callers.
     */
    public static boolean getOrderType(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        return settings.getBoolean("sortingType", false);
    }

    public static void setRiskShow(Context ctx, boolean bool) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("showRisk", bool);
        editor.commit();
    }

    public static void setTeamsShow(Context ctx, boolean bool) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("showTeams", bool);
        editor.commit();
    }

    public static void setOrderType(Context ctx, boolean type) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("sortingType", type);
        editor.commit();
    }

    /**
     * Expects at least four entries; the array index sets the key, 0 to "dvigShow", 1 to
     * "physShow", 2 to "sensShow", 3 to "anltShow". A shorter array throws before commit, so
     * nothing is saved.
     */
    public static void storeSticksShow(Context ctx, int[] levels) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("dvigShow", levels[0]);
        editor.putInt("physShow", levels[1]);
        editor.putInt("sensShow", levels[2]);
        editor.putInt("anltShow", levels[3]);
        editor.commit();
    }

    /**
     * Returns the four values in the same index order that storeSticksShow writes them, each 1
     * when unset.
     */
    public static int[] getSticksShow(Context ctx)
    {
        // The initial ones are overwritten below by the stored values or by the same default of 1.
        int[] result = new int[]{1,1,1,1};
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        result[0] = settings.getInt("dvigShow",1);
        result[1] = settings.getInt("physShow",1);
        result[2] = settings.getInt("sensShow",1);
        result[3] = settings.getInt("anltShow",1);

        return result;
    }

    public static void storeDaysMode(Context ctx, int num) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("daysModeNum", num);
        editor.commit();
    }
    /**
     * Defaults to 28 when no mode number has been stored.
     */
    public static int getDaysMode(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        return settings.getInt("daysModeNum", 28);

    }

    /**
     * Maps a code to a key: 11 "digestionShow", 22 "aerobicShow", 33 "anaerobicShow", 44
     * "sensoryShow", 55 "sexualShow", 66 "analyticShow". A known code with no stored value gives
     * true, while any other code, say 12, skips the switch and gives false.
     */
    public static boolean getPrefBoolean(Context ctx, int code) {
        boolean returnValue=false;
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        switch (code) {
            case 11: returnValue =  settings.getBoolean("digestionShow", true); break;
            case 22: returnValue = settings.getBoolean("aerobicShow", true); break;
            case 33: returnValue = settings.getBoolean("anaerobicShow", true); break;
            case 44: returnValue = settings.getBoolean("sensoryShow", true); break;
            case 55: returnValue = settings.getBoolean("sexualShow", true); break;
            case 66: returnValue = settings.getBoolean("analyticShow", true); break;
        }
        return returnValue;
    }
    /**
     * Uses the same code-to-key mapping as getPrefBoolean; an unknown code puts nothing, so the
     * commit writes no change.
     */
    public static void setPrefBoolean(Context ctx, int code, boolean bool) {
        SharedPreferences settings = ctx.getSharedPreferences("PREFS", 0);
        SharedPreferences.Editor editor = settings.edit();
        switch (code) {
            case 11: editor.putBoolean("digestionShow", bool); break;
            case 22: editor.putBoolean("aerobicShow", bool); break;
            case 33: editor.putBoolean("anaerobicShow", bool); break;
            case 44: editor.putBoolean("sensoryShow", bool); break;
            case 55: editor.putBoolean("sexualShow", bool); break;
            case 66: editor.putBoolean("analyticShow", bool); break;
        }
        editor.commit();
    }
}
