package com.galrarel.lib.components;

import android.content.Context;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationChannelGroupCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Notification channel helper. A channel's id is also the name the user sees.
 */
public class NotificationHelper {

    private Context _context;
    private NotificationManagerCompat _manager;

    public NotificationHelper(Context context) {
        _context = context;
        _manager = NotificationManagerCompat.from(context);
    }

    public Context getContext() {
        return _context;
    }

    public boolean isChannelExist(String channelId) {
        return getChannel(channelId) != null;
    }

    /**
     * The registered channel, or null when there is none with this id.
     */
    public NotificationChannelCompat getChannel(String channelId) {
        return _manager.getNotificationChannelCompat(channelId);
    }

    /**
     * A high-importance channel (sound and heads-up), not yet registered. Null on failure.
     */
    public NotificationChannelCompat initUrgentChannel(String channelId, String description) {
        try {
            return new NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_HIGH)
                    .setName(channelId)
                    .setDescription(description)
                    .build();
        } catch (Exception e) {
            GLogger.error(e);
            return null;
        }
    }

    /**
     * Registers the channel, creating its group first when the group is not registered yet.
     * Returns whether the channel now exists.
     */
    public boolean createChannel(NotificationChannelCompat channel) {
        try {
            String group = channel.getGroup();
            if (group != null && _manager.getNotificationChannelGroupCompat(group) == null) {
                _manager.createNotificationChannelGroup(new NotificationChannelGroupCompat.Builder(group)
                        .setName(group)
                        .build());
            }
            _manager.createNotificationChannel(channel);
            return isChannelExist(channel.getId());
        } catch (Exception e) {
            GLogger.error(e);
            return false;
        }
    }

    /**
     * A high-priority notification for the channel with the heading as title and the message as
     * (expandable) text; it is dismissed when tapped.
     */
    public NotificationCompat.Builder getUrgentBuilder(String channelId, String heading, String message) {
        return new NotificationCompat.Builder(_context, channelId)
                .setSmallIcon(_context.getApplicationInfo().icon)
                .setContentTitle(heading)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setAutoCancel(true);
    }
}
