/*
 * Shows a notification with a profile's status when a call rings or is dialled and the number
 * matches a stored profile. start registers a phone-state listener and an outgoing-call receiver,
 * and both pass the number to showBalance. showBalance parses the stored XML profiles, refreshes
 * the matching profile for now and posts the notification if call detection is enabled. When the
 * call state returns to idle, the notification is cancelled. start must be called before stop,
 * because stop uses the TelephonyManager that start obtains.
 */
package com.weldato.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.weldato.Init;
import com.weldato.components.ProfileItem;

import org.joda.time.DateTime;

public class CallHelper {

    private CallStateListener callStateListener;
    private OutgoingReceiver outgoingReceiver;
    private Context ctx;
    private Resources res;
    private TelephonyManager tm;
    /**
     * Assigned only inside showBalance after a matching profile is found, so it stays null until
     * then; the idle handler checks for that.
     */
    private NotificationManagerCompat nm;

    /**
     * Differs from the ids used by BackgroundWorker, so this call notification never replaces the
     * balance or risk notifications.
     */
    private static final int NOTIFY_BALANCE     = 200;



    public CallHelper(Context ctx){
        this.ctx = ctx;
        res = ctx.getResources();
        callStateListener = new CallStateListener();
        outgoingReceiver = new OutgoingReceiver();
    }


    public void showBalance(String number){
        String XMLProfiles = PrefsWorker.getXMLProfiles(ctx);
        if(!"".equals(XMLProfiles)) {
            ProfileItem CALLING_PROFILE = ProfilesManager.extractCallingProfile(
                    ProfilesManager.XMLProfileComposer(
                            XMLProfiles), number);
            // A null result means no profile was returned for this number, and nothing is posted.
            if (CALLING_PROFILE != null) {
                CALLING_PROFILE.setCurrentDate(new DateTime());
                CALLING_PROFILE.refreshData();
                int eIcon = CALLING_PROFILE.geteNotifIcon();
                String pStatus = CALLING_PROFILE.getpStatus(res, 0);

                Intent notificationIntent = new Intent(ctx, Init.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
                        notificationIntent, 0);

                nm = NotificationManagerCompat.from(ctx);

                // The profile is refreshed even when call detection is off; only the notification
                // depends on this preference.
                if(PrefsWorker.getCallDetect(ctx)){
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
                    builder
                            .setContentIntent(contentIntent)
                            .setTicker(pStatus)
                            .setSmallIcon(eIcon)
                            .setLargeIcon(
                                    BitmapFactory.decodeResource(
                                            res,
                                            eIcon))
                            .setContentTitle(CALLING_PROFILE.getProfileName())
                            .setContentText(pStatus)
                            .extend(new NotificationCompat.WearableExtender()
                                    .setContentIcon(CALLING_PROFILE.geteIcon()))
                            .setAutoCancel(true)
                    ;

                    Notification n = builder.build();
                    nm.notify(NOTIFY_BALANCE, n);
                }
            }
        }
    }


    public void start(){
        tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
        // Registered on the given context at runtime, so it receives outgoing-call broadcasts only
        // between start and stop.
        ctx.registerReceiver(outgoingReceiver, intentFilter);
    }


    public void stop(){
        tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // each stop must follow a matching start.
        ctx.unregisterReceiver(outgoingReceiver);
    }


    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    showBalance(incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // The idle state follows both the end of a call and a ring that was not
                    // answered, so the notification is removed in either case.
                    if(nm!=null) nm.cancel(NOTIFY_BALANCE);
                    break;
            }
        }
    }


    public class OutgoingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            showBalance(number);
        }
    }

}
