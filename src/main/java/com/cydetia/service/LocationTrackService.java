/*
 * Runs location tracking as a foreground service on top of GPSTrackerService, and switches between
 * a fast and a slow update rate. onCreate sets the home activity class and builds the user
 * session, which onNewLocation later needs. Each fix first calls updateInterval, which drops to
 * the slow rate while the static mode is 1. Fixes that do not come from a mock provider are saved
 * as the last location, and when the user is logged in they are also sent through
 * UpdateLocationController. getNotification builds the ongoing notification that the foreground
 * service shows.
 */
package com.cydetia.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.galrarel.lib.LocationUtil.GPSTrackerService;
import com.cydetia.activity.user.HomeActivity;
import com.cydetia.controller.UpdateLocationController;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.NotificationUtil;
import com.cydetia.vendor.R;

public class LocationTrackService  extends GPSTrackerService {
    Context context;
    SessionManager userSession;
    /**
     * Records the active rate: 1 for fast (fastUpdate) and 0 for slow (slowUpdate). It is static,
     * so every instance shares it. It starts at 1, so the first fix after a start switches the
     * service to the slow rate.
     */
    public static int mode=1;
    private UpdateLocationController updateLocationController;
    @Override
    protected void onNewLocation(Location location) {
        super.onNewLocation(location);
        // This runs before the mock check, so even a mock fix can change the rate. After
        // fastUpdate, the next fix of any kind returns the service to the slow rate.
        updateInterval();
        if(!location.isFromMockProvider()) {
            // The last location is stored through the library's own SessionManager singleton, not
            // the app's userSession.
            com.galrarel.lib.components.SessionManager.getInstance(this).setLastLocation(location);
            if(userSession.isLogin()){
                Log.e("update","");
                // A new controller is created for every fix sent, so nothing from an earlier send
                // is reused.
                updateLocationController= new UpdateLocationController(this);
                updateLocationController.sendLastLocation(location);
            }
        }
    }

    @Override
    public void onCreate() {
        // The activity class is set before the base onCreate runs, so it is already in place
        // during base initialisation.
        clsHomeActivity = HomeActivity.class;
        super.onCreate();
        this.context = getApplicationContext();
        // onNewLocation uses userSession without a null check, so this must be set before any fix
        // arrives.
        userSession = new SessionManager(context);
        NotificationUtil.createNotificationChannel(this);
    }

    public void fastUpdate(){
        mode=1;
        // 20000 ms is 20 seconds. The fastest interval on the next line is half of that, 10000 ms.
        UPDATE_INTERVAL_IN_MILLISECONDS = 20000;
        FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
        resetUpdateInterval(UPDATE_INTERVAL_IN_MILLISECONDS,FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
    }

    public void slowUpdate(){
        mode=0;
        // 5400000 ms is 90 minutes, and 1800000 ms is 30 minutes. Unlike fastUpdate, this calls
        // resetUpdateInterval without arguments.
        UPDATE_INTERVAL_IN_MILLISECONDS = 5400000;
        FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 1800000;
        resetUpdateInterval();
    }

    private void updateInterval()
    {
        if (mode==1)
            slowUpdate();
    }

    /**
     * Returns the {@link NotificationCompat} used as part of the foreground service.
     */
    @Override
    public Notification getNotification(String channelID, Class mainActivityClass) {


        // The intent targets this service's own runtime class, so tapping "Stop" delivers to
        // onStartCommand with the extra set below.
        Intent intent = new Intent(this, getClass());
        String text = NotificationUtil.getNotificationMessage(this);

        // Extra to help us figure out if we arrived in onStartCommand via the notification or not.
        intent.putExtra(EXTRA_STARTED_FROM_NOTIFICATION, true);

        // The PendingIntent that leads to a call to onStartCommand() in this service.
        PendingIntent servicePendingIntent = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);

        // The PendingIntent to launch activity.
        PendingIntent activityPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, mainActivityClass), PendingIntent.FLAG_IMMUTABLE);

        // Ongoing, so the user cannot swipe it away while the service runs in the foreground. The
        // actions open the main activity and stop the updates.
        return new NotificationCompat.Builder(this, channelID)
                .addAction(R.drawable.ic_launcher_foreground,
                        getString(com.razorpay.R.string.app_name), activityPendingIntent)
                .addAction(R.drawable.ic_launcher_foreground, "Stop", servicePendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentTitle("Cydetia")
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .build();
    }
}
