/*
 * Schedules a daily start of BackgroundWorker for today's date, at the hour and minute of the
 * birth date of the stored profile with id "0".
 */
package com.weldato.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldato.components.ProfileItem;

import org.joda.time.DateTime;

public class NotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String XMLProfiles = PrefsWorker.getXMLProfiles(context);
        if(!"".equals(XMLProfiles)) {
            ProfileItem master = ProfilesManager.extractProfile(
                    ProfilesManager.XMLProfileComposer(
                            XMLProfiles), "0");
            // Example: a birth time of 09:30 schedules today at 09:30 local time; if that time has
            // already passed, AlarmManager fires the first run at once.
            DateTime startNotifDate = new DateTime(
                    DateTime.now().getYear(),
                    DateTime.now().getMonthOfYear(),
                    DateTime.now().getDayOfMonth(),
                    master.getBirthDate().getHourOfDay(),
                    master.getBirthDate().getMinuteOfHour());
            SetNotify(context, startNotifDate.getMillis());
        }
    }


    public static void SetNotify(Context context, long startNotifDate) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, BackgroundWorker.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                intent, 0);
        // Removes any earlier alarm for this same service intent before the new one is set, so
        // repeated calls leave a single schedule.
        am.cancel(pendingIntent);
        // Repeats every day and wakes the device.
        am.setRepeating(AlarmManager.RTC_WAKEUP, startNotifDate,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

}
