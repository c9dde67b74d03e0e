/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a saved inbox entry
 * plus, usually, a system notification. onMessageReceived copies the payload keys into a
 * NotificationModel, stores it through InboxDTL, and then routes on EventCode: most codes go to
 * sendNotifications, while code 522 goes to the statically bound ChatListener instead when the
 * session reports an active chat. sendNotifications builds an Intent whose extras depend on the
 * code and hands it to getNotification, or to getNotificationBannerImage for code 511. Both of
 * those post through a channel-based Notification.Builder on Android O and later and through
 * NotificationCompat below O. onNewToken passes each non-empty refreshed token to
 * FCMRegisterThread.
 */
package com.cydetia.utils.fcmUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.velvavan.lib.EIDateFormat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cydetia.inbox.activity.GozoChatActivity;
import com.cydetia.model.NotificationModel;
import com.cydetia.model.SessionManager;
import com.cydetia.notification.activity.BlankScreenActivity;
import com.cydetia.spot.R;
import com.cydetia.utils.appUtils.AppData;
import com.cydetia.utils.interfaces.ChatListener;
import com.cydetia.vendor.DTL.InboxDTL;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Each incoming message is handled on its own, apart from the shared static listener and the
 * session manager field, which is reused and replaced.
 */
public class GozoFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = GozoFirebaseMessagingService.class.getName();
    /**
     * Created lazily in onMessageReceived, then replaced with a fresh instance on every call to
     * sendNotifications.
     */
    private SessionManager oSessionManager;
    /**
     * Rebuilt for every message before the model is saved, so no inbox state carries over between
     * messages through this field.
     */
    InboxDTL inboxdtl;
    /**
     * Refreshed from the session at the start of every onMessageReceived call. It decides whether
     * a code 522 message becomes a notification or is passed to cListener.
     */
    private boolean isChatting = false;
    /**
     * Channel id used for chat notifications (code 522); the channel's visible name is passed
     * separately as "Chat".
     */
    private String CHAT_CHANNEL = "Chat";
    /**
     * Static, so one listener is shared by every instance of the service. While it is null, chat
     * messages that arrive during an active chat are saved to the inbox but nothing else happens
     * to them.
     */
    private static ChatListener cListener;

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "FCM Token: " + token);
        // TextUtils.isEmpty treats null the same as "", so neither is registered. The
        // FCMRegisterThread instance is created and its reference is not kept.
        if (!TextUtils.isEmpty(token)) {
            new FCMRegisterThread(this, token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The manager is created once per service instance and reused on later messages until
        // sendNotifications replaces it.
        if (oSessionManager == null)
            oSessionManager = new SessionManager(this);
        isChatting = oSessionManager.isChatting();
        // Every payload key below is read with the same rule: if the key is missing or its value
        // is empty, the model gets 0 or null and the local variable keeps its default. For
        // example, data {"EventCode":"522","tripId":"T1"} yields EventCode 522, tripId "T1",
        // filterCode 0 and a null title, message, status and username.
        if (remoteMessage !=null){
            NotificationModel model = new NotificationModel();
            inboxdtl = new InboxDTL(GozoFirebaseMessagingService.this);
            // These locals start as null or 0 so that absent keys reach sendNotifications with
            // those defaults.
            String tripId = null, title = null, message = null, bookingStatus = null, Username = null;
            int EventCode=0, filterCode=0;
            if (remoteMessage.getData().containsKey("filterCode")) {
                if(!TextUtils.isEmpty(remoteMessage.getData().get("filterCode"))) {
                    // Integer.parseInt throws NumberFormatException on a non-numeric value such as
                    // "5a". It is not caught here, so the message would be neither saved nor
                    // shown.
                    filterCode = Integer.parseInt(remoteMessage.getData().get("filterCode").toString());
                    model.setFilterCode(filterCode);
                    Log.e(TAG, "FCM RemoteMessage EventCode :" + EventCode);
                }else {
                    model.setFilterCode(0);
                }
            }else{
                model.setFilterCode(0);
            }
            if(remoteMessage.getData().containsKey("title")) {
                if(!TextUtils.isEmpty(remoteMessage.getData().get("title"))) {
                    title = remoteMessage.getData().get("title");
                    model.setTitle(title);
                }else{
                    model.setTitle(null);
                }
            }else{
                model.setTitle(null);
            }
            if(remoteMessage.getData().containsKey("message")) {
                if(!TextUtils.isEmpty(remoteMessage.getData().get("message"))) {
                    message = remoteMessage.getData().get("message");
                    model.setMessage(message);
                }else{
                    model.setMessage(null);
                }
            }else{
                model.setMessage(null);
            }

            // EventCode drives all routing below. A missing or empty value leaves it at 0, which
            // reaches the final else branch and matches no case in sendNotifications, so nothing
            // is posted.
            if (remoteMessage.getData().containsKey("EventCode")) {
                if(!TextUtils.isEmpty(remoteMessage.getData().get("EventCode"))) {
                    // A non-numeric value throws NumberFormatException here in the same way as
                    // filterCode does, before anything is saved.
                    EventCode = Integer.parseInt(remoteMessage.getData().get("EventCode").toString());
                    Log.e(TAG, "FCM RemoteMessage EventCode :" + EventCode);
                    model.setEventCode(EventCode);
                }else{
                    model.setEventCode(0);
                }
            }else{
                model.setEventCode(0);
            }
            if (remoteMessage.getData().containsKey("tripId")) {
                if(!TextUtils.isEmpty(remoteMessage.getData().get("tripId"))) {
                    tripId = remoteMessage.getData().get("tripId");
                    Log.e(TAG, "FCM RemoteMessage tripId :" + tripId);
                    model.setTripId(tripId);
                }else{
                    model.setTripId(null);
                }
            }else{
                model.setTripId(null);
            }
            if (remoteMessage.getData().containsKey("Status")) {
                if(!TextUtils.isEmpty(remoteMessage.getData().get("Status"))) {
                    // Trimming makes " 5 " arrive as "5", so the equals and equalsIgnoreCase
                    // checks in cases 506 and 507 still match it.
                    bookingStatus = remoteMessage.getData().get("Status").trim();
                    Log.e(TAG, "FCM RemoteMessage Status :" + bookingStatus);
                    model.setBooking_status(bookingStatus);
                }else{
                    model.setBooking_status(null);
                }
            }else{
                model.setBooking_status(null);
            }
            if (remoteMessage.getData().containsKey("username")) {
                if(!TextUtils.isEmpty(remoteMessage.getData().get("username"))) {
                    Username = remoteMessage.getData().get("username");
                    model.setUsername(Username);
                }else{
                    model.setUsername(null);
                }
            }else{
                model.setUsername(null);
            }
         try {
             // The SQL-style date string is parsed with this pattern and then formatted again, so
             // the stored value has the shape "yyyy-MM-dd HH:mm:ss". If parsing fails, the date
             // string is simply left unset and the entry is still saved.
             String DateToStr = EIDateFormat.DateToSQL(new Date());
             SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
             Date todate1 = format.parse(DateToStr);
             String formatteddate = format.format(todate1);
             model.setDatetring(formatteddate);
         }catch (ParseException e){
             e.printStackTrace();
         }
         // The timestamp and the read status of 0 are set on every entry, whatever its event code.
         model.setTimeMilliseconds(System.currentTimeMillis());
         model.setRead_status(0);
         // A failure while saving is swallowed so that a notification is still posted for the
         // message.
         try{
             inboxdtl.saveInbox(model);
         }catch (Exception e){
             e.printStackTrace();
         }

            // Codes 514 and 527 make the same call as the final else branch. The explicit checks
            // keep them from falling into the 522 tests that follow.
            if (EventCode == 514) {
                sendNotifications(message, EventCode, tripId, title, Username, bookingStatus,filterCode);
            }else if(EventCode == 527){
                sendNotifications(message, EventCode, tripId, title, Username, bookingStatus,filterCode);
            }else if (EventCode == 522 && !isChatting) {
                // For a chat notification the booking id is taken from "bkg_id" when present and
                // non-empty, otherwise from tripId. For example, bkg_id "" with tripId "T1" passes
                // "T1".
                sendNotifications(message, EventCode, remoteMessage.getData().containsKey("bkg_id") && !TextUtils.isEmpty(remoteMessage.getData().get("bkg_id")) ? remoteMessage.getData().get("bkg_id") : tripId, title, Username, bookingStatus,filterCode);
            } else if (EventCode == 522 && isChatting) {
                // During an active chat the raw RemoteMessage goes to the listener and no
                // notification is built.
                if(cListener!=null)
                    cListener.msgReceived(remoteMessage);
            }else if (EventCode == 540) {
                // Code 540 drops the trip, user, status and filter values. Its case in
                // sendNotifications only reads the message, title and code.
                sendNotifications(message, EventCode, null, title, null, null ,0);
            }else {
                sendNotifications(message, EventCode, tripId, title, Username, bookingStatus,filterCode);
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns off forwarding, which the null check in
     * onMessageReceived allows for.
     */
    public static void bindChatListener(ChatListener listener){
        cListener = listener;
    }

    /**
     * Builds the tap Intent for one event code and posts it, but only while the session reports a
     * login. Codes without a case, including 0, produce no notification.
     */
    private void sendNotifications(String data, int eventCode, String tripId, String title, String Username, String bookingStatus, int filterCode) {
        // The cast keeps only the low 32 bits of the millisecond clock. For example,
        // 1,700,000,000,000 becomes -807,049,216. Messages that arrive in different milliseconds
        // therefore get separate notifications, except in the cases that pass a fixed id instead.
        int notificationId = (int) System.currentTimeMillis();
        oSessionManager = new SessionManager(GozoFirebaseMessagingService.this);
        if (oSessionManager.isLogin()) {
            // On Android O and later this sound is attached to the channel rather than to the
            // notification itself.
            Uri defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + "defaulttone");
            Intent startaccepedroute, startassignedroute, Reminderroute, startcompleteroute, UnassignedRoute, UpdateRoute, advanceroute, messageroute, chatroute, backoutroute, tierroute;
            // Most cases open BlankScreenActivity with CLEAR_TOP plus "code", "message" and
            // "title" extras. The marker extras ("acceptedrq", "assignedrq", "advance",
            // "vendor_tier" and others) tell that activity which screen the tap is for.
            switch (eventCode) {
                case 500:
                    // Code 500 carries the trip id and the "acceptedrq" marker and posts on the
                    // "ASSIGNED" channel.
                    startaccepedroute = new Intent(this, BlankScreenActivity.class);
                    startaccepedroute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startaccepedroute.putExtra("tripId", tripId);
                    startaccepedroute.putExtra("code", eventCode);
                    startaccepedroute.putExtra("message", data);
                    startaccepedroute.putExtra("title", title);
                    startaccepedroute.putExtra("GCMParams", "gcm");
                    startaccepedroute.putExtra("broadcast", "broadcast");
                    startaccepedroute.putExtra("acceptedrq", "acceptedrq");
                    getNotification(title, data, defaultSoundUri, "ASSIGNED", "Assign", startaccepedroute, notificationId);
                    break;
                case 518:
                    Reminderroute = new Intent(this, BlankScreenActivity.class);
                    Reminderroute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Reminderroute.putExtra("GCMParams", "gcm");
                    Reminderroute.putExtra("code", eventCode);
                    Reminderroute.putExtra("message", data);
                    Reminderroute.putExtra("message", data);
                    Reminderroute.putExtra("broadcast", "broadcast");
                    Reminderroute.putExtra("title", title);
                    Reminderroute.putExtra("title", title);
                    // Reminders for code 518 always use id 34, so a newer one replaces the one
                    // already shown. No trip id is attached.
                    getNotification(title, data, defaultSoundUri, "Reminder", "Reminder", Reminderroute, 34);
                    break;
                case 501:
                    startassignedroute = new Intent(this, BlankScreenActivity.class);
                    // Codes 501, 503, 506, 502, 516 and 507 call AppData.oBcbData.cleardata()
                    // before posting; the other codes leave it as it is.
                    AppData.oBcbData.cleardata();
                    startassignedroute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startassignedroute.putExtra("tripId", tripId);
                    startassignedroute.putExtra("code", eventCode);
                    startassignedroute.putExtra("message", data);
                    startassignedroute.putExtra("GCMParams", "gcm");
                    startassignedroute.putExtra("broadcast", "broadcast");
                    startassignedroute.putExtra("title", title);
                    startassignedroute.putExtra("assignedrq", "assignedrq");
                    getNotification(title, data, defaultSoundUri, "ASSIGNED", "Assign", startassignedroute, notificationId);
                    break;
                case 503:
                    UpdateRoute = new Intent(this, BlankScreenActivity.class);
                    AppData.oBcbData.cleardata();
                    UpdateRoute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    UpdateRoute.putExtra("tripId", tripId);
                    UpdateRoute.putExtra("code", eventCode);
                    UpdateRoute.putExtra("message", data);
                    UpdateRoute.putExtra("GCMParams", "gcm");
                    UpdateRoute.putExtra("broadcast", "broadcast");
                    UpdateRoute.putExtra("title", title);
                    getNotification(title, data, defaultSoundUri, "TRIP_UPDATE", "Trip Update", UpdateRoute, notificationId);
                    break;
                case 504:
                    // Codes 504 and 505 share the "Unassigned" channel, and neither attaches a
                    // trip id.
                    UnassignedRoute = new Intent(this, BlankScreenActivity.class);
                    UnassignedRoute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    UnassignedRoute.putExtra("GCMParams", "gcm");
                    UnassignedRoute.putExtra("code", eventCode);
                    UnassignedRoute.putExtra("message", data);
                    UnassignedRoute.putExtra("title", title);
                    UnassignedRoute.putExtra("broadcast", "broadcast");
                    getNotification(title, data, defaultSoundUri, "Unassigned", "Unassigned", UnassignedRoute, notificationId);
                    break;
                case 505:
                    UnassignedRoute = new Intent(this, BlankScreenActivity.class);
                    UnassignedRoute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    UnassignedRoute.putExtra("code", eventCode);
                    UnassignedRoute.putExtra("message", data);
                    UnassignedRoute.putExtra("GCMParams", "gcm");
                    UnassignedRoute.putExtra("broadcast", "broadcast");
                    UnassignedRoute.putExtra("title", title);
                    getNotification(title, data, defaultSoundUri, "Unassigned", "Unassigned", UnassignedRoute, notificationId);
                    break;
                case 506:
                    AppData.oBcbData.cleardata();
                    Reminderroute = new Intent(this, BlankScreenActivity.class);
                    Reminderroute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Reminderroute.putExtra("tripId", tripId);
                    Reminderroute.putExtra("code", eventCode);
                    Reminderroute.putExtra("GCMParams", "gcm");
                    Reminderroute.putExtra("broadcast", "broadcast");
                    Reminderroute.putExtra("message", data);
                    Reminderroute.putExtra("title", title);
                    // A status of "5" together with a non-zero filterCode routes to "assignedrq"
                    // and also sends the filter code. Any other combination routes to
                    // "acceptedrq"; for example, status "5" with filterCode 0 gives "acceptedrq".
                    // The status extra is set in both branches and may be null.
                    if (bookingStatus != null && bookingStatus.equals("5") && filterCode != 0) {
                        Reminderroute.putExtra("status", bookingStatus);
                        Reminderroute.putExtra("assignedrq", "assignedrq");
                        Reminderroute.putExtra("filterCode", filterCode);
                    } else {
                        Reminderroute.putExtra("status", bookingStatus);
                        Reminderroute.putExtra("acceptedrq", "acceptedrq");
                    }
                    // The "Reminder" channel is shared by codes 518, 506 and 516, each with a
                    // different sound. On Android O and later a channel keeps the sound it had
                    // when it was first created, so whichever of these posts first sets the sound
                    // for all three.
                    getNotification(title, data, Uri.parse("android.resource://" + getPackageName() + "/raw/newrequest"), "Reminder", "Reminder", Reminderroute, notificationId);
                    break;
                case 502:
                    startcompleteroute = new Intent(this,BlankScreenActivity.class);
                    AppData.oBcbData.cleardata();
                    startcompleteroute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startcompleteroute.putExtra("tripId", tripId);
                    startcompleteroute.putExtra("code", eventCode);
                    startcompleteroute.putExtra("GCMParams", "gcm");
                    startcompleteroute.putExtra("broadcast", "broadcast");
                    startcompleteroute.putExtra("message", data);
                    startcompleteroute.putExtra("title", title);
                    getNotification(title, data, defaultSoundUri, "CODE_COMPLETED", "Trip Completed", startcompleteroute, notificationId);
                    break;
                case 516:
                    AppData.oBcbData.cleardata();
                    startaccepedroute = new Intent(this, BlankScreenActivity.class);
                    startaccepedroute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startaccepedroute.putExtra("tripId", tripId);
                    startaccepedroute.putExtra("acceptedrq", "acceptedrq");
                    startaccepedroute.putExtra("accepted_immediate", "accepted_immediate");
                    startaccepedroute.putExtra("GCMParams", "gcm");
                    startaccepedroute.putExtra("code", eventCode);
                    startaccepedroute.putExtra("message", data);
                    startaccepedroute.putExtra("broadcast", "broadcast");
                    startaccepedroute.putExtra("title", title);
                    // Code 516 always uses id 2, so each new immediate-accept reminder replaces
                    // the previous one.
                    getNotification(title, data, Uri.parse("android.resource://" + getPackageName() + "/raw/reminder"), "Reminder", "Reminder", startaccepedroute, 2);
                    break;
                case 507:
                    UpdateRoute = null;
                    AppData.oBcbData.cleardata();
                    // The status picks the marker: "3" gives "acceptedrq", "5" gives "assignedrq",
                    // and "0" gives only the status extra. Any other value, or null, gives a bare
                    // intent. Every branch creates the Intent, so the calls after the chain never
                    // see null.
                    if (bookingStatus != null && bookingStatus.equalsIgnoreCase("3")) {
                        UpdateRoute = new Intent(this, BlankScreenActivity.class);
                        UpdateRoute.putExtra("acceptedrq", "acceptedrq");
                        UpdateRoute.putExtra("status", "3");
                    } else if (bookingStatus != null && bookingStatus.equalsIgnoreCase("5")) {
                        UpdateRoute = new Intent(this, BlankScreenActivity.class);
                        UpdateRoute.putExtra("assignedrq", "assignedrq");
                        UpdateRoute.putExtra("status", "5");
                    } else if (bookingStatus != null && bookingStatus.equalsIgnoreCase("0")) {
                        UpdateRoute = new Intent(this, BlankScreenActivity.class);
                        UpdateRoute.putExtra("status","0");
                    } else {
                        UpdateRoute = new Intent(this, BlankScreenActivity.class);
                    }
                    UpdateRoute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    UpdateRoute.putExtra("GCMParams", "gcm");
                    UpdateRoute.putExtra("code", eventCode);
                    UpdateRoute.putExtra("message", data);
                    UpdateRoute.putExtra("broadcast", "broadcast");
                    UpdateRoute.putExtra("title", title);
                    getNotification(title, data, defaultSoundUri,"TRIP_UPDATE", "Trip Update", UpdateRoute, notificationId);
                    break;
                case 514:
                    backoutroute = new Intent(this, BlankScreenActivity.class);
                    backoutroute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    backoutroute.putExtra("code", eventCode);
                    backoutroute.putExtra("broadcast", "broadcast");
                    backoutroute.putExtra("message", data);
                    backoutroute.putExtra("title", title);
                    // The visible text is always "New Request Pending"; the real message travels
                    // only in the extras. Fixed id 1 keeps at most one of these notifications on
                    // screen.
                    getNotification(title, "New Request Pending", Uri.parse("android.resource://" + getPackageName() + "/raw/newrequest"), "BOOKING_REQUEST", "Trip Request", backoutroute, 1);
                    break;
                case 513:
                    advanceroute = new Intent(this, BlankScreenActivity.class);
                    advanceroute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    advanceroute.putExtra("GCMParams", "gcm");
                    advanceroute.putExtra("code", eventCode);
                    advanceroute.putExtra("message", data);
                    advanceroute.putExtra("advance", "advance");
                    advanceroute.putExtra("title", title);
                    getNotification(title, data, defaultSoundUri, "TRIP_UPDATE", "Trip Update", advanceroute, notificationId);
                    break;
                case 508:
                    messageroute = new Intent(GozoFirebaseMessagingService.this, BlankScreenActivity.class);
                    messageroute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    messageroute.putExtra("GCMParams", "gcm");
                    messageroute.putExtra("code", eventCode);
                    messageroute.putExtra("username", Username);
                    messageroute.putExtra("title", title);
                    getNotification(title, data, defaultSoundUri, "GOZO_MESSAGE", "Gozo Notifications", messageroute, notificationId);
                    break;
                case 511:
                    messageroute = new Intent(GozoFirebaseMessagingService.this, BlankScreenActivity.class);
                    messageroute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    messageroute.putExtra("GCMParams", "gcm");
                    messageroute.putExtra("code", eventCode);
                    messageroute.putExtra("message", data);
                    messageroute.putExtra("broadcast", "broadcast");
                    messageroute.putExtra("title", title);
                    // Code 511 treats the message as an image URL and shows the downloaded picture
                    // instead of any text.
                    getNotificationBannerImage(title, data, defaultSoundUri, "GOZO_MESSAGE", "Gozo Notifications", messageroute, notificationId);
                    break;
                case 512:
                    messageroute = new Intent(GozoFirebaseMessagingService.this, BlankScreenActivity.class);
                    messageroute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    messageroute.putExtra("GCMParams", "gcm");
                    messageroute.putExtra("code", eventCode);
                    messageroute.putExtra("message", data);
                    messageroute.putExtra("broadcast", "broadcast");
                    messageroute.putExtra("title", title);
                    getNotification(title, data, defaultSoundUri, "GOZO_MESSAGE", "Gozo Notifications", messageroute, notificationId);
                    break;
                case 540:
                    messageroute = new Intent(GozoFirebaseMessagingService.this, BlankScreenActivity.class);
                    messageroute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    messageroute.putExtra("GCMParams", "gcm");
                    messageroute.putExtra("code", eventCode);
                    messageroute.putExtra("message", data);
                    messageroute.putExtra("broadcast", "broadcast");
                    messageroute.putExtra("title", title);
                    // Code 540 uses the same channel id as codes 508, 511 and 512 but passes a
                    // different channel name, so the name shown is whichever name was used in the
                    // most recent creation call.
                    getNotification(title, data, defaultSoundUri, "GOZO_MESSAGE", "gozo-boost-notification", messageroute, notificationId);
                    break;
                case 522:
                    // Chat taps open the chat screen directly with the booking id, not
                    // BlankScreenActivity.
                    chatroute = new Intent(GozoFirebaseMessagingService.this, GozoChatActivity.class);
                    chatroute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    chatroute.putExtra("bkg_id", tripId);
                    getNotification(title, data,
                            defaultSoundUri,
                            CHAT_CHANNEL,
                            "Chat",
                            chatroute,
                            notificationId);
                    break;
                case 527:
                    tierroute = new Intent(this, BlankScreenActivity.class);
                    tierroute.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    tierroute.putExtra("GCMParams", "gcm");
                    tierroute.putExtra("code", eventCode);
                    tierroute.putExtra("message", data);
                    tierroute.putExtra("vendor_tier","vendor_tier");
                    tierroute.putExtra("title", title);
                    getNotification(title, data, defaultSoundUri, "tier", "tier", tierroute, notificationId);
                    break;
            }
        }

    }

    /**
     * key1 is the channel id and key2 its visible name. On Android O and later the channel is
     * created or refreshed on every post, and the sound comes from that channel. Below O the sound
     * and vibration are set on the NotificationCompat builder instead.
     */
    private void getNotification(String title, String message, Uri uri, String key1, String key2, Intent intent, int notifyID) {
        NotificationManager notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
        // Using the clock as the request code gives each notification its own PendingIntent, so
        // the extras of two notifications are not merged. FLAG_ONE_SHOT lets each PendingIntent be
        // used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,PendingIntent.FLAG_ONE_SHOT);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder is only requested inside the O branch, so the null that
            // getNotificationBuilder returns below O is never reached here.
            Notification.Builder builder = getNotificationBuilder(key1, title , message , pendingIntent);
            // The sound is marked as a notification sonification, which is the audio usage the
            // channel plays it under.
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            NotificationChannel mChannel = getNotificationChannel(key1, key2);
            mChannel.setSound(uri, audioAttributes);
            notificationManager.createNotificationChannel(mChannel);
            notification = builder.build();
        } else {
            notification = getNotificationCompatBuilder(title , message , uri , pendingIntent).build();
        }
        notificationManager.notify(notifyID, notification);
    }

    /**
     * Builds a notification that dismisses itself on tap and posts to the given channel id. It
     * returns null below O.
     */
    private Notification.Builder getNotificationBuilder(String channelId, String title, String message, PendingIntent pendingIntent) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            return new Notification.Builder(getApplicationContext(), channelId)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
        }
        return null;
    }

    /**
     * Every channel is created with default importance. Below O it returns null, and its only
     * caller runs on O and later.
     */
    private NotificationChannel getNotificationChannel(String channelId, String channelName) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            return new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);
        }
        return null;
    }

    /**
     * Used only below O, where channels do not exist, so the constructor without a channel id is
     * enough. The vibration pattern alternates off and on durations in milliseconds, starting with
     * a delay: wait 1s, buzz 1s, wait 1s, buzz 1s, wait 1s, which gives two one-second buzzes.
     */
    private NotificationCompat.Builder getNotificationCompatBuilder(String title, String message, Uri uri, PendingIntent pendingIntent) {
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        return new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(uri)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setContentIntent(pendingIntent);
    }

    /**
     * The message argument is used only as the image URL passed to getBitmapFromURL; no content
     * text is set. The image is downloaded on the calling thread before the notification is
     * posted. If the download fails, the style is given a null bitmap.
     */
    private void getNotificationBannerImage(String title, String message, Uri uri, String key1, String key2, Intent intent, int notifyID) {
        NotificationManager notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,PendingIntent.FLAG_ONE_SHOT);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), key1).setContentTitle(title).setStyle(new Notification.BigPictureStyle().bigPicture(getBitmapFromURL(message)))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            // Unlike getNotification, the picture channel is created without a sound, so on
            // Android O and later the uri argument is not used.
            NotificationChannel mChannel = getNotificationChannelPic(key1, key2);
            notificationManager.createNotificationChannel(mChannel);
            notification = builder.build();
        } else {
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_launcher);
             // Below O the sound and the same two-buzz vibration pattern are set on the
             // notification itself.
             notification = new NotificationCompat.Builder(this, key1)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(getBitmapFromURL(message)))
                    .setSound(uri)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
        }
        notificationManager.notify(notifyID, notification);

    }

    /**
     * Creates the channel with the same default importance as getNotificationChannel, and returns
     * null below O.
     */
    private NotificationChannel getNotificationChannelPic(String CHANNEL_ONE_ID, String CHANNEL_ONE_NAME) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                return new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            }
        return null;
    }

    /**
     * Opens a connection, decodes the response body into a Bitmap and returns it. Any IOException,
     * including a malformed URL, returns null, and decodeStream itself returns null for data it
     * cannot decode.
     */
    private static Bitmap getBitmapFromURL(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream before the finally block runs, so the stream is
            // closed before the connection is disconnected.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }

        } catch (IOException e) {
            return null;
        } finally {
            // The connection is disconnected on every path once it has been opened, including a
            // successful return.
            if (connection != null)
                connection.disconnect();
        }
    }
}
