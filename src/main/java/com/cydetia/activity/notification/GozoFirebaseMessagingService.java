/*
 * Turns Firebase Cloud Messaging traffic into stored inbox entries, on-screen notifications and
 * directly launched screens. onNewToken saves a new push token through SessionManager and hands it
 * to FCMRegisterThread. onMessageReceived copies the message's data keys into a NotificationModel
 * and saves it through InboxDTL before it shows anything, so the inbox gets the entry even when
 * nothing is displayed. It then picks a path from EventCode. Codes 550, 551 and 560 open an
 * incoming-request screen and post a notification, and 550 falls back to createNotification's
 * accept/reject notification when overlays are not allowed. Code 522 goes to a bound ChatListener
 * while chatting, and every other code goes to sendNotifications, which needs a login and builds
 * the intent for getNotification. Shared state is the SessionManager, the context field and the
 * per-message notificationId, batchId and isGozoNow fields, which onMessageReceived clears, plus
 * the static chat listener set through bindChatListener.
 */
package com.cydetia.activity.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.velvavan.lib.EIDateFormat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galrarel.lib.components.GLogger;
import com.cydetia.activity.user.GozoChatActivity;
import com.cydetia.gozonow.activity.bid.BidAllocationActivity;
import com.cydetia.gozonow.activity.bid.IncomingDrivercabAssignRequest;
import com.cydetia.gozonow.activity.notification.IncomingBidRequestlActivity;
import com.cydetia.gozonow.activity.trip.DetailsActivity;
import com.cydetia.model.NotificationModel;
import com.cydetia.model.SessionManager;
import com.cydetia.utils.AppData;
import com.cydetia.utils.interfaces.ChatListener;
import com.cydetia.utils.interfaces.IncomingCallListener;
import com.cydetia.vendor.DTL.InboxDTL;
import com.cydetia.vendor.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * The listener fields are static, so a registration made through the bind methods is seen by
 * whichever instance of this service handles the next message.
 */
public class GozoFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = GozoFirebaseMessagingService.class.getName();
    /**
     * Read only for EventCode 522 while SessionManager reports chatting. If no listener is bound
     * at that moment, the chat message is only saved to the inbox and no notification is posted.
     */
    private static ChatListener cListener;
    private static IncomingCallListener callListener;
    /**
     * Created lazily in onMessageReceived and replaced with a fresh instance in onNewToken and at
     * the start of sendNotifications, so the login check there reads current state.
     */
    private SessionManager oSessionManager;
    /**
     * Refreshed from SessionManager at the start of every message. It decides whether a 522 chat
     * message goes to the listener or becomes a notification.
     */
    private boolean isChatting = false;
    @SuppressWarnings("unused")
    private boolean isInHome = false;
    /**
     * Channel id, and with the literal "Chat" also the channel name, for 522 chat notifications
     * posted through getNotification.
     */
    private String CHAT_CHANNEL = "Chat";
    /**
     * Rebuilt for every incoming message before the model is saved.
     */
    InboxDTL inboxdtl;
    /**
     * Set to this at the start of onMessageReceived. createNotification and
     * notifyDriverAssignActivity read it, so they depend on a message having been handled first.
     */
    private Context context;
    /**
     * The name, id and description of the high-importance urgent channel, shared by
     * notifyMainActivity and createNotification. Android keeps a channel's sound, lights and
     * vibration from the time it is first created, so whichever of the two methods registers the
     * channel first fixes those settings.
     */
    String Urgent_Bookings = "Urgent Booking";
    String Urgent_Bookings_id = "Urgent_Bookings";
    String Urgent_Bookings_description = "Urgent Bookings notifications";
    private String newdata;
    /**
     * Cached lazily by createNotification the first time it runs and reused after that.
     */
    private NotificationManager notifManager;
    /**
     * These are fields, not locals. A message lacking the notificationId, batchId or isGozoNow key
     * passes null, as onMessageReceived clears them at the start of each message.
     */
    private Integer notificationId, isGozoNow;
    private String batchId;

    /**
     * Registers a refreshed push token. A null or empty token is ignored, and nothing is stored or
     * sent for it.
     */
    @Override
    public void onNewToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            // Built on the application context, because the session store does not need this
            // service instance.
            oSessionManager = new SessionManager(getApplicationContext());
            oSessionManager.setKeyGcmToken(token);
            oSessionManager.commit();
            // Runs after the token has been stored and committed, so the session already holds the
            // new value when registration starts.
            new FCMRegisterThread(GozoFirebaseMessagingService.this, token);
        }
    }

    /**
     * Works in two phases. First every message is recorded in the inbox, whatever its code. Then
     * it branches on EventCode to pick how, and whether, the user is alerted.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The session manager is reused across messages handled by the same service instance and
        // created only on first use.
        if (oSessionManager == null) {
            oSessionManager = new SessionManager(this);
        }
        context = this;
        // These three fields are cleared before any branch runs, so a value parsed for an earlier
        // message cannot reach the activity extras of this one.
        notificationId = null;
        batchId = null;
        isGozoNow = null;
        isChatting = oSessionManager.isChatting();
        // Logging is set up here because the GLogger calls below, including the error handlers,
        // come after this point.
        GLogger.init(this);
        // A null message skips everything, including the inbox write.
        if (remoteMessage != null) {

            NotificationModel notificationModel = new NotificationModel();
            inboxdtl = new InboxDTL(this);

            GLogger.debug(remoteMessage.getData());

            // A missing or empty filterCode becomes 0. A value such as "12" is stored as 12. A
            // non-numeric value throws NumberFormatException, and that escapes this method because
            // it is not caught here.
            int filterCode = 0;
            if (remoteMessage.getData().containsKey("filterCode")) {
                if (!TextUtils.isEmpty(remoteMessage.getData().get("filterCode"))) {
                    filterCode = Integer.parseInt(remoteMessage.getData().get("filterCode").toString());
                    notificationModel.setFilterCode(filterCode);
                } else {
                    notificationModel.setFilterCode(0);
                }
            } else
                notificationModel.setFilterCode(0);
            // Title and message store null for a missing key and for an empty string alike, so
            // later code only ever sees null or a non-empty value.
            String NotificationTitle = null;
            if (remoteMessage.getData().containsKey("title")) {
                if (!TextUtils.isEmpty(remoteMessage.getData().get("title"))) {
                    NotificationTitle = remoteMessage.getData().get("title");
                    notificationModel.setTitle(NotificationTitle);
                } else {
                    notificationModel.setTitle(null);
                }
            } else {
                notificationModel.setTitle(null);
            }
            String NotificationMessage = null;
            if (remoteMessage.getData().containsKey("message")) {
                if (!TextUtils.isEmpty(remoteMessage.getData().get("message"))) {
                    NotificationMessage = remoteMessage.getData().get("message");
                    notificationModel.setMessage(NotificationMessage);
                } else {
                    notificationModel.setMessage(null);
                }
            } else {
                notificationModel.setMessage(null);
            }
            // The event code drives the dispatch below. A missing or empty EventCode becomes 0,
            // which falls through to sendNotifications; that method has no case for 0, so nothing
            // is posted.
            int code = 0;
            if (remoteMessage.getData().containsKey("EventCode")) {
                if (!TextUtils.isEmpty(remoteMessage.getData().get("EventCode"))) {
                    code = Integer.parseInt(remoteMessage.getData().get("EventCode").toString());
                    notificationModel.setEventCode(code);
                } else {
                    notificationModel.setEventCode(0);
                }
            } else {
                notificationModel.setEventCode(0);
            }
            // This trip id stays a String for the inbox and for sendNotifications. The 550, 551
            // and 560 branches parse their own int from the same key.
            String tripId = null;
            if (remoteMessage.getData().containsKey("tripId")) {
                if (!TextUtils.isEmpty(remoteMessage.getData().get("tripId"))) {
                    tripId = remoteMessage.getData().get("tripId");
                    notificationModel.setTripId(tripId);
                } else {
                    notificationModel.setTripId(null);
                }
            } else {
                notificationModel.setTripId(null);
            }

            // The status is trimmed, so a value such as " 5 " is stored and compared as "5" by the
            // 506 and 507 cases in sendNotifications.
            String bkgstatus = null;
            if (remoteMessage.getData().containsKey("Status")) {
                if (!TextUtils.isEmpty(remoteMessage.getData().get("Status"))) {
                    bkgstatus = remoteMessage.getData().get("Status").trim();
                    notificationModel.setBooking_status(bkgstatus);
                } else {
                    notificationModel.setBooking_status(null);
                }
            } else {
                notificationModel.setBooking_status(null);
            }

            // Only the 508 case in sendNotifications puts the username into its intent.
            String username = null;
            if (remoteMessage.getData().containsKey("username")) {
                if (!TextUtils.isEmpty(remoteMessage.getData().get("username"))) {
                    username = remoteMessage.getData().get("username");
                    notificationModel.setUsername(username);
                } else {
                    notificationModel.setUsername(null);
                }
            } else {
                notificationModel.setUsername(null);
            }

            // The SQL-style date text from EIDateFormat is parsed with the yyyy-MM-dd HH:mm:ss
            // pattern and formatted back, so the stored string follows that pattern. If parsing
            // fails, the error is logged and the date string is left unset.
            try {

                String currentDate = EIDateFormat.DateToSQL(new Date());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                String formattedDate = dateFormat.format(dateFormat.parse(currentDate));
                notificationModel.setDatetring(formattedDate);

            } catch (ParseException e) {
                GLogger.error(e);
            }

            // New entries are saved as unread (read status 0) and stamped with the current epoch
            // milliseconds.
            notificationModel.setTimeMilliseconds(System.currentTimeMillis());
            notificationModel.setRead_status(0);
            // A failed inbox write is logged and does not stop the notification dispatch below.
            try {
                inboxdtl.saveInbox(notificationModel);
            } catch (Exception e) {
                GLogger.error(e);
            }

            // Codes 514 and 527 make the same call as the final else, so their effect matches the
            // fallback. Code 522 prefers a non-empty bkg_id over tripId as the chat booking id.
            // Code 540 drops the trip, user and status and passes filter code 0.
            if (code == 514)
                sendNotifications(NotificationMessage, code, tripId, NotificationTitle, username, bkgstatus, filterCode);
            else if (code == 527)
                sendNotifications(NotificationMessage, code, tripId, NotificationTitle, username, bkgstatus, filterCode);
            else if (code == 522 && !isChatting)
                sendNotifications(NotificationMessage, code, remoteMessage.getData().containsKey("bkg_id") && !TextUtils.isEmpty(remoteMessage.getData().get("bkg_id")) ? remoteMessage.getData().get("bkg_id") : tripId, NotificationTitle, username, bkgstatus, filterCode);
            else if (code == 522 && isChatting) {
                // While chatting, the raw message goes to the bound listener instead of becoming a
                // notification. When no listener is bound, nothing further happens.
                if (cListener != null)
                    cListener.msgReceived(remoteMessage);
            } else if (code == 540)
                sendNotifications(NotificationMessage, code, null, NotificationTitle, null, null, 0);
            else if (code == 550) {

                // Ringtone used only when a 550 request has to be shown as a notification instead
                // of opened directly.
                Uri defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/gozo_ringtone");

                // Logged-out users get nothing for 550 beyond the inbox entry already saved.
                if (oSessionManager.isLogin()) {
                    int trip_id = 0;
                    if (!TextUtils.isEmpty(remoteMessage.getData().get("title")))
                        NotificationTitle = remoteMessage.getData().get("title");

                    // When the session's isGozoNow flag is 0 and the payment-off flag is false,
                    // the request is shown only if a stored expiry time exists, parses and is
                    // already in the past. With no stored time, an unparsable time or a time still
                    // ahead, the message ends here. When the payment-off flag is true, or
                    // isGozoNow is not 0, the request is shown at once.
                    if (oSessionManager.getisGozoNow() == 0) {

                        if (!oSessionManager.isGozonowParmentOff()) {
                            if (oSessionManager.getGozonowTime() != null) {

                                Date curDate = new Date();
                                Date expiryDate = EIDateFormat.StringToDate(oSessionManager.getGozonowTime(), "yyyy-MM-dd HH:mm:ss");

                                if (expiryDate != null) {
                                    if (curDate.after(expiryDate)) {

                                        // Each optional field is parsed only when present and
                                        // non-empty, so the activity extras carry null for a
                                        // missing notificationId, batchId or isGozoNow. get
                                        // returns null for a missing isGozoNow key, and
                                        // TextUtils.isEmpty treats that as empty.
                                        if (!TextUtils.isEmpty(remoteMessage.getData().get("tripId")))
                                            trip_id = Integer.parseInt(remoteMessage.getData().get("tripId"));
                                        if (remoteMessage.getData().containsKey("notificationId") && !TextUtils.isEmpty(remoteMessage.getData().get("notificationId")))
                                            notificationId = Integer.parseInt(remoteMessage.getData().get("notificationId"));
                                        if (remoteMessage.getData().containsKey("batchId") && !TextUtils.isEmpty(remoteMessage.getData().get("batchId")))
                                            batchId = remoteMessage.getData().get("batchId");
                                        if (!TextUtils.isEmpty(remoteMessage.getData().get("isGozoNow")))
                                            isGozoNow = Integer.parseInt(remoteMessage.getData().get("isGozoNow"));


                                        // A 550 message without a data payload shows nothing.
                                        if(!TextUtils.isEmpty(remoteMessage.getData().get("data"))) {


                                            try {
                                            // With the display-over-other-apps permission, the
                                            // incoming request screen is started directly. Without
                                            // it, a full-screen notification with accept and
                                            // reject buttons is posted instead. Either way, a
                                            // failure is logged and does not reach Firebase.
                                            if(Settings.canDrawOverlays(this)) {
                                            notifyMainActivity(trip_id, notificationId, batchId, isGozoNow, remoteMessage.getData().get("data"), NotificationTitle);
                                            }
                                            else {
                                                createNotification(defaultSoundUri, NotificationTitle,NotificationMessage,
                                                        trip_id, remoteMessage.getData().get("data"));
                                            }
                                            }catch (Exception e){
                                                GLogger.error(e);
                                            }

                                        }

                                    }
                                }
                            }
                        } else {

                            // Same parsing and overlay choice as the expiry branch above, reached
                            // when the payment-off flag is set, with no time check.
                            if (!TextUtils.isEmpty(remoteMessage.getData().get("tripId")))
                                trip_id = Integer.parseInt(remoteMessage.getData().get("tripId"));
                            if (remoteMessage.getData().containsKey("notificationId") && !TextUtils.isEmpty(remoteMessage.getData().get("notificationId")))
                                notificationId = Integer.parseInt(remoteMessage.getData().get("notificationId"));
                            if (remoteMessage.getData().containsKey("batchId") && !TextUtils.isEmpty(remoteMessage.getData().get("batchId")))
                                batchId = remoteMessage.getData().get("batchId");
                            if (!TextUtils.isEmpty(remoteMessage.getData().get("isGozoNow")))
                                isGozoNow = Integer.parseInt(remoteMessage.getData().get("isGozoNow"));


                            if(!TextUtils.isEmpty(remoteMessage.getData().get("data"))) {
                                try {
                                    if(Settings.canDrawOverlays(this)) {
                                notifyMainActivity(trip_id, notificationId, batchId, isGozoNow, remoteMessage.getData().get("data"), NotificationTitle);
                                }else {
                                        createNotification(defaultSoundUri, NotificationTitle,NotificationMessage,
                                                trip_id, remoteMessage.getData().get("data"));
                                    }
                                }catch (Exception e){
                                    GLogger.error(e);
                                }

                            }

                        }

                    } else {


                        // Same parsing and overlay choice again, for sessions whose isGozoNow flag
                        // is not 0.
                        if (!TextUtils.isEmpty(remoteMessage.getData().get("tripId")))
                            trip_id = Integer.parseInt(remoteMessage.getData().get("tripId"));
                        if (remoteMessage.getData().containsKey("notificationId") && !TextUtils.isEmpty(remoteMessage.getData().get("notificationId")))
                            notificationId = Integer.parseInt(remoteMessage.getData().get("notificationId"));
                        if (remoteMessage.getData().containsKey("batchId") && !TextUtils.isEmpty(remoteMessage.getData().get("batchId")))
                            batchId = remoteMessage.getData().get("batchId");
                        if (!TextUtils.isEmpty(remoteMessage.getData().get("isGozoNow")))
                            isGozoNow = Integer.parseInt(remoteMessage.getData().get("isGozoNow"));


                        if(!TextUtils.isEmpty(remoteMessage.getData().get("data"))) {
                            try {
                                if(Settings.canDrawOverlays(this)) {
                            notifyMainActivity(trip_id, notificationId, batchId, isGozoNow, remoteMessage.getData().get("data"), NotificationTitle);
                                }
                                else {
                                createNotification(defaultSoundUri, NotificationTitle,NotificationMessage,
                                        trip_id, remoteMessage.getData().get("data"));
                                }
                            }catch (Exception e){
                                GLogger.error(e);
                            }

                        }


                    }
                }

            } else if (code == 551) {
                // The trip id stays 0 when the message has no tripId, and that 0 is what the bid
                // allocation screen receives.
                int trip_id = 0;

                if (oSessionManager.isLogin()) {

                    if (!TextUtils.isEmpty(remoteMessage.getData().get("tripId")))
                        trip_id = Integer.parseInt(remoteMessage.getData().get("tripId"));
                    if (!TextUtils.isEmpty(remoteMessage.getData().get("title")))
                        NotificationTitle = remoteMessage.getData().get("title");

                    // Bid allocation opens only when a data payload is present. Errors are logged,
                    // not rethrown.
                    if(!TextUtils.isEmpty(remoteMessage.getData().get("data"))) {
                        try {
                        notifyBidAllocationActivity(trip_id, remoteMessage.getData().get("data"), NotificationTitle);
                        }catch (Exception e){
                            GLogger.error(e);
                        }
                    }

                }

            } else if (code == 560) {

                // Code 560 needs a login but not a data payload. Title and data go to the
                // driver-assign screen as they are, which may be null.
                if (oSessionManager.isLogin()) {

                    int trip_id = 0;
                    if (!TextUtils.isEmpty(remoteMessage.getData().get("tripId")))
                        trip_id = Integer.parseInt(remoteMessage.getData().get("tripId"));

                    if (remoteMessage.getData().containsKey("notificationId") && !TextUtils.isEmpty(remoteMessage.getData().get("notificationId")))
                        notificationId = Integer.parseInt(remoteMessage.getData().get("notificationId"));
                    if (remoteMessage.getData().containsKey("batchId") && !TextUtils.isEmpty(remoteMessage.getData().get("batchId")))
                        batchId = remoteMessage.getData().get("batchId");
                    if (!TextUtils.isEmpty(remoteMessage.getData().get("isGozoNow")))
                        isGozoNow = Integer.parseInt(remoteMessage.getData().get("isGozoNow"));

                    // Logs the trip and vendor pair at warn level before the assign screen is
                    // opened.
                    GLogger.warn("Assign Driver: " + trip_id + " : " + oSessionManager.getVnd_id());

                    notifyDriverAssignActivity(trip_id, notificationId, batchId, isGozoNow, remoteMessage.getData().get("title"), remoteMessage.getData().get("data"));
                }


            } else
                sendNotifications(NotificationMessage, code, tripId, NotificationTitle, username, bkgstatus, filterCode);
        }

    }


    /**
     * Opens IncomingBidRequestlActivity with the request extras and also posts a notification,
     * with empty title and text, on the urgent channel whose tap opens the same intent. The
     * channel is registered again on every call, before the notification is posted.
     */
    private void notifyMainActivity(Integer trip_id, Integer notifyid, String batchid, Integer isgozonow, String data, String Title) {

        Intent oIntent = new Intent(this, IncomingBidRequestlActivity.class);
        oIntent.putExtra("tripId", trip_id);
        oIntent.putExtra("notificationId", notifyid);
        oIntent.putExtra("batchId", batchid);
        oIntent.putExtra("isGozoNow", isgozonow);
        oIntent.putExtra("data", data);


        oIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code comes from the truncated current time, so PendingIntents made at
        // different moments do not overwrite each other's extras.
        PendingIntent operIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), oIntent, PendingIntent.FLAG_MUTABLE);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, Urgent_Bookings_id)
                        .setSmallIcon(R.mipmap.ic_launcher)


                        .setContentTitle("")
                        .setContentText("")
                        .setLights(Color.BLUE, 1, 1)
                        .setContentIntent(operIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel notificationChannel = new NotificationChannel(Urgent_Bookings_id, Urgent_Bookings, importance);
        notificationChannel.setDescription(Urgent_Bookings_description);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(true);
        // Android reads this pattern as alternating off and on durations in milliseconds: wait
        // 100, vibrate 200, wait 300, and so on.
        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        notificationChannel.setShowBadge(false);
        mNotificationManager.createNotificationChannel(notificationChannel);

        // A time-based id keeps successive urgent notifications from replacing one another.
        mNotificationManager.notify((int) System.currentTimeMillis(),
                mBuilder.build());

        // The activity is started from a non-activity context, which is why the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        getApplicationContext().startActivity(oIntent);


    }

    /**
     * Opens BidAllocationActivity with trip id, data and title, and posts a titled notification on
     * a bid_allocation channel that opens the same screen when tapped.
     */
    private void notifyBidAllocationActivity(Integer trip_id, String data, String Title) {

        Intent oIntent = new Intent(this, BidAllocationActivity.class);
        oIntent.putExtra("tripId", trip_id);
        oIntent.putExtra("data", data);
        oIntent.putExtra("title", Title);

        oIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent operIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), oIntent, PendingIntent.FLAG_MUTABLE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "bid_allocation")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(Title)
                        .setContentText(Title)
                        .setLights(Color.BLUE, 1, 1)
                        .setContentIntent(operIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel notificationChannel = new NotificationChannel("bid_allocation", "bid_allocation", importance);
        notificationChannel.setDescription("bid_allocation");
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        notificationChannel.setShowBadge(false);

        mNotificationManager.createNotificationChannel(notificationChannel);

        // Fixed id 2, so a newer bid allocation notification replaces the older one. Code 516 in
        // sendNotifications also posts with id 2, so those two kinds replace each other as well.
        mNotificationManager.notify(2,
                mBuilder.build());

        getApplicationContext().startActivity(oIntent);


    }

    /**
     * Opens IncomingDrivercabAssignRequest with the trip, notification, batch, title and data
     * extras, and posts a matching notification on the partener_channel_driver channel.
     */
    private void notifyDriverAssignActivity(Integer trip_id, Integer notifyid, String batchid, Integer isgozonow, String title, String data) {

        Intent oIntent = new Intent(this, IncomingDrivercabAssignRequest.class);
        oIntent.putExtra("tripId", trip_id);
        oIntent.putExtra("notificationId", notifyid);
        oIntent.putExtra("batchId", batchid);
        oIntent.putExtra("isGozoNow", isgozonow);
        oIntent.putExtra("title", title);
        oIntent.putExtra("data", data);

        oIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uses the context field, which onMessageReceived sets before it calls this method.
        PendingIntent operIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), oIntent, PendingIntent.FLAG_MUTABLE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "partener_channel_driver")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(title)
                        .setLights(Color.BLUE, 1, 1)
                        .setContentIntent(operIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel notificationChannel = new NotificationChannel("partener_channel_driver", "driver_cab_assign", importance);
        notificationChannel.setDescription("driver_cab_assign");
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        notificationChannel.setShowBadge(false);

        mNotificationManager.createNotificationChannel(notificationChannel);

        // Fixed id 10, so each new driver-assign notification replaces the previous one.
        mNotificationManager.notify(10,
                mBuilder.build());

        getApplicationContext().startActivity(oIntent);


    }

    private void sendNotificationCall(RemoteMessage remoteMessage) {

        Intent intent = new Intent(this, IncomingBidRequestlActivity.class);
        Map<String, String> dataMap;
        dataMap = remoteMessage.getData();
        String data_info = dataMap.get("data_info");
        intent.putExtra("data_info", dataMap.get("data_info"));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent oPendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_MUTABLE);
        try {
            oPendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            GLogger.error(e);
        }
    }

    public static void bindChatListener(ChatListener oListener) {
        cListener = oListener;
    }
    public static void bindCallListener(IncomingCallListener oListener) {
        callListener = oListener;
    }

    /**
     * Maps an event code to a target screen, channel and sound, then posts through
     * getNotification, or through getNotificationBannerImage for 511. Nothing is shown when the
     * user is logged out or the code has no case. The intent always targets GozoChatActivity for
     * 522 and BlankScreenActivity for every other listed code.
     */
    private void sendNotifications(String NotificationMessage, int code, String tripId, String title,
                                   String username, String status, int filtercode) {

        oSessionManager = new SessionManager(this);
        if (!oSessionManager.isLogin())
            return;
        // Default id from the truncated current time, so most codes stack their notifications.
        // Codes 514, 516 and 518 override it with the fixed ids 1, 2 and 34, so each of those
        // keeps only its latest notification.
        int NOTIFICATION_ID = (int) System.currentTimeMillis();
        Intent intent = null;
        // Default sound for these channels. Codes 514 and 506 swap in newrequest, and 516 swaps in
        // reminder.
        Uri defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/defaulttone");
        String notificationTickerMessage = "New Request Pending";
        switch (code) {
            // New booking request. The visible text is the fixed ticker string "New Request
            // Pending" rather than the message, because that string is passed as the text
            // argument.
            case 514:
                intent = new Intent(this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("message", NotificationMessage);
                intent.putExtra("title", title);
                NOTIFICATION_ID = 1;
                getNotification(title, notificationTickerMessage, Uri.parse("android.resource://" + getPackageName() + "/raw/newrequest"), "BOOKING_REQUEST", "Trip Request", intent, NOTIFICATION_ID);
                break;

            case 500:
                intent = new Intent(this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tripId", tripId);
                intent.putExtra("code", code);
                intent.putExtra("message", NotificationMessage);
                intent.putExtra("title", title);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("acceptedrq", "acceptedrq");
                getNotification(title, NotificationMessage, defaultSoundUri, "ASSIGNED", "Assign", intent, NOTIFICATION_ID);
                break;

            // Codes 501, 502, 503, 506, 507 and 516 clear the shared AppData.oBcbData before they
            // build their intent.
            case 501:
                intent = new Intent(this, BlankScreenActivity.class);
                AppData.oBcbData.cleardata();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tripId", tripId);
                intent.putExtra("code", code);
                intent.putExtra("message", NotificationMessage);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("title", title);
                intent.putExtra("assignedrq", "assignedrq");
                getNotification(title, NotificationMessage, defaultSoundUri, "ASSIGNED", "Assign", intent, NOTIFICATION_ID);
                break;

            // Code 508 is the only case that forwards the username, and it sends no message extra.
            case 508:
                intent = new Intent(this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);
                intent.putExtra("username", username);
                intent.putExtra("title", title);
                getNotification(title, NotificationMessage, defaultSoundUri, "GOZO_MESSAGE", "Gozo Notifications", intent, NOTIFICATION_ID);
                break;

            case 502:
                intent = new Intent(this, BlankScreenActivity.class);
                AppData.oBcbData.cleardata();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tripId", tripId);
                intent.putExtra("code", code);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("message", NotificationMessage);
                intent.putExtra("title", title);
                getNotification(title, NotificationMessage, defaultSoundUri, "CODE_COMPLETED", "Trip Completed", intent, NOTIFICATION_ID);
                break;

            // Marks the screen with the "advance" extra and, unlike 503, sends no trip id.
            case 513:
                intent = new Intent(this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);
                intent.putExtra("message", NotificationMessage);
                intent.putExtra("advance", "advance");
                intent.putExtra("title", title);
                getNotification(title, NotificationMessage, defaultSoundUri, "TRIP_UPDATE", "Trip Update", intent, NOTIFICATION_ID);
                break;

            case 503:
                intent = new Intent(this, BlankScreenActivity.class);
                AppData.oBcbData.cleardata();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tripId", tripId);
                intent.putExtra("code", code);
                intent.putExtra("message", NotificationMessage);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("title", title);
                getNotification(title, NotificationMessage, defaultSoundUri, "TRIP_UPDATE", "Trip Update", intent, NOTIFICATION_ID);
                break;

            // The status picks the extras: "3" adds acceptedrq, "5" adds assignedrq, "0" adds only
            // the status, and anything else, including null, adds no status extra. The shared
            // extras are added after the branch, whichever way it went.
            case 507:
                AppData.oBcbData.cleardata();
                if (status != null && status.equalsIgnoreCase("3")) {
                    intent = new Intent(this, BlankScreenActivity.class);
                    intent.putExtra("acceptedrq", "acceptedrq");
                    intent.putExtra("status", "3");

                } else if (status != null && status.equalsIgnoreCase("5")) {
                    intent = new Intent(this, BlankScreenActivity.class);
                    intent.putExtra("assignedrq", "assignedrq");
                    intent.putExtra("status", "5");

                } else if (status != null && status.equalsIgnoreCase("0")) {
                    intent = new Intent(this, BlankScreenActivity.class);
                    intent.putExtra("status", "0");

                } else {
                    intent = new Intent(this, BlankScreenActivity.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);
                intent.putExtra("message", NotificationMessage);
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("title", title);
                getNotification(title, NotificationMessage, defaultSoundUri, "TRIP_UPDATE", "Trip Update", intent, NOTIFICATION_ID);
                break;

            // The bkg_id extra carries the tripId parameter, which for 522 holds the message's
            // bkg_id when one was present.
            case 522:
                intent = new Intent(this, GozoChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("bkg_id", tripId);
                getNotification(title, NotificationMessage, defaultSoundUri, CHAT_CHANNEL, "Chat", intent, NOTIFICATION_ID);
                break;

            // Shares channel id GOZO_MESSAGE with 508, 511 and 512 but passes another name.
            // Registering an existing channel again updates its name, so the label shown in
            // settings follows whichever of these codes posted last.
            case 540:
                intent = new Intent(this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);
                intent.putExtra("message", NotificationMessage);
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("title", title);
                getNotification(title, NotificationMessage, defaultSoundUri, "GOZO_MESSAGE", "gozo-boost-notification", intent, NOTIFICATION_ID);
                break;

            case 527:
                intent = new Intent(this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);
                intent.putExtra("message", NotificationMessage);
                intent.putExtra("vendor_tier", "vendor_tier");
                intent.putExtra("title", title);
                getNotification(title, NotificationMessage, defaultSoundUri, "tier", "tier", intent, NOTIFICATION_ID);
                break;

            // Posts under the fixed id 34, so only the latest reminder of this kind stays visible.
            case 518:
                intent = new Intent(this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);
                intent.putExtra("message", NotificationMessage);
                intent.putExtra("message", NotificationMessage);
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("title", title);
                intent.putExtra("title", title);
                getNotification(title, NotificationMessage, defaultSoundUri,
                        "Reminder", "Reminder", intent, 34);

                break;

            // Accepted immediate booking. It posts on the Reminder channel with the reminder sound
            // and fixed id 2.
            case 516:
                AppData.oBcbData.cleardata();
                intent = new Intent(this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tripId", tripId);
                intent.putExtra("acceptedrq", "acceptedrq");
                intent.putExtra("accepted_immediate", "accepted_immediate");
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);
                intent.putExtra("message", NotificationMessage);
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("title", title);
                defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/reminder");
                NOTIFICATION_ID = 2;
                getNotification(title, NotificationMessage, defaultSoundUri, "Reminder", "Reminder", intent, NOTIFICATION_ID);
                break;

            // Here the message text is used as an image URL. The image is downloaded synchronously
            // before posting, and the notification carries no content text.
            case 511:
                intent = new Intent(this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);
                intent.putExtra("message", NotificationMessage);
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("title", title);
                getNotificationBannerImage(title, NotificationMessage, defaultSoundUri, "GOZO_MESSAGE", "Gozo Notifications", intent, NOTIFICATION_ID);
                break;

            case 512:
                intent = new Intent(this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);
                intent.putExtra("message", NotificationMessage);
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("title", title);
                getNotification(title, NotificationMessage, defaultSoundUri, "GOZO_MESSAGE", "Gozo Notifications", intent, NOTIFICATION_ID);
                break;

            case 504:
                intent = new Intent(this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("code", code);
                intent.putExtra("message", NotificationMessage);
                intent.putExtra("title", title);
                intent.putExtra("broadcast", "broadcast");
                getNotification(title, NotificationMessage, defaultSoundUri, "Unassigned", "Unassigned", intent, NOTIFICATION_ID);
                break;

            case 505:
                intent = new Intent(this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("code", code);
                intent.putExtra("message", NotificationMessage);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("title", title);
                getNotification(title, NotificationMessage, defaultSoundUri, "Unassigned", "Unassigned", intent, NOTIFICATION_ID);
                break;

            case 506:
                AppData.oBcbData.cleardata();
                intent = new Intent(this, BlankScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tripId", tripId);
                intent.putExtra("code", code);
                intent.putExtra("GCMParams", "gcm");
                intent.putExtra("broadcast", "broadcast");
                intent.putExtra("message", NotificationMessage);
                intent.putExtra("title", title);
                // Only status "5" together with a non-zero filter code is treated as assigned and
                // forwards the filter code. Any other combination is sent as accepted, with the
                // status as given, which may be null.
                if (status != null && status.equals("5") && filtercode != 0) {
                    intent.putExtra("status", status);
                    intent.putExtra("assignedrq", "assignedrq");
                    intent.putExtra("filterCode", filtercode);
                } else {
                    intent.putExtra("status", status);
                    intent.putExtra("acceptedrq", "acceptedrq");
                }
                // The Reminder channel is shared by 506, 516 and 518 with different sounds.
                // Android keeps the sound set when the channel was first created, so later sounds
                // passed here do not change it.
                defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/newrequest");
                getNotification(title, NotificationMessage, defaultSoundUri, "Reminder", "Reminder", intent, NOTIFICATION_ID);
                break;
        }

    }

    /**
     * Builds a tap intent with a time-based request code, attaches the given sound to a
     * default-importance channel, registers the channel and posts under the given id. Posting
     * again under an id already in use replaces that notification.
     */
    private void getNotification(String mTitle, String text, Uri sound, String channelId,
                                 String channelName, Intent intent, int id) {

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification.Builder notificationBuilder = getNotificationBuilder(channelId, mTitle, text,
                PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                        PendingIntent.FLAG_MUTABLE));

        AudioAttributes mAudioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        NotificationChannel notificationChannel = getNotificationChannel(channelId, channelName);
        notificationChannel.setSound(sound, mAudioAttributes);
        notificationManager.createNotificationChannel(notificationChannel);
        notificationManager.notify(id, notificationBuilder.build());

    }

    //NotificationBuilder
    private Notification.Builder getNotificationBuilder(String Channel, String title, String msg, PendingIntent pendingIntent) {
        // Auto-cancel removes the notification once the user taps it.
        return new Notification.Builder(getApplicationContext(), Channel)
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }

    //NotificationChannel
    private NotificationChannel getNotificationChannel(String channelID, String cName) {
        // Default importance. The caller sets the sound before registering the channel.
        NotificationChannel notificationChannel = new NotificationChannel(channelID, cName, NotificationManager.IMPORTANCE_DEFAULT);
        return notificationChannel;
    }

    //NotificationBuilder
    private NotificationCompat.Builder getNotificationCompatBuilder(String title, String message, Uri sound, PendingIntent pendingIntent) {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder cBuilder;
        cBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(sound)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setContentIntent(pendingIntent);
        return cBuilder;
    }

    /**
     * Posts a big-picture notification whose image is downloaded from the message argument. If the
     * download fails, the bitmap is null.
     */
    private void getNotificationBannerImage(String title, String message, Uri sound, String channelId,
                                            String channelName, Intent intent, int id) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_MUTABLE);

        Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext(), channelId)
                .setContentTitle(title)
                .setStyle(new Notification.BigPictureStyle().bigPicture(getBitmapFromURL(message)))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationChannel notificationChannel = getNotificationChannelPic(channelId, channelName);

        notificationManager.createNotificationChannel(notificationChannel);
        notificationManager.notify(id, notificationBuilder.build());
    }

    //NotificationChannel
    private NotificationChannel getNotificationChannelPic(String channelID, String cName) {
        // Same settings as getNotificationChannel, but its caller attaches no sound, so a new
        // channel keeps the system default sound.
        NotificationChannel notificationChannel = new NotificationChannel(channelID, cName, NotificationManager.IMPORTANCE_DEFAULT);
        return notificationChannel;
    }

    //Downloading banner image
    private static Bitmap getBitmapFromURL(String src) {
        // Any IOException, including a malformed URL, yields null instead of an exception.
        // BitmapFactory.decodeStream also returns null for data it cannot decode.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // Try-with-resources closes the stream before the finally block disconnects the
            // connection.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        }
        catch (IOException e) {
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Posts the urgent heads-up notification used when 550 cannot open its screen directly. It
     * wakes the screen, makes sure the urgent channel exists, attaches a full-screen intent, and
     * adds REJECT and ACCEPT buttons that each open DetailsActivity with the trip, data and
     * notification id.
     */
    public void createNotification(Uri defaultSoundUri, String title, String aMessage,
                                   Integer tripId, String data) {

            // Math.random() is in [0, 1), so its intValue is 0 and the id equals the trip id. For
            // example, trip 4821 gives notification 4821, and a repeat for the same trip replaces
            // the earlier notification.
            int notifyId = Integer.valueOf(tripId) + Double.valueOf(Math.random()).intValue();
            if (notifManager == null) {
                notifManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            }

            AudioAttributes mAudioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

                    // Runs before posting, so a dark screen is already being turned on when the
                    // alarm notification arrives.
                    wakeUpScreen();

                    // The channel is created only if it is missing, so the sound and lights set
                    // here apply only when this method is the first to register it.
                    if (notifManager.getNotificationChannel(Urgent_Bookings_id) == null) {
                        NotificationChannel notificationChannel = new
                                NotificationChannel(Urgent_Bookings_id, Urgent_Bookings, NotificationManager.IMPORTANCE_HIGH);
                        notificationChannel.setDescription(Urgent_Bookings_description);
                        notificationChannel.enableVibration(true);
                        notificationChannel.setLightColor(Color.GREEN);
                        notificationChannel.setSound(defaultSoundUri, mAudioAttributes);
                        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                        notifManager.createNotificationChannel(notificationChannel);
                    }

                    NotificationCompat.Builder notifBuilder;
                    notifBuilder = new NotificationCompat.Builder(context, Urgent_Bookings_id);

                    Intent emptyIntent = null;
                        emptyIntent = new Intent();

                        emptyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // Adding a random int to the trip id may overflow, but the int simply wraps,
                    // and any value works as a request code.
                    PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(this, tripId + new Random().nextInt(), emptyIntent, PendingIntent.FLAG_IMMUTABLE);

                    // Auto-cancel is off, so tapping leaves the notification in place. Alarm
                    // category, high priority and public visibility let it show on the lock
                    // screen.
                    notifBuilder.setContentTitle(title)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setAutoCancel(false)
                            .setFullScreenIntent(fullScreenPendingIntent, true)
                            .setContentIntent(fullScreenPendingIntent)
                            .setTicker(aMessage)
                            .setColor(getColor(R.color.light_sky_blue))
                            .setLights(Color.WHITE, 2000, 3000)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(aMessage))
                            .setCategory(NotificationCompat.CATEGORY_ALARM)
                            .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                    // Both button intents target the same activity. Their different actions make
                    // Android treat them as separate PendingIntents, so their extras cannot
                    // overwrite each other.
                    Intent intentReject = new Intent(context, DetailsActivity.class);
                    intentReject.putExtra("notificationId", notifyId);
                    intentReject.setAction("ACTION_REJECT");
                    intentReject.putExtra("data", data);
                    intentReject.putExtra("tripId", tripId);
                    GLogger.debug(intentReject.getExtras());
                    PendingIntent pendingIntentReject = PendingIntent.getActivity(context, tripId + new Random().nextInt(), intentReject, PendingIntent.FLAG_IMMUTABLE);

                    Intent intentAccept = new Intent(context, DetailsActivity.class);
                    intentAccept.putExtra("notificationId", notifyId);
                    intentAccept.putExtra("tripId", tripId);
                    intentAccept.putExtra("data", data);
                    intentAccept.setAction("ACTION_ACCEPT");
                    PendingIntent pendingIntentAccept = PendingIntent.getActivity(context, tripId + new Random().nextInt(), intentAccept,PendingIntent.FLAG_IMMUTABLE);
                    GLogger.debug(intentAccept.getExtras());
                    // REJECT is added before ACCEPT, and buttons are laid out in the order they
                    // are added.
                    notifBuilder.addAction(R.drawable.ic_action_delete, "REJECT", pendingIntentReject);
                    notifBuilder.addAction(R.drawable.active_trips, "ACCEPT",  pendingIntentAccept);


            Notification notif = notifBuilder.build();
            // The id is the trip id from above, so the DetailsActivity extras and the posted
            // notification share the same number.
            notifManager.notify(notifyId, notif);

    }

    /**
     * Does nothing while the device is interactive. Otherwise it takes a screen wake lock that
     * forces the display on, plus a CPU lock. Both are given a 10-second timeout, after which they
     * release on their own.
     */
    private void wakeUpScreen() {
        PowerManager pm = ((PowerManager) getSystemService(Context.POWER_SERVICE));
        if (!pm.isInteractive()) {
            // ACQUIRE_CAUSES_WAKEUP is what turns the screen on. ON_AFTER_RELEASE keeps it lit for
            // a short while after the lock expires.
            PowerManager.WakeLock screenLock = (pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.ON_AFTER_RELEASE, "MyLock"));
            screenLock.acquire(10000);

            PowerManager.WakeLock cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
            cpuLock.acquire(10000);
        }
    }


    /**
     * Expects JSON whose "result" field is itself a JSON string containing "success". It logs the
     * full output when success is true and the word "false" otherwise. Malformed input of any kind
     * is logged through GLogger.
     */
    public void processFinish(final String output) {
        try {
            JSONObject oJsonObject = new JSONObject(output);
            oJsonObject.optInt("type");
            String result = oJsonObject.optString("result");
            JSONObject oRes = new JSONObject(result);
            // optBoolean gives false for a missing or non-boolean success. For example,
            // {"result":"{\"success\":true}"} logs the whole output, and {"result":"{}"} logs
            // "false".
            String success = oRes.optBoolean("success") + "";
            if (Boolean.valueOf(success)) {
                Log.e("response", output);
            } else {
                Log.e("response", "false");
            }

        } catch (Exception e) {
            GLogger.error(e);
        }

    }

}
