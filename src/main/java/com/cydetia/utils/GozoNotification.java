/*
 * Registers and looks up a notification channel for last-minute bookings on top of
 * NotificationHelper, and hands out urgent notification builders tied to it. createGozoNowChannel
 * returns early when isChannelExist reports the channel. Otherwise it copies the channel from
 * initUrgentChannel, adds group, lights and vibration, and registers it. The builder and send
 * methods call it first, so the channel is in place before anything is built for it.
 */
package com.cydetia.utils;

import android.content.Context;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;

import com.galrarel.lib.components.NotificationHelper;

public class GozoNotification extends NotificationHelper {
    private static final GozoNotification _instance = null;

    /**
     * Each constant is the key passed to the helper's channel calls, so creation and lookup of one
     * channel must use the same constant.
     */
    public final String CHANNEL_GOZO_NOW = "Gozo Now (New Current Bookings)";
    public final String CHANNEL_NEW_URGENT = "New Urgent Request";
    public final String CHANNEL_NEW_REQUEST = "New Request";
    public final String CHANNEL_ASSIGNED_UPDATES = "Assigned Duty Update";
    public final String CHANNEL_BID_UPDATES = "Bid Update";
    public final String CHANNEL_ACCOUNTS_UPDATE = "Accounting Update";
    public final String CHANNEL_DOCUMENT = "Documents Update";
    public final String CHANNEL_GOZO_PROFILE = "Gozo Profile Update";
    public final String CHANNEL_OTHER_IMPORTANT = "Important Notification";
    public final String CHANNEL_OTHER_GENERAL = "General Notification";

    public GozoNotification(Context context) {
        super(context);
    }

    public static GozoNotification getInstance(Context context) {
        GozoNotification gn = _instance;
        return (gn == null || gn.getContext() == null) ? new GozoNotification(context) : gn;
    }

    /**
     * Group assigned to the channel; its text is the same as CHANNEL_NEW_REQUEST.
     */
    public final String GROUP_NEW_REQUEST = "New Request";

    public boolean createGozoNowChannel() {
        if (isChannelExist(CHANNEL_GOZO_NOW))
            return true;

        NotificationChannelCompat nc = initUrgentChannel(CHANNEL_GOZO_NOW, "Receive last minute bookings ");
        // A null urgent channel is reported as false, so callers can tell that nothing was
        // registered.
        if (nc == null)
            return false;

        // The channel is turned back into a builder so group, lights and vibration can be added
        // before it is registered.
        NotificationChannelCompat.Builder channelBuilder = nc.toBuilder();
        channelBuilder.setGroup(GROUP_NEW_REQUEST).build();
        channelBuilder.setLightsEnabled(true);
        channelBuilder.setVibrationEnabled(true);

        return createChannel(channelBuilder.build());
    }

    public NotificationChannelCompat getGozoNowChannel() {
        return getChannel(CHANNEL_GOZO_NOW);
    }

    public NotificationCompat.Builder getGozoNowBuilder(String heading, String message) {
        createGozoNowChannel();
        return getUrgentBuilder(CHANNEL_GOZO_NOW, heading, message);
    }

    public void sendGozoNow(String heading, String message, String gozoNowArgKey) {
        createGozoNowChannel();
        NotificationCompat.Builder mBuilder = getGozoNowBuilder(heading, message);
    }
}
