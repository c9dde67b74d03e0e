/*
 * Builds the text and channel for a status notification: createNotificationChannel registers one
 * fixed, silent channel, and getNotificationMessage joins a bookings line taken from the app's
 * session counts with a coordinates line taken from the library session's last location. The two
 * lines come from two different SessionManager classes.
 */
package com.cydetia.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;

import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.SessionManager;

public class NotificationUtil {
    /**
     * Android keeps a channel's settings once it exists, so changing the importance, light or
     * sound below does not alter a channel already created under this id.
     */
    protected static String CHANNEL_ID = "GOZO02";// The id of the channel.
    protected static CharSequence CHANNEL_NAME = "GozoVendor Info";

    public static void createNotificationChannel(Context con) {
        Log.e("createNotificationChannel", "true");
        NotificationManager notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            // A null sound makes the channel silent.
            notificationChannel.setSound(null, null);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public static String getNotificationMessage(Context context){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getBookingsInfo(context));
        stringBuilder.append("\n");
        // getLocationInfo returns null after an exception, and StringBuilder appends that as the
        // text null.
        stringBuilder.append(getLocationInfo(context));
        return stringBuilder.toString();
    }

    public static String getLocationInfo(Context context) {
        try {
            Location location = SessionManager.getInstance(context).getLastLocation();
            return location == null ? "Unknown location" : "(" + location.getLatitude() + ", " + location.getLongitude() + ")";
        } catch (Exception e) {
            GLogger.error(e);
        }
        // Null only when reading the session failed; a missing location gives Unknown location
        // instead.
        return null;
    }

    public static String getBookingsInfo(Context context) {
        com.cydetia.model.SessionManager sessionManager = new com.cydetia.model.SessionManager(context);
        StringBuilder info = new StringBuilder();
        // With no total the result is empty, so the message starts with its newline; otherwise
        // counts 3, 1 and 0 give 3 bookings available ,1 Driver assignment pending , 0 Overdue
        // booking.
        if (sessionManager.getTotalAvailable() != null) {
            info.append(sessionManager.getTotalAvailable()).append(" bookings available ,")
                .append(sessionManager.getAssignPending()).append(" Driver assignment pending , ")
                .append(sessionManager.getOverdueAssignment()).append(" Overdue booking");
        }
        return info.toString();
    }
}
