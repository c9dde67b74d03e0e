/*
 * Android service that requests fused location updates, keeps the newest fix in mLocation, and
 * sends each fix as a local broadcast while showing it in an ongoing notification. onCreate builds
 * the callback and request, seeds the last known location, starts a handler thread, creates the
 * notification channel, then requests updates and goes foreground. A bound client makes the
 * service leave the foreground, and onUnbind brings it back when the session says updates are
 * wanted and the unbind is not caused by a configuration change. The notification's Stop action
 * restarts the service with EXTRA_STARTED_FROM_NOTIFICATION, which removes updates and stops it.
 * SessionManager stores the requesting-updates flag that these paths read and write.
 */
package com.galrarel.lib.LocationUtil;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.galrarel.lib.R;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.SessionManager;

import java.util.HashMap;

public class GPSTrackerService extends Service {

    private static final String PACKAGE_NAME = "com.galrarel.lib.LocationUtil.GPSLoggerService";

    /**
     * Receivers register for ACTION_BROADCAST and read the Location from EXTRA_LOCATION; both are
     * built from PACKAGE_NAME.
     */
    public static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";
    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    public static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";
    public static CharSequence CHANNEL_NAME = "Ridehail Service";
    public static String CHANNEL_ID = "GOZOLocationTrack";
    /**
     * Set to true on the intent behind the notification's Stop action; onStartCommand reads it to
     * shut the service down.
     */
    public static String EXTRA_STARTED_FROM_NOTIFICATION = "com.galrarel.lib.LocationUtil.GPSLoggerService.started_from_notification";
    private static final GPSTrackerService _instance = null;

    /**
     * 30 * 1000 = 30000 ms between fixes; the fastest interval copies it, so fixes are not
     * delivered more often than every 30 s. Both values are read when the no-argument
     * createLocationRequest or resetUpdateInterval runs.
     */
    protected static long UPDATE_INTERVAL_IN_MILLISECONDS = 30 * 1000;
    protected static long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS;

    static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates";
    private static final String TAG = "GPSTrackerService";
    protected Class<?> clsHomeActivity;
    private final IBinder mBinder = new LocalBinder();

    private final HashMap<String, LocationCallback> externalLocationCallback = new HashMap<>();

    /**
     * One id for startForeground and notify, so each refresh replaces the single foreground
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 12345678;
    private NotificationManager mNotificationManager;

    /**
     * Newest known fix, null until getLastLocation or the first callback supplies one;
     * getNotification turns it into the notification text.
     */
    private Location mLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private Handler mServiceHandler;
    /**
     * True between a configuration change and the next bind, so an unbind caused by an activity
     * rotation does not push the service into the foreground.
     */
    private boolean mChangingConfiguration = false;
    /**
     * Static, so it is shared by every instance and by the static setter; requestLocationUpdates
     * passes whatever it holds at call time.
     */
    private static LocationRequest mLocationRequest;
    /**
     * Request code handed to ActivityCompat.requestPermissions; the activity sees it again in its
     * permission result callback.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;


    public GPSTrackerService() {
    }

    /**
     * Static setter for the shared request. Because onCreate and resetUpdateInterval call
     * createLocationRequest, which replaces the field, a request stored here before those calls is
     * overwritten; one stored afterwards is used by the next requestLocationUpdates.
     */
    public static void getLocationRequest(LocationRequest mLocationRequest) {
        GPSTrackerService.mLocationRequest = mLocationRequest;
    }

    @Override
    public void onCreate() {
        Log.d("GPS tracker ", "oncreate");
        Context ctx = this.getApplicationContext();
        GLogger.init(ctx);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx);

        // Each callback may hold a batch of fixes; only the newest is passed to onNewLocation.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                onNewLocation(locationResult.getLastLocation());
            }
        };

        // The request must exist before requestLocationUpdates below, which passes
        // mLocationRequest to the client.
        createLocationRequest();
        // Asynchronous: mLocation is filled later if the provider has a cached fix, so the first
        // notification may still show "Unknown location".
        getLastLocation();

        // The thread's looper is quit in onDestroy; location callbacks are not posted here but on
        // the looper of the thread that calls requestLocationUpdates.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mServiceHandler = new Handler(handlerThread.getLooper());

        // The channel has to exist before startForeground, because the notification is built on
        // CHANNEL_ID.
        createNotificationChannel();

        requestLocationUpdates();

        startForeground(NOTIFICATION_ID, getNotification(CHANNEL_ID, clsHomeActivity));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GLogger.info("GPS Tracker Service started");
        // A sticky restart after the process is killed delivers a null intent; then this block is
        // skipped and the updates requested in onCreate stand.
        if (intent != null) {
            boolean startedFromNotification = intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION, false);
            requestLocationUpdates();
            startForeground(NOTIFICATION_ID, getNotification(CHANNEL_ID, clsHomeActivity));

            // Stop action path: updates and the session flag are cleared before stopSelf, so a
            // later unbind does not bring the service back to the foreground.
            if (startedFromNotification) {
                removeLocationUpdates();
                stopSelf();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and restarts updates.
        return START_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Cleared again in onBind and onRebind, when the recreated activity binds.
        mChangingConfiguration = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        GLogger.info("in onBind()");
        // While a client is bound the service does not need to stay in the foreground, so the
        // notification is removed with it.
        if (serviceIsRunningInForeground(this)) {
            stopForeground(true);
        }
        mChangingConfiguration = false;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        GLogger.info("in onRebind()");
        if (serviceIsRunningInForeground(this)) {
            stopForeground(true);
        }
        mChangingConfiguration = false;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Goes foreground only when the last client leaves for good (not a rotation) and the
        // session still says updates are requested; otherwise it stays a background service.
        if (!mChangingConfiguration && getSession().requestingLocationUpdates()) {
            GLogger.info("Starting foreground service");

            startForeground(NOTIFICATION_ID, getNotification(CHANNEL_ID, clsHomeActivity));
        }
        // Returning true makes the system call onRebind, not onBind, for the next client.
        return true;
    }

    @Override
    public void onDestroy() {
        // Pending handler work is cleared and updates removed before the looper quits; the session
        // flag is left as it is.
        mServiceHandler.removeCallbacksAndMessages(null);
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        mServiceHandler.getLooper().quit();
    }

    /**
     * Stops updates and removes the notification, but the service keeps running until it is
     * unbound or stopped.
     */
    public void stopUpdate() {
        removeLocationUpdates();
        if (serviceIsRunningInForeground(this)) {
            stopForeground(true);
        }
    }

    private void createNotificationChannel() {
        GLogger.info("createNotificationChannel");
        mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // IMPORTANCE_DEFAULT with no sound and no badge, so each location refresh updates the
            // notification without making a sound.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.setSound(null, null);
            channel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Every fix is broadcast, but the notification is refreshed only while the service is in the
     * foreground, because only then is the notification shown.
     */
    protected void onNewLocation(Location location) {
        mLocation = location;
        Intent intent = new Intent(ACTION_BROADCAST);
        intent.putExtra(EXTRA_LOCATION, location);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        if (serviceIsRunningInForeground(this)) {
            GLogger.info("serviceIsRunningInForeground");
            mNotificationManager.notify(NOTIFICATION_ID, getNotification(CHANNEL_ID, clsHomeActivity));
        }
    }

    /**
     * The content text is "(lat, lng)", for example "(12.97, 77.59)", or "Unknown location" when
     * mLocation is null.
     */
    public Notification getNotification(String channelId, Class clsActivity) {
        Intent intent = new Intent(this, getClass());

        CharSequence text = mLocation == null ? "Unknown location" : "(" + mLocation.getLatitude() + ", " + mLocation.getLongitude() + ")";

        // This extra turns the service intent into the Stop action handled in onStartCommand.
        intent.putExtra(EXTRA_STARTED_FROM_NOTIFICATION, true);

        // FLAG_UPDATE_CURRENT keeps one service PendingIntent for request code 0 and refreshes its
        // extras on each rebuild.
        PendingIntent servicePendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent activityPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, clsActivity), 0);

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .addAction(R.drawable.ic_launcher_foreground, getString(R.string.app_name), activityPendingIntent)
                .addAction(R.drawable.ic_launcher_foreground, "Stop", servicePendingIntent)
                .setContentText(text)
                .setContentTitle("Ridehail")
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .build();
    }

    /**
     * Returns false only when the location permission is missing, which surfaces as
     * SecurityException.
     */
    public boolean requestLocationUpdates() {
        try {
            GLogger.info("Requesting location updates");
            // The flag is set before the call so that onUnbind sees updates as requested; the
            // catch block below writes false under the same key.
            getSession().setRequestingLocationUpdates(true);
            // Looper.myLooper() delivers callbacks on the calling thread's looper; from onCreate
            // or onStartCommand that is the main thread.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.myLooper());
            return true;
        } catch (SecurityException e) {
            getSession().getEditor().putBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
            GLogger.error(e,"Lost location permission. Could not request updates. ");
            return false;
        }
    }

    private SessionManager getSession() {
        return SessionManager.getInstance(GPSTrackerService.this);

    }

    public boolean removeLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        try {
            getSession().setRequestingLocationUpdates(false);
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            return true;
        } catch (SecurityException e) {
            // Removal failed, so the flag goes back to true to match updates that may still be
            // running.
            getSession().setRequestingLocationUpdates(true);
            GLogger.error(e,"Lost location permission. Could not remove updates. ");
        }
        return false;
    }

    /**
     * True means only that the request was issued; the result arrives later in the listener, and
     * mLocation changes only if a non-null fix comes back.
     */
    public boolean getLastLocation() {
        try {
            mFusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            if (task.isSuccessful() && task.getResult() != null) {
                                mLocation = task.getResult();
                            } else {
                                GLogger.warn("Failed to get location.",null);
                            }
                        }
                    });
            return true;
        } catch (SecurityException unlikely) {
            mLocation = null;
            GLogger.error(unlikely,"Lost location permission.");
        }
        return false;
    }

    /**
     * The order matters: the old request is removed, a new mLocationRequest is built, and then
     * updates are requested with it. For example, (10000, 5000) asks for fixes about every 10 s
     * but not faster than every 5 s.
     */
    public void resetUpdateInterval(long updateInterval, long fastUpdateInterval) {
        removeLocationUpdates();
        createLocationRequest(updateInterval, fastUpdateInterval);
        requestLocationUpdates();
    }

    public void resetUpdateInterval() {
        resetUpdateInterval(UPDATE_INTERVAL_IN_MILLISECONDS, FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

    }

    public void createLocationRequest() {
        createLocationRequest(UPDATE_INTERVAL_IN_MILLISECONDS, FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
    }

    /**
     * Replaces the shared static request; the new intervals take effect only on the next
     * requestLocationUpdates call.
     */
    public void createLocationRequest(long updateInterval, long fastUpdateInterval) {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(updateInterval);
        mLocationRequest.setFastestInterval(fastUpdateInterval);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Matches running services by getClass().getName(), so a subclass is found under its own name;
     * returns false if no entry with that name is in the foreground.
     */
    public boolean serviceIsRunningInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE)) {
            if (getClass().getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The result reaches the activity's permission callback with REQUEST_PERMISSIONS_REQUEST_CODE;
     * view is only used to anchor the rationale Snackbar.
     */
    public void requestPermissions(final Activity activity, View view) {
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            Snackbar.make(
                    view,
                    "Location permission is required",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(
                            "OK",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Request permission
                                    ActivityCompat.requestPermissions(activity,
                                            new String[]{
                                                    Manifest.permission.ACCESS_FINE_LOCATION},
                                            REQUEST_PERMISSIONS_REQUEST_CODE);
                                }
                            })
                    .show();
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and ticked the 'Don't ask again' checkbox.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }


    /**
     * Class used for the client Binder.  Since this service runs in the same process as its
     * clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the enclosing service, so a client in the same process can call its public
         * methods directly.
         */
        public GPSTrackerService getService() {
            return GPSTrackerService.this;
        }
    }

    /**
     * Checks only ACCESS_FINE_LOCATION, the permission that requestPermissions asks for.
     */
    public boolean checkPermissions() {
        return ActivityCompat.checkSelfPermission(GPSTrackerService.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }


}
