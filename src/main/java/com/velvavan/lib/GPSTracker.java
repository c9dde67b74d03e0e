/*
 * The constructor calls getLocation, which fetches the LocationManager, checks permission, and
 * registers this object for network and then GPS updates, seeding the fields from each provider's
 * last known fix. After that, onLocationChanged keeps latitude and longitude current through
 * updateLocation. When the context is an Activity, a lifecycle callback removes the updates and
 * unregisters itself once that same activity is destroyed. With any other context, nothing in this
 * class removes the updates.
 */
package com.velvavan.lib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galrarel.lib.components.GLogger;

/**
 * Reads the device position from the GPS and network providers. The position is taken when the
 * tracker is created and kept up to date while it lives; a tracker made by an activity stops when
 * that activity is destroyed.
 */
public class GPSTracker implements LocationListener {

    /**
     * Both limits go to requestLocationUpdates for each provider: updates come at most once per
     * minute and only after the device has moved at least 10 metres.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // meters
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60; // 1 minute
    /**
     * Request code passed with the permission request; the answer arrives in the activity's
     * onRequestPermissionsResult under this code.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1001;

    private final Context mContext;
    protected LocationManager locationManager;

    /**
     * Becomes true once either provider is on and permission is held, and it is never reset to
     * false.
     */
    private boolean canGetLocation = false;
    private Location location;
    /**
     * Latitude and longitude stay 0.0 until a non-null fix arrives. canGetLocation can be true
     * while both last-known fixes are null, so 0.0 may still be returned.
     */
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.mContext = context;
        // The returned Location is discarded; the call matters only for the fields and listener
        // registrations it sets up.
        getLocation();
        if (context instanceof Activity) {
            ((Activity) context).getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Lifecycle callbacks fire for every activity of the application, so the
                    // identity check limits cleanup to the activity that created this tracker.
                    if (activity == mContext) {
                        if (locationManager != null) {
                            locationManager.removeUpdates(GPSTracker.this);
                        }
                        // Unregistering stops the Application from holding this callback, and
                        // through it the tracker and its activity, after the activity is gone.
                        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });
        }
    }

    /**
     * Asks the providers for the last known position and registers for updates. canGetLocation
     * stays false when location permission is missing or both providers are off.
     */
    private Location getLocation() {
        try {
            // Assigned before the permission check so isGpsEnabled and isNetworkEnabled work even
            // when permission is missing.
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (!hasPermission()) {
                return location;
            }

            boolean gpsEnabled = isGpsEnabled();
            boolean networkEnabled = isNetworkEnabled();
            if (gpsEnabled || networkEnabled) {
                canGetLocation = true;
                // Network is handled before GPS, so when both have a last-known fix the GPS one
                // overwrites it. For example, a network fix at 10.1 followed by a GPS fix at 10.2
                // leaves latitude at 10.2.
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    updateLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
                }
                if (gpsEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    updateLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                }
            }
        } catch (SecurityException e) {
            // A SecurityException, for example when permission is revoked between the check and
            // the request, is only logged, and whatever location was already set is returned.
            GLogger.error(e);
        }
        return location;
    }

    private boolean hasPermission() {
        // Either fine or coarse permission is enough for hasPermission to return true.
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void updateLocation(Location newLocation) {
        // A null fix leaves the previous position in place instead of clearing it.
        if (newLocation != null) {
            location = newLocation;
            latitude = newLocation.getLatitude();
            longitude = newLocation.getLongitude();
        }
    }

    /**
     * Asks the user for the location permissions that are not yet granted.
     */
    public void checkAllPermission(Activity activity) {
        // The prompt appears only when neither permission is held, and it asks for both.
        // getLocation runs only from the constructor, so a grant given here starts updates only
        // for a tracker created afterwards.
        if (!hasPermission()) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isGpsEnabled() {
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isNetworkEnabled() {
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public boolean isAirplaneModeOn(Context context) {
        // A missing setting reads as 0, which counts as airplane mode off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Tells the user that location is off and offers the location settings screen.
     */
    public void showSettingsAlert() {
        // AlertDialog needs a context that can host a window, such as the creating Activity; with
        // another kind of context the dialog cannot be shown.
        new AlertDialog.Builder(mContext)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        mContext.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // Fixes from both providers feed the same fields, so whichever provider reported last
        // decides the position.
        updateLocation(newLocation);
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
