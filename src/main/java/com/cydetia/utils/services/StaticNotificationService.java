/*
 * Runs as a started Android Service that keeps a booking message visible as its foreground
 * notification. onCreate registers a default-importance channel for each service instance. Each
 * onStartCommand that carries a non-null "message" extra then promotes the service to the
 * foreground, with a notification built from that text that opens HomeActivity when tapped. The
 * notification id is reused, so repeated start commands update one notification rather than
 * stacking new ones. START_STICKY asks the system to recreate the service if it is killed.
 */
package com.cydetia.utils.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cydetia.activity.user.HomeActivity;
import com.cydetia.model.SessionManager;
import com.cydetia.vendor.R;

public class StaticNotificationService extends Service {

    private final int NOTIFICATION_ID=1001;
    private static final String CHANNEL_ID="767676";
    private SessionManager userSession;


    public StaticNotificationService() {
    }

    /**
     * Binding is not supported, so clients reach the service only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        userSession=new SessionManager(this);
        createNotificationChannel();
    }

    /**
     * Holds the foreground notification posted most recently.
     */
    Notification notification;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Intent intFilter = new Intent(this, HomeActivity.class);
        PendingIntent oPendingIntent;
        oPendingIntent=PendingIntent.getActivity(this, 0, intFilter,0);
        // a sticky restart delivers a null intent
        if (intent != null && intent.hasExtra("message") ){

            String message = intent.getStringExtra("message");

            if (message != null){
                // Reusing NOTIFICATION_ID makes startForeground replace the earlier content, and
                // BigTextStyle shows a long message in full when the notification is expanded.
                startForeground(NOTIFICATION_ID,
                        notification = getNotificationBuilder(CHANNEL_ID,"Bookings", message,oPendingIntent)
                                .setContentTitle("Booking Status")
                                .setStyle(new Notification.BigTextStyle().bigText(message))
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setAutoCancel(false)
                                .setChannelId(CHANNEL_ID)
                                .build());
            }

        }
        return START_STICKY;
    }



    private void createNotificationChannel() {
        NotificationChannel chan = new NotificationChannel(CHANNEL_ID, "Location Service Channel", NotificationManager.IMPORTANCE_DEFAULT);

        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(chan);
    }

    /**
     * The channel comes from the Channel argument, and the setAutoCancel(true) set here is
     * overridden by setAutoCancel(false) in onStartCommand.
     */
    private Notification.Builder getNotificationBuilder(String Channel, String title, String msg,
                                                        PendingIntent oPendingIntent) {
        return new Notification.Builder(getApplicationContext(),Channel)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(oPendingIntent)
                        .setAutoCancel(true);
    }

}
