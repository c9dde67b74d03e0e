/*
 * Builds and posts Android notifications from whatever Context is handed to the constructor. The
 * public path is allnotfication, which hands off to createNotification. That method caches the
 * NotificationManager, makes sure a high-importance channel exists, and posts a notification whose
 * title, text and ticker are the given message; a tap or full-screen launch opens HomeActivity. A
 * second group of private helpers works with the "VoipChannel" channel and the fixed id 1008 for
 * an ongoing notification. Channels are created through NotificationChannel directly, so these
 * paths need Android 8.0 (API 26) or later.
 */
package com.cydetia.utils.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.cydetia.activity.user.CallMeBackActivity;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.vendor.R;

public class HeadsUpNotificationService {
    private Context context;
    /**
     * Id used by showNotification, which differs from the 1002 that createNotification posts, so
     * both notifications can be visible at once.
     */
    private final int NOTIFICATION_ID=1008;
    private String CHANNEL_ID="VoipChannel";
    private String CHANNEL_NAME="Voip Channel";
    SessionManager userSession;

    public HeadsUpNotificationService(Context context) {
        this.context=context;
        userSession=new SessionManager(context);
    }


    /**
     * Public entry point with the same effect as calling createNotification directly.
     */
    public void allnotfication(String msg){
        createNotification(msg);
    }


    private void showNotification() {

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent=new Intent(context, HomeActivity.class);
        PendingIntent oPendingIntent;
        // Android 12 and later require an explicit mutability flag such as FLAG_IMMUTABLE when a
        // PendingIntent is created.
        oPendingIntent=PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_IMMUTABLE);

        // On Android 8+ a notification posted to a channel that does not exist is not shown, so
        // the channel is registered before notify.
        createNotificationChannel();

              manager.notify(NOTIFICATION_ID,
                getNotificationBuilder(CHANNEL_ID,"Bookings", "message",oPendingIntent)
                        .setContentTitle("Booking Status")
                        .setStyle(new Notification.BigTextStyle().bigText("message"))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(false)
                        .setChannelId(CHANNEL_ID)
                        .setOngoing(true)
                        .build());




    }

    /**
     * Registering an id that already exists does not change that channel's importance, so these
     * settings only take effect the first time.
     */
    private void createNotificationChannel() {
        NotificationChannel chan = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        chan.setDescription("description");
        chan.setShowBadge(true);
        chan.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(chan);


    }
    private Notification.Builder getNotificationBuilder(String Channel, String title, String msg,
                                                        PendingIntent oPendingIntent) {
        return new Notification.Builder(context,CHANNEL_ID)
                        .setSmallIcon(R.drawable.gozo_logo_a)
                        .setContentTitle("textTitle")
                        .setContentText("textContent")
                         .setDefaults(Notification.DEFAULT_VIBRATE|Notification.DEFAULT_SOUND);
    }
    /**
     * Fetched on the first createNotification call and reused after that.
     */
    private NotificationManager notifManager;
    public void createNotification(String aMessage) {

        if (notifManager == null) {
            notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder builder = null;
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // getNotificationChannel returns null until the channel has been created, so the
        // vibration, light and lockscreen settings below are applied only on first use; the system
        // keeps an existing channel's importance and vibration.
        NotificationChannel mChannel = notifManager.getNotificationChannel("my_package_channel_1");
        if (mChannel == null) {
            mChannel = new NotificationChannel(
                    "my_package_channel_1", "my_package_channel", importance);
            mChannel.setDescription("my_package_first_channel");
            mChannel.enableVibration(true);
            mChannel.setLightColor(Color.GREEN);
            // The pattern alternates off and on durations in milliseconds: wait 100 ms, vibrate
            // 200 ms, pause 300 ms, and so on.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notifManager.createNotificationChannel(mChannel);
        }
        builder = new NotificationCompat.Builder(context, "my_package_channel_1");
        Intent intent = new Intent(context, HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity forward and delivers the
        // intent to it, instead of stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Intent accept=new Intent(context, HomeActivity.class);
        Intent reject=new Intent(context, CallMeBackActivity.class);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_layout);
        remoteViews.setImageViewResource(com.galrarel.lib.R.id.image, R.drawable.gozo_icon);
        String fromLocation = "Agra";
        String toLocation= "kolhaputo";
        String against = "mumbai";
        String ontil = "delhi";
        remoteViews.setTextViewText(R.id.lbRoute,fromLocation+" to "+toLocation+" to "+against+" to "+ontil+" to "+"vhhvhvhvhvhvhvhvhvhv");
        remoteViews.setTextViewText(com.galrarel.lib.R.id.text, "This is a custom layout");
        // setFullScreenIntent with highPriority true lets the system show this as a heads-up or
        // launch resultIntent over the lock screen; on Android 8+ the channel, not setVibrate,
        // decides the vibration.
        builder.setContentTitle(aMessage)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(aMessage)
                .setAutoCancel(true)
                .setContentIntent(resultIntent)
                .setTicker(aMessage)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

                .setFullScreenIntent(resultIntent,true)
                .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})

        ;
        Notification notification = builder.build();
        // The id is fixed at 1002, so each call replaces the previous notification instead of
        // adding another.
        notifManager.notify(1002, notification);
    }


}
