/*
 * Wraps Android runtime-permission and special-access checks for an Activity. Each request first
 * narrows the list to permissions not yet held, then classifies them as granted, denied, rationale
 * or never-ask. Depending on that status it calls the system permission dialog, shows an
 * explanatory AlertDialog first, or opens the matching settings screen. A per-permission flag
 * stored through SessionManager records that a request was made, which is how a denied permission
 * with no rationale is told apart from one never asked. Request methods return true only when
 * everything is already held; otherwise the outcome arrives later through the Activity's
 * permission or activity result callbacks under the given request code.
 */
package com.galrarel.lib.components;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.galrarel.lib.LocationUtil.GPSTrackerService;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Request codes handed to the system and back to the Activity's result callbacks; each group
     * has its own value so the caller can tell which request answered.
     */
    public static final int PERM_CAMERA=100;
    public static final int PERM_IMAGE=200;
    public static final int PERM_AUDIO=300;
    public static final int PERM_VIDEO=400;
    public static final int PERM_LOCATION=500;
    public static final int PERM_BACKGROUND_LOCATION=600;
    public static final int PERM_READ_EXTERNAL=700;
    public static final int PERM_WRITE_EXTERNAL=800;
    public static final int PERM_MEDIA=900;
    public static final int PERM_APP_SETTINGS=1000;// android settings

    public static final int PERM_OVERLAY=1100;
    public static final int PERM_IGNORE_BATTERY=1200;

    public static final int PERM_NOTIFICATION =2000;

    /**
     * Outcomes of checkPermission; GRANTED is 0, which equals PackageManager.PERMISSION_GRANTED,
     * so it can be compared directly with checkSelfPermission results.
     */
    public static final int GRANTED = 0;
    public static final int DENIED = 1;
    public static final int RATIONALE = 2;
    public static final int NEVER_ASK = 3;
    /**
     * Last instance built by getInstance(Context); each such call replaces it, and getInstance()
     * returns null until the first one.
     */
    private static PermissionUtil _instance;
    /**
     * Used both as a Context and, in the check, request and settings methods, cast to Activity, so
     * those methods need an Activity here.
     */
    private Context _context;
    public PermissionUtil(Context context){
        _context=context;
        // The SessionManager returned here is not kept; flag reads and writes fetch it again with
        // the same context.
        SessionManager.getInstance(context);
    }
    public static PermissionUtil getInstance(Context context){
        _instance = new PermissionUtil(context);
        return _instance;
    }
    public static PermissionUtil getInstance(){
        return _instance;
    }
    public static String getLocationProperty(){
        return Manifest.permission.ACCESS_FINE_LOCATION;
    }
    public static String getBackgroundLocationProperty(){
        // API 29 (Q) and above have a separate background location permission; older versions have
        // none, so fine location is checked and requested instead.
        return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Manifest.permission.ACCESS_BACKGROUND_LOCATION : Manifest.permission.ACCESS_FINE_LOCATION;
    }
    public static String getImageProperty(){
        // From API 33 (TIRAMISU) media access is split into images, audio and video; below that
        // all three helpers return READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.READ_MEDIA_IMAGES;
        }
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }
    public static String getAudioProperty(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.READ_MEDIA_AUDIO;
        }
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }
    public static String getVideoProperty(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.READ_MEDIA_VIDEO;
        }
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }
    /**
     * Returned on every API level, but it is only requested at runtime from API 33, as
     * openNotificationSettings checks the version.
     */
    public String getNotificationProperty(){
        return Manifest.permission.POST_NOTIFICATIONS;
    }
    /**
     * Most recent AlertDialog built by any request method; each new dialog overwrites it.
     */
    private AlertDialog dialog;
    /**
     * Default explanation texts keyed by permission name, written as HTML fragments because
     * requestPermissions passes the joined text through Html.fromHtml.
     */
    public static JsonObject initRationaleMessages(){
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty(Manifest.permission.POST_NOTIFICATIONS, "<b>Notifications:</b> To send/notify important messages");
        jsonObject.addProperty(Manifest.permission.CAMERA, "<b>Camera:</b> Required to capture images and video");
        jsonObject.addProperty(Manifest.permission.READ_EXTERNAL_STORAGE, "<b>Read External Storage:</b> To read and process saved files.");
        jsonObject.addProperty(Manifest.permission.WRITE_EXTERNAL_STORAGE, "<b>Write External Storage:</b> To write data in your device.");
        jsonObject.addProperty(Manifest.permission.READ_MEDIA_IMAGES, "<b>Images:</b> To read and process images in your device.");
        jsonObject.addProperty(Manifest.permission.READ_MEDIA_AUDIO, "<b>Audio:</b> To play important audio and messages");
        jsonObject.addProperty(Manifest.permission.READ_MEDIA_VIDEO, "<b>Video:</b> To play important video from your device.");
        jsonObject.addProperty(Manifest.permission.ACCESS_FINE_LOCATION,"<b>Location (GPS):</b> To your location access to work properly." );
        jsonObject.addProperty(Manifest.permission.ACCESS_BACKGROUND_LOCATION,"<b>Location (GPS):</b> <i>\"Allow all the time\"</i> to work properly." );
        jsonObject.addProperty(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,"<b>Ignore Battery Optimization:</b> Remove this app from battery optimization to receive timely updates and notifications <i>(Select \"Unrestricted\" option)</i>." );
        return jsonObject;
    }
    /**
     * Lazily created copy of the defaults that setRationaleMessage edits; it lives per instance,
     * so overrides are lost when getInstance(Context) builds a new one.
     */
    JsonObject jsonObject;
    public String getRationaleMessage(String property){
        JsonObject jsonObject = RationaleMessages();
        // Unknown permissions yield an empty string rather than null, so joining them into the
        // dialog text adds only an empty paragraph.
        return jsonObject.has(property)? jsonObject.get(property).getAsString():"";
    }
    /**
     * Adds or replaces the text for one permission and returns the whole map.
     */
    public JsonObject setRationaleMessage(String property, String message){
        if(jsonObject == null) jsonObject = initRationaleMessages();
        jsonObject.addProperty(property,message);
        return jsonObject;
    }
    public JsonObject RationaleMessages(){
        if(jsonObject == null) jsonObject = initRationaleMessages();
        return jsonObject;
    }
    /**
     * The result has the same length and order as the input, with empty strings for keys that have
     * no text.
     */
    public String[] getRationaleMessage(String[] property){
        ArrayList<String> list = new ArrayList<>();
        for (String s : property) {
            list.add(getRationaleMessage(s));
        }
        return list.toArray(new String[list.size()]);
    }
    /**
     * Below API 33 three of the four entries are READ_EXTERNAL_STORAGE; the repeats only cause the
     * same check to run more than once.
     */
    public String[] getMediaProperty(){
        return new String[] { Manifest.permission.CAMERA , getAudioProperty() , getVideoProperty(), getImageProperty()};
    }
    public boolean hasCamera(){
        return hasPermission(Manifest.permission.CAMERA);
    }
    public boolean hasImage(){
        return hasPermission(getImageProperty());
    }
    public boolean hasAudio(){
        return hasPermission(getAudioProperty());
    }
    public boolean hasVideo(){
        return hasPermission(getVideoProperty());
    }
    public boolean hasLocation(){
        return hasPermission(getLocationProperty());
    }
    public boolean hasBackgroundLocation(){
        return hasPermission(getBackgroundLocationProperty());
    }
    public boolean hasReadStorage(){
        return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }
    public boolean hasWriteStorage(){
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    public boolean hasMedia(){
        return hasPermissions(getMediaProperty());
    }

    public boolean hasOverlay(){
        // Draw-over-other-apps access is granted through a settings screen, not the runtime
        // dialog, so it is checked separately.
        return Settings.canDrawOverlays(_context);
    }
    /**
     * Rationale is tested first, since the system reports it only for a permission the user has
     * refused before. Otherwise checkSelfPermission decides, and a denied permission whose PERM_
     * flag shows it was already requested is reported as NEVER_ASK, because the system then shows
     * neither rationale nor dialog. Example: never asked gives DENIED, one plain refusal gives
     * RATIONALE, refusal with don't-ask-again gives NEVER_ASK.
     */
    public int checkPermission(String property){
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) _context, property))
            return RATIONALE;
        int res = ContextCompat.checkSelfPermission(_context, property);
        if (res!=GRANTED) // permission has been requested for this app, but was not granted
            if (getRequestSession(property)) return NEVER_ASK;
        return res==GRANTED ? GRANTED : DENIED;
    }
    /**
     * Any non-granted result overwrites the running value, and RATIONALE or NEVER_ASK stops the
     * loop. Example: CAMERA granted, AUDIO denied, VIDEO rationale gives DENIED then RATIONALE,
     * and later entries are not checked. An empty array returns GRANTED.
     */
    public int checkPermissions(String[] properties){
        int res=GRANTED;
        for (String property : properties) {
            int _res=this.checkPermission(property);
            if(_res != GRANTED)
                res=_res;
            if(res == RATIONALE || res == NEVER_ASK)
                break;
        }
        return res;
    }
    public boolean hasPermission(String property){
        return checkPermission(property) == GRANTED;
    }
    public boolean hasPermissions(String[] property){
        return checkPermissions(property) == GRANTED;
    }

    /**
     * Returns the not-yet-granted permissions in input order without duplicates. Example on API 28
     * with nothing granted: CAMERA, READ_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE becomes CAMERA,
     * READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, with the write entry placed right after the
     * read entry and added at most once.
     */
    public String[] missingPermissions(String[] properties){
        List<String> list = new ArrayList<>();
        for (String property : properties) {
            if(!hasPermission(property) && !list.contains(property)) {
                list.add(property);
                //Before Android 10, for READ_EXTERNAL_STORAGE, you must add WRITE_EXTERNAL_STORAGE
                if(Manifest.permission.READ_EXTERNAL_STORAGE.equals(property) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && !list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))// android-10
                    list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        return list.toArray(new String[(list.size())]);
    }

    public boolean requestPermission(String property, int requestCode){
        String[] properties = new String[]{property};
        return requestPermissions(properties, requestCode);
    }

    public boolean requestPermission(String property, int requestCode, String title, String message){
        String[] properties = new String[]{property};
        return requestPermissions(properties, requestCode, title, message);
    }
    /**
     * Builds a fixed title and an HTML message from the rationale texts of only the missing
     * permissions, each text in its own paragraph after an intro line. Example: missing CAMERA and
     * READ_MEDIA_IMAGES give an intro paragraph followed by the camera and images paragraphs.
     * Returns true only when nothing is missing; false means a dialog or system request has been
     * started.
     */
    public boolean requestPermissions(String[] properties, int requestCode, boolean force){
        String[] properties_req = missingPermissions(properties);
        if(properties_req.length == 0)
            return true;
        String messages = "<p>" + String.join("</p><p>", getRationaleMessage(properties_req)) + "</p>";
        requestPermissions(properties_req, requestCode, "Permission required!", "<p>To function properly, this app requires following access: </p>" + messages, force);
        return false;
    }
    /**
     * Without force, a DENIED set goes straight to the system dialog, and only RATIONALE or
     * NEVER_ASK get the explanation dialog first.
     */
    public boolean requestPermissions(String[] properties, int requestCode){
        return requestPermissions(properties, requestCode, false);
    }
    /**
     * The ArrayList overloads only convert to an array and delegate.
     */
    public boolean requestPermissions(ArrayList<String> properties, int requestCode){
        String[] property = properties.toArray(new String[(properties.size())]);
        return requestPermissions(property, requestCode);
    }
    public boolean requestPermissions(ArrayList<String> properties, int requestCode, String title, String message){
        String[] property = properties.toArray(new String[(properties.size())]);
        return requestPermissions(property, requestCode, title, message);
    }
    public boolean requestPermissions(String[] properties, int requestCode, String title, String message){
        return requestPermissions(properties, requestCode, title, message, false);
    }
    /**
     * The status is computed over the full input list, while the request covers only the missing
     * subset; because that subset is non-empty, the status is never GRANTED here. RATIONALE,
     * NEVER_ASK or force show a non-cancelable dialog. Its OK button asks the system again for
     * RATIONALE or DENIED, and opens the app details screen for NEVER_ASK, where the system would
     * no longer show its own dialog.
     */
    public boolean requestPermissions(String[] properties, final int requestCode, String title, String message, boolean force){
        final String[] properties_req = missingPermissions(properties);
        if(properties_req.length == 0)
            return true;
        final int status = checkPermissions(properties);
        if(status == DENIED && !force) {
            // The flags are set before asking, so that a later refusal without rationale is
            // classified as NEVER_ASK by checkPermission.
            setRequestSession(properties_req);
            ActivityCompat.requestPermissions((Activity) _context, properties_req, requestCode);
        }
        if(status == RATIONALE || status == NEVER_ASK || force) {
            AlertDialog.Builder builder = new AlertDialog.Builder(_context);
            builder.setCancelable(false);
            builder.setTitle(title);
            builder.setMessage(Html.fromHtml(message));
            builder.setPositiveButton(_context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int which) {
                    // Setting the flags here too covers the rationale, never-ask and forced paths,
                    // which did not pass through the direct request above.
                    setRequestSession(properties_req);
                    if(status == RATIONALE || status == DENIED )
                    {
                        ActivityCompat.requestPermissions((Activity) _context, properties_req, requestCode);
                        dialog.dismiss();
                    }
                    else if(status == NEVER_ASK)
                        openDefaultAppSettings(requestCode);
                }
            });

            dialog = builder.create();
            dialog.show();
        }
        return false;
    }

    /**
     * Flags are stored under PERM_ plus the permission name; nothing in this class clears them.
     */
    public void setRequestSession(String[] properties){
        for(String property: properties) setRequestSession(property);
    }
    public void setRequestSession(String property){
        SessionManager.getInstance(_context).put("PERM_"+property, true);
    }
    /**
     * Reads back the flag written by setRequestSession; checkPermission relies on it to report
     * NEVER_ASK.
     */
    public boolean getRequestSession(String property){
        return SessionManager.getInstance(_context).getBoolean("PERM_"+property);
    }
    /**
     * Each convenience request passes one permission and a fixed request code, so the Activity can
     * match the result by code.
     */
    public boolean requestCamera(int requestCode){
        return requestPermission(Manifest.permission.CAMERA, requestCode);
    }
    public boolean requestCamera(){
        return requestCamera(PERM_CAMERA);
    }
    public boolean requestImage(){
        return requestPermission(getImageProperty(), PERM_IMAGE);
    }
    public boolean requestAudio(){
        return requestPermission(getAudioProperty(), PERM_AUDIO);
    }
    public boolean requestVideo(){
        return requestPermission(getVideoProperty(), PERM_VIDEO);
    }
    public boolean requestBackgroundLocation(){
        return requestBackgroundLocation(PERM_BACKGROUND_LOCATION);
    }
    public boolean requestBackgroundLocation(int requestCode){
        // Below API 29 this requests fine location, because getBackgroundLocationProperty returns
        // it there.
        return requestPermission(getBackgroundLocationProperty(), requestCode);
    }
    public boolean requestLocation(int requestCode){
        return requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, requestCode);
    }
    public boolean requestLocation(){
        return requestLocation(PERM_LOCATION);
    }
    public boolean requestReadExternal(){
        return requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PERM_READ_EXTERNAL);
    }
    public boolean requestWriteExternal(){
        return requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERM_WRITE_EXTERNAL);
    }
    public boolean requestMedia(){
        // Same four permissions as getMediaProperty in a different order; missingPermissions drops
        // the repeats that occur below API 33.
        String[] properties = new String[]{ Manifest.permission.CAMERA, getImageProperty(), getAudioProperty(), getVideoProperty() };
        return requestPermissions(properties,PERM_MEDIA);
    }
    public boolean requestOverlay(){
        // Returns the state at call time. When it is false, the overlay settings screen for this
        // package has been started, and the answer comes back in onActivityResult with
        // PERM_OVERLAY, where hasOverlay reports the new state.
        boolean flag = hasOverlay();
        if (!flag) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + _context.getPackageName()));
            ((Activity) _context).startActivityForResult(intent, PERM_OVERLAY);
        }
        return flag;
    }
    /**
     * Explains first: the title is wrapped in bold through nested Html.fromHtml calls, the message
     * is shown as plain text, and OK launches the overlay screen. Returns false while the dialog
     * is up.
     */
    public boolean requestOverlay(String title, String message){
        if(!hasOverlay()){
            AlertDialog.Builder builder = new AlertDialog.Builder(_context);
            builder.setCancelable(false);
            builder.setTitle(Html.fromHtml("  <b>"+ Html.fromHtml("  <b>"+ title +"</b>")+"</b>"));
            builder.setMessage(message);
            builder.setPositiveButton(_context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestOverlay();
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
            dialog.show();
            return false;
        }
        return true;
    }
    /**
     * Opens a settings screen scoped to this app through a package URI. Any failure to start it,
     * such as no activity handling the action, is logged instead of thrown.
     */
    public void openAppSetting(String action, int requestCode){
        try {
            Intent intent = new Intent(action);
            Uri uri = Uri.parse("package:" + _context.getPackageName());
            intent.setData(uri);
            ((Activity) _context).startActivityForResult(intent, requestCode);
        }catch (Exception __e){
            GLogger.error(__e);
        }
    }
    public void openDefaultAppSettings(){
        openDefaultAppSettings(PERM_APP_SETTINGS);
    }
    public void openDefaultAppSettings(int requestCode){
        openAppSetting(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, requestCode);
    }
    /**
     * Checks only the app-wide notification switch; when it is off, the runtime request or
     * settings screen is started and false is returned.
     */
    public boolean requestNotification(){
        boolean flag = isNotificationEnabled();
        if(!flag) {
            openNotificationSettings();
            return false;
        }
        return flag;
    }
    public boolean requestNotificationAlert(String channelId){
        return  requestNotification(channelId, "<b>Notification Request</b>", "Please enable notification channel to make this application work properly");
    }
    public boolean requestLocationNotification(){
        // Targets the location tracking service's channel, so the prompt appears only when that
        // channel or notifications as a whole are off.
        return  requestNotificationAlert(GPSTrackerService.CHANNEL_ID);
    }
    /**
     * True only when app notifications are on and the channel is not blocked. Otherwise it shows
     * an explanation dialog whose OK hands off to requestNotification(channelId), and it returns
     * false at once without waiting for the user.
     */
    public boolean requestNotification(String channelId, String title, String message){
        isNotificationEnabled();
        boolean flag = isNotificationEnabled() && isChannelEnabled(channelId);
        if(!flag) {
            AlertDialog.Builder builder = new AlertDialog.Builder(_context);
            builder.setCancelable(false);
            builder.setTitle(Html.fromHtml("  <b>"+ Html.fromHtml("  <b>"+ title +"</b>")+"</b>"));
            builder.setMessage(message);
            builder.setPositiveButton(_context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestNotification(channelId);
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
            dialog.show();
        }
        return flag;
    }
    /**
     * Opens the most specific screen: the channel screen when the channel itself is blocked,
     * otherwise the app-wide notification path. Example: notifications on but channel importance
     * NONE opens the channel screen.
     */
    public boolean requestNotification(String channelId){
        boolean flag = isNotificationEnabled() && isChannelEnabled(channelId);
        if(flag) return flag;
        if(!isChannelEnabled(channelId))
            openChannelSettings(channelId);
        else
            openNotificationSettings();
        return flag;
    }
    public boolean isNotificationEnabled(){
        return NotificationManagerCompat.from(_context).areNotificationsEnabled();
    }
    public void openNotificationSettings(){
        // On Android 13+ the notification permission is requested at runtime when it can still be asked
        int res = checkPermission(getNotificationProperty());
        // On NEVER_ASK, or on versions without the runtime permission, no system dialog would
        // appear, so the app notification settings screen is opened instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (res == DENIED || res == RATIONALE ) ) {
            requestPermission(getNotificationProperty(), PERM_NOTIFICATION);
        }else {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, _context.getPackageName());
            ((Activity)_context).startActivityForResult(intent, PERM_NOTIFICATION);
        }
    }

    /**
     * A channel that has not been created yet counts as enabled; only an existing channel with
     * importance NONE yields false.
     */
    public boolean isChannelEnabled(String channelId){
        NotificationManager notificationManager = _context.getSystemService(NotificationManager.class);
        NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
        return !(channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE);
    }
    public void openChannelSettings(String channelId){
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, _context.getPackageName())
                .putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        ((Activity)_context).startActivityForResult(intent, PERM_NOTIFICATION);
    }

    public boolean requestIgnoreBatteryOptimization() {
        return requestIgnoreBatteryOptimization(PERM_IGNORE_BATTERY);
    }
    /**
     * Returns true when the app is already exempt. Otherwise it opens the system exemption request
     * through openAppSetting, and the answer arrives in onActivityResult under the given code.
     */
    public boolean requestIgnoreBatteryOptimization(int permIgnoreBattery) {
        boolean flag = isIgnoringBatteryOptimizations();
        if(flag)
            return true;
        openAppSetting(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, permIgnoreBattery);
        return false;
    }

    public boolean isIgnoringBatteryOptimizations() {
        PowerManager powerManager = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(_context.getPackageName());
    }

}
