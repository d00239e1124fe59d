/*
 * Runs one notification pass each time the service is started, then stops itself. It reads the
 * stored XML profiles and takes the profile with id "0". It refreshes that profile for the current
 * moment and may post a balance notification. It then moves the profile's date forward by a fixed
 * offset, refreshes again and may post a risk notification based on the resulting risk number.
 * Both notifications use the PendingIntent and notification manager that watchDog sets up, so
 * notifyBalance and notifyRisk may only run after watchDog has assigned them.
 */
package com.weldato.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.weldato.Init;
import com.weldato.R;
import com.weldato.components.ProfileItem;

import org.joda.time.DateTime;

public class BackgroundWorker extends Service {

    /**
     * Static, so every instance of the service shares it; watchDog replaces it on each pass before
     * either notify method reads it.
     */
    private static ProfileItem MASTER_PROFILE;
    private Resources res;
    private Context ctx;
    private NotificationManagerCompat nm;
    private PendingIntent contentIntent;
    /**
     * Risk number for the shifted date, stored by watchDog so that notifyRisk can pick the title
     * and large icon from it.
     */
    private int rNum;

    /**
     * Separate ids let the balance and risk notifications show side by side, while posting again
     * with the same id replaces the earlier one.
     */
    private static final int NOTIFY_BALANCE = 100;
    private static final int NOTIFY_RISK    = 101;


    @Override
    public void onCreate() {
        super.onCreate();
        ctx = getApplicationContext();
        res = ctx.getResources();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The whole pass runs synchronously on the main thread, and watchDog calls stopSelf at the
        // end, so the service does not stay running.
        watchDog();
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    private void watchDog(){
        String XMLProfiles = PrefsWorker.getXMLProfiles(ctx);
        // An empty string means no profiles are stored yet; then nothing is shown and the service
        // just stops.
        if(!"".equals(XMLProfiles)) {
            MASTER_PROFILE = ProfilesManager.extractProfile(
                    ProfilesManager.XMLProfileComposer(
                            XMLProfiles), "0");
            MASTER_PROFILE.setCurrentDate(new DateTime());
            MASTER_PROFILE.refreshData();


            Intent notificationIntent = new Intent(ctx, Init.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contentIntent = PendingIntent.getActivity(ctx, 0,
                    notificationIntent, 0);

            nm = NotificationManagerCompat.from(ctx);


            if(PrefsWorker.getNotifyBalance(ctx)) notifyBalance();


            // The risk check uses a date a fixed number of milliseconds ahead of now, so the
            // warning describes that later moment rather than the one the balance showed.
            MASTER_PROFILE.setCurrentDate(DateTime.now().plus(87000000L));
            MASTER_PROFILE.refreshData();

            rNum = MASTER_PROFILE.getRiskNum();

            // Example: a risk number of 60 passes, and notifyRisk runs if the risk preference is
            // on; 40 or 100 posts nothing.
            if (rNum >= 50 && rNum < 100) {
                if (PrefsWorker.getNotifyRisk(ctx)) notifyRisk();
            }

        }
        stopSelf();
    }


    private void notifyBalance(){
        // Decodes the profile's icon resource and scales it with filtering to 85 by 85 pixels for
        // the large icon.
        Bitmap
                bm = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(
                            res,
                            MASTER_PROFILE.geteIcon()
                    ),
                    85, 85, true
                );



        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        builder
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setLargeIcon(bm)
                .setTicker(res.getString(R.string.notify_ticker_balance)+" "+
                            MASTER_PROFILE.getpStatus(res,0))
                .setContentTitle(MASTER_PROFILE.getProfileName())
                .setContentText(MASTER_PROFILE.getpStatus(res,0))
                .extend(new NotificationCompat.WearableExtender()
                            .setBackground(
                                    BitmapFactory.decodeResource(
                                            res,
                                            R.drawable.abar_common_bg))
                            .setContentIcon(MASTER_PROFILE.geteIcon()))
                .setAutoCancel(true);

        Notification n = builder.build();
        nm.notify(NOTIFY_BALANCE, n);
    }



    private void notifyRisk(){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        builder
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setTicker(res.getString(R.string.notify_ticker_risk))
                .setContentText(res.getString(R.string.notify_risk_recommend))
                .extend(new NotificationCompat.WearableExtender()
                            .setBackground(
                                    BitmapFactory.decodeResource(
                                            res,
                                            R.drawable.abar_common_bg))
                            .setContentIcon(MASTER_PROFILE.getrIcon()))
                .setAutoCancel(true);

        // Example: 80 picks the high message and the r1 icon, and 60 picks the medium message and
        // r2; these ranges split the 50 to 99 range checked in watchDog, so one branch applies
        // when called from there.
        if (rNum >= 75 && rNum < 100) {
            builder
                    .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.r1))
                    .setContentTitle(res.getString(R.string.notify_risk_high_msg));
        }else if(rNum >= 50 && rNum < 75){
            builder
                    .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.r2))
                    .setContentTitle(res.getString(R.string.notify_risk_medium_msg));
        }

        Notification n = builder.build();
        nm.notify(NOTIFY_RISK, n);
    }


}
