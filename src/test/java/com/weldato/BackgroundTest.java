/*
 * Robolectric tests for the background paths: the daily alarm that starts BackgroundWorker, the
 * boot broadcast that schedules that alarm, and CallDetectService reacting to phone calls. Each
 * test first stores an account through storeOwnProfile. That helper freezes the Joda clock at NOW
 * and searches for a birth date whose risk level tomorrow falls in or out of the notified band.
 * The tests then drive the real receivers and services and read what they posted from the shadow
 * NotificationManager. The clock stays frozen until tearDown, so a status rebuilt with new
 * DateTime() is computed for the same instant the service used.
 */
package com.weldato;

import static com.weldato.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.weldato.components.ProfileItem;
import com.weldato.screens.GeneralView;
import com.weldato.core.Days;
import com.weldato.core.Maps;
import com.weldato.services.BackgroundWorker;
import com.weldato.services.CallDetectService;
import com.weldato.services.ConnectWorker;
import com.weldato.services.NotifyReceiver;
import com.weldato.services.PrefsWorker;
import com.weldato.services.ProfilesManager;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * The instant every test freezes the clock at; the boot test expects the alarm on this same
     * calendar day.
     */
    private static final long NOW = new DateTime(2026, 6, 10, 9, 0).getMillis();

    @After
    public void tearDown() {
        // storeOwnProfile fixes the Joda clock, and without resetting it here later tests in the
        // same run would see time stand still.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** Stores an account whose own profile is born at 07:45 on a day whose risk tomorrow is in (or out of) 50-99. */
    private static ProfileItem storeOwnProfile(boolean riskTomorrow) {
        // The clock is fixed before anything is computed, so Days.count and the profile setup all
        // see NOW.
        DateTimeUtils.setCurrentMillisFixed(NOW);
        // 87,000,000 ms is 24 h 10 min, so tomorrow is 09:10 on 11 June.
        DateTime tomorrow = new DateTime(NOW + 87000000L);
        DateTime birth = new DateTime(1990, 1, 1, 7, 45);
        // Steps the birth date one day at a time, keeping 07:45, until tomorrow's risk level is 50
        // to 99 when riskTomorrow is true, or outside that range when it is false; 100 already
        // counts as outside.
        while (true) {
            int risk = Maps.getRiskLevel(Days.count(birth, tomorrow), tomorrow);
            if ((risk >= 50 && risk < 100) == riskTomorrow) break;
            birth = birth.plusDays(1);
        }
        // Builds the initial profile set for the found birth date, links number 5551234 to profile
        // "3", and persists the result, which the worker and the call service later read back.
        ProfilesManager.getInstance().init(ConnectWorker.getInitProfiles(ctx(), String.valueOf(birth.getMillis())));
        ProfilesManager.getInstance().connectProfile("3", "5551234");
        PrefsWorker.storeXMLProfiles(ctx(), ProfilesManager.getInstance().updateOut());
        storeAccount("me@example.com", "pw");
        // Profile "0" is the owner's own profile, whose status the alarm notification carries.
        return ProfilesManager.getInstance().findProfileById("0");
    }

    private static NotificationManager notifications() {
        return (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Starts BackgroundWorker as the daily alarm starts it. */
    private static ServiceController<BackgroundWorker> runAlarm() {
        // Schedules the alarm for NOW and then takes the intent held by its pending operation, so
        // the service starts with exactly the extras the alarm would deliver.
        NotifyReceiver.SetNotify(ctx(), NOW);
        AlarmManager am = (AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE);
        Intent intent = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        // create() followed by startCommand with flags 0 and startId 1 matches a fresh
        // alarm-triggered start; the worker posts during this call and then stops itself.
        return Robolectric.buildService(BackgroundWorker.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void alarmPostsBalanceAndRiskNotificationsAndStops() {
        ProfileItem me = storeOwnProfile(true);
        ServiceController<BackgroundWorker> worker = runAlarm();
        // Notification 100 carries the owner's name as title and the balance status as text.
        Notification balance = shadowOf(notifications()).getNotification(100);
        assertEquals(me.getProfileName(), balance.extras.getString(Notification.EXTRA_TITLE));
        // new DateTime() reads the frozen clock, so refreshing the profile at that date reproduces
        // the text the worker computed.
        me.setCurrentDate(new DateTime());
        me.refreshData();
        assertEquals(me.getpStatus(ctx().getResources(), 0), balance.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(balance.getLargeIcon());
        // Notification 101 is posted only because tomorrow's risk was forced into the 50 to 99
        // band.
        Notification risk = shadowOf(notifications()).getNotification(101);
        assertEquals(ctx().getString(R.string.notify_risk_recommend), risk.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(worker.get()).isStoppedBySelf());
    }

    @Test
    public void settingsAndRiskBandsSilenceNotifications() {
        storeOwnProfile(false);
        runAlarm();
        // With risk out of the band the balance notification still appears, but the risk one does
        // not.
        assertNotNull(shadowOf(notifications()).getNotification(100));
        assertNull(shadowOf(notifications()).getNotification(101));
        // Cleared so that the second half counts only notifications from its own run.
        notifications().cancelAll();

        // Risk is back in band, but with both settings off the worker must post nothing at all.
        storeOwnProfile(true);
        PrefsWorker.setNotifyBalance(ctx(), false);
        PrefsWorker.setNotifyRisk(ctx(), false);
        runAlarm();
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void bootSetsTheAlarmForTodayAtOwnBirthTime() {
        storeOwnProfile(true);
        // setPackage makes the broadcast explicit to this app; idling the main looper lets the
        // receiver run before the alarm is inspected.
        ctx().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager am = (AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE);
        // The birth time 07:45 is already past at 09:00, yet the alarm is still set on 10 June
        // rather than the next day.
        assertEquals(new DateTime(2026, 6, 10, 7, 45).getMillis(), shadowOf(am).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void afterLogOutBootAlarmAndCallsPostNothing() {
        storeOwnProfile(true);
        PrefsWorker.setCallDetect(ctx(), true);
        // Log-out stores "", read back from the preferences file as a new string.
        PrefsWorker.storeXMLProfiles(ctx(), new String(""));
        ctx().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager am = (AlarmManager) ctx().getSystemService(Context.ALARM_SERVICE);
        // With no stored profiles, boot schedules no alarm.
        assertNull(shadowOf(am).getNextScheduledAlarm());
        // Neither an alarm-triggered start nor a ringing call from the linked number may post
        // anything while logged out.
        runAlarm();
        Robolectric.buildService(CallDetectService.class).create();
        TelephonyManager tm = (TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void callsFromLinkedNumbersPostTheProfileStatus() {
        ProfileItem boss = storeOwnProfile(true);
        boss = ProfilesManager.getInstance().findProfileById("3");
        PrefsWorker.setCallDetect(ctx(), true);
        GeneralView.setCallDetect(ctx());
        // GeneralView.setCallDetect starts the service, and its recorded intent is reused to build
        // the service under test.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CallDetectService.class.getName(), start.getComponent().getClassName());
        ServiceController<CallDetectService> service = Robolectric.buildService(CallDetectService.class, start).create();
        TelephonyManager tm = (TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE);

        // An unlinked number posts nothing; the linked one posts notification 200 with profile
        // "3"'s name and status.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550000");
        assertEquals(0, shadowOf(notifications()).size());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        Notification call = shadowOf(notifications()).getNotification(200);
        assertEquals(boss.getProfileName(), call.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(boss.getpStatus(ctx().getResources(), 0), call.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Going idle removes the call notification.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertNull(shadowOf(notifications()).getNotification(200));

        // Outgoing calls to the linked number post the same notification again, through the
        // NEW_OUTGOING_CALL broadcast.
        ctx().sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL").putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(notifications()).getNotification(200));

        // Turning the setting off and reapplying it stops the service; destroy() releases the
        // instance built here.
        PrefsWorker.setCallDetect(ctx(), false);
        GeneralView.setCallDetect(ctx());
        assertEquals(CallDetectService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }
}
