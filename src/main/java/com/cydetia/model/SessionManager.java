/*
 * Keeps the vendor's login session and assorted app flags in one private SharedPreferences file,
 * with a getter and setter for each key. Every setter uses the single editor created in the
 * constructor. Some setters write at once through apply or commit. Others, such as the login
 * fields, email, rating, vendor code, path and token setters, only stage the change, which reaches
 * storage on the next apply or commit from any method. createLoginSession relies on this by
 * staging every login field and committing once. checkLogin sends a logged-out user to the splash
 * screen, and logoutUser and sessionClear wipe every key in the file.
 */
package com.cydetia.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cydetia.activity.SplashScreenActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SessionManager {

    /**
     * All getters read from this object; a value staged on editor but not yet applied or committed
     * is not visible through it.
     */
    SharedPreferences pref;
    /**
     * One editor for the object's lifetime, so puts staged by any setter build up in it until an
     * apply or commit writes them all together.
     */
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * 0 is the value of Context.MODE_PRIVATE, so only this app can read and write the file.
     */
    int PRIVATE_MODE = 0;
    public static String APP_LOCALE = "locale";
    boolean isLogout = false;
    public static final String overdue_booking_count = "overdue_booking_count";
    public static final String isGozoNow = "isGozoNow";
    public static final String IS_AGENT_PROMOTION = "is_agent_promotion";

    private static String PREF_NAME = "com.cydetia.vendor.sessionPref";

    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_SESSION_ID = "sessionId";
    public static final String TOTAL_BOOKING_AVLBL = "booking_available";
    public static final String KEY_NAME = "name";
    public static final String driver_assignment_pending = "driver_assignment_pending";
    /**
     * Uses the same key string as KEY_VENDOR_OWNER, so both constants address one stored entry.
     */
    private static final String KEY_VENDOR_TYPE = "vnd_owner";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_TIER = "vndTier";

    public static final String KEY_GOZONOWDISABLED_TIME = "gozonow_diabled_date";
    public static final String LAST_UPDATED_TIME_FOR_RATING = "ratingLastUpdated";
    private static final String KEY_VENDOR_OWNER = "vnd_owner";
    public static final String KEY_PATH = "exe_image";
    public static final String KEY_GCM_TOKEN = "gcm_token";
    public static final String KEY_SENT_GCM_TOKEN = "sent_gcm_token";
    public static final String KEY_RATING = "rating";

    /**
     * Instances are built on the same named file, so separate instances read and write the same
     * stored values.
     */
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public int getVndTier() {
        return pref.getInt(KEY_TIER,0);
    }

    public void setVndTier(int tier) {
        editor.putInt(KEY_TIER, tier);
        editor.apply();
    }

    /**
     * Returns null until setGozonowTime stores a value; the text is kept exactly as given and is
     * never parsed here.
     */
    public String getGozonowTime() {
        return pref.getString(KEY_GOZONOWDISABLED_TIME,null);
    }

    public void setGozonowTime(String time) {
        editor.putString(KEY_GOZONOWDISABLED_TIME, time);
        editor.apply();
    }

    /**
     * Returns 2, not 0, when nothing has been stored under this key.
     */
    public int getisGozoNow() {
        return pref.getInt(isGozoNow,2);
    }

    public void setisGozoNow(int gozo_now) {
        editor.putInt(isGozoNow, gozo_now);
        editor.apply();
    }

    private static final String DOC_ALERT_TIME = "alt_time";
    public static final String KEY_DOC_FLAG = "documentUpload";
    public static final String KEY_VND_CODE = "vnd_code";
    public static final String KEY_VND_ID = "vnd_id";
    private static final String IS_CHATTING = "IsChatting";
    private static final String SOCIAL_LOGIN_PROVIDER = "SocialLoginProvider";
    private static final String PAYMENT_ALERT_TIME = "payment_time";

    private static final String BATTERYOPTIMISE_ALERT_TIME = "battery_otp_time";
    private static final String DCO_ALERT_TIME = "dco_time";



    /**
     * The key is a string literal repeated in setFromCityID, so the two must be changed together.
     */
    public String getFromCityID() {
        return pref.getString("fromCityID",null);
    }

    public static final String KEY_PERMANENTGOZNOW_OFF = "isparmanent_gozonow_off";

    public static final String KEY_PERMANENT_REMINDERDATE = "gozonowOffReminder_date";

    public String getLastUpdatedTimeForRating() {
        return pref.getString(LAST_UPDATED_TIME_FOR_RATING,"");
    }


    /**
     * Only stages the date on the shared editor; it is written when a later apply or commit runs,
     * as happens through createLoginSession's final commit after setRating.
     */
    public void setLastUpdatedTimeForRating() {
        String currentDate = getCurrentDate();
        editor.putString(LAST_UPDATED_TIME_FOR_RATING, currentDate);
    }

    /**
     * Formats the current moment as a four-digit year, a month and a day joined by hyphens, in the
     * device's default time zone and locale; a new formatter is built on each call.
     */
    private String getCurrentDate(){
        long timeStamp  = System.currentTimeMillis();
        Date dateObj = new Date(timeStamp);
        SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd");
        return dateTimeFormatter.format(dateObj) ;
    }

    /**
     * Returns true when the stored login flag is set. Otherwise it starts the splash screen and
     * returns false; it does not finish the calling screen itself.
     */
    public boolean checkLogin() {
        // Check login status
        if (!isLogin()) {
            // user is not logged in, redirect to the splash screen
            Intent i = new Intent(_context, SplashScreenActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the launch work when _context is not an Activity, such
            // as an application context. CLEAR_TOP removes any activities above an existing splash
            // screen in that task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            _context.startActivity(i);
            return false;
        }
            return true;
    }

    /**
     * Writes everything staged on the shared editor synchronously; the boolean result of commit is
     * discarded.
     */
    public void commit() {
        editor.commit();
    }

    /**
     * Asynchronous counterpart of commit: memory is updated at once and the disk write happens in
     * the background.
     */
    public void apply() {
        editor.apply();
    }

    /**
     * Stages every login field, including the rating and its update date through setRating. It
     * then writes them all in one synchronous commit.
     */
    public void createLoginSession(int user_id, int vnd_id, String name,
                                   String email, String phone, String sessionID,String owner,String rating,String vnd_code) {
        this.setLogin(true);
        this.setUser_id(user_id);
        this.setVnd_id(vnd_id);
        this.setName(name);
        this.setVendorType(owner);
        this.setEmail(email);
        this.setPhone(phone);
        this.setSessionID(sessionID);
        this.setRating(rating);
        this.setVndCode(vnd_code);
        this.commit();
    }

    public void setFromCityName(String fromCity) {
        editor.putString("fromCity", fromCity);
        editor.apply();
    }
    public void setFromCityID(String fromCityID) {
        editor.putString("fromCityID", fromCityID);
        editor.apply();
    }

    public void setToCityName(String toCity) {
        editor.putString("toCity", toCity);
        editor.apply();
    }

    public void setToCityID(String toCityID) {
        editor.putString("toCityID", toCityID);
        editor.apply();
    }

    public String getToCityID() {
        return pref.getString("toCityID", null);
    }

    public String getEmail() {
        return pref.getString(KEY_EMAIL, null);
    }

    /**
     * This and the other alert-time getters return 0 when no time has been stored.
     */
    public long getDocAlertTime() {
        return pref.getLong(DOC_ALERT_TIME, 0);
    }

    public String getExePath() {
        return pref.getString(KEY_PATH, null);
    }


    public String getKeyGcmToken() {
        return pref.getString(KEY_GCM_TOKEN, null);
    }

    public String getSentGcmToken() {
        return pref.getString(KEY_SENT_GCM_TOKEN, null);
    }

    /**
     * Uses commit, so the token is on disk when this returns; it also writes anything other
     * setters left staged.
     */
    public void setSentGcmToken(String token) {
        editor.putString(KEY_SENT_GCM_TOKEN, token);
        editor.commit();
    }

    public String getName() {
        return pref.getString(KEY_NAME, null);
    }

    public String getVendorType() {
        return pref.getString(KEY_VENDOR_TYPE, null);
    }

    public String getPhone() {
        return pref.getString(KEY_PHONE, null);
    }

    public String getSessionID() {
        return pref.getString(KEY_SESSION_ID, null);
    }

    public int getVnd_id() {
        return pref.getInt(KEY_VND_ID, 0);
    }

    public int getuser_id() {
        return pref.getInt(KEY_USER_ID, 0);
    }

    /**
     * Defaults to false, so a fresh install or a cleared file counts as logged out.
     */
    public boolean isLogin() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public String getRating() {
        return pref.getString(KEY_RATING, null);
    }

    /**
     * Stages the rating and today's date together; neither is stored until the next apply or
     * commit.
     */
    public void setRating(String rating) {
        editor.putString(KEY_RATING, rating);
        setLastUpdatedTimeForRating();
    }

    public String getVndCode() {
        return pref.getString(KEY_VND_CODE, null);
    }

    public void setVndCode(String vnd_code) {
        editor.putString(KEY_VND_CODE, vnd_code);
    }

    public void setDocAlertTime(long alt_time) {
        editor.putLong(DOC_ALERT_TIME, alt_time);
        editor.commit();
    }

    public void setSocialLoginProvider(String socialProvider) {
        editor.putString(SOCIAL_LOGIN_PROVIDER, socialProvider);
        editor.apply();
    }

    public String getSocialLoginProvider() {
        return pref.getString(SOCIAL_LOGIN_PROVIDER, null);
    }


    public boolean isChatting() {
        return pref.getBoolean(IS_CHATTING, false);
    }

    /**
     * Clears every key in the file, not only the session keys, so the language, tokens and alert
     * times are removed too. An editor applies its clear before its puts, so values staged earlier
     * on the shared editor are still written after the wipe. Always returns true.
     */
    public boolean logoutUser() {
        pref.edit().clear();
        editor.clear();
        apply();
        commit();
        return true;
    }

    /**
     * Performs the same wipe as logoutUser, using only a synchronous commit and returning nothing.
     */
    public void sessionClear(){
        editor.clear();
        commit();
    }


    public void setEmail(String email) {
        editor.putString(KEY_EMAIL, email);
    }

    public void setExePath(String name) {
        editor.putString(KEY_PATH, name);
    }

    public void setKeyGcmToken(String token) {
        editor.putString(KEY_GCM_TOKEN, token);
    }

    /**
     * Only stages the flag; isLogin keeps reporting the old value until an apply or commit runs.
     */
    public void setLogin(boolean isLogin) {
        editor.putBoolean(IS_LOGIN, isLogin);
    }

    public void setIsChatting(boolean isChatting) {
        editor.putBoolean(IS_CHATTING, isChatting);
        editor.commit();
    }

    public void setagent_promotion(boolean ischecked) {
        editor.putBoolean(IS_AGENT_PROMOTION, ischecked);
        editor.apply();
    }

    public boolean isagent_promotion() {
        return pref.getBoolean(IS_AGENT_PROMOTION, false);
    }

    public void setName(String name) {
        editor.putString(KEY_NAME, name);
    }

    public void setVendorType(String name) {
        editor.putString(KEY_VENDOR_TYPE, name);
    }


    public void setPhone(String phone) {
        editor.putString(KEY_PHONE, phone);
    }

    public void setSessionID(String sessionID) {
        editor.putString(KEY_SESSION_ID, sessionID);
    }

    public void setVnd_id(int vnd_id) {
        editor.putInt(KEY_VND_ID, vnd_id);
    }

    public void setUser_id(int user_id) {
        editor.putInt(KEY_USER_ID, user_id);
    }

    public void setDocFlag(String docflag) {
        editor.putString(KEY_DOC_FLAG, docflag);
        editor.commit();
    }

    public String getDocFlag() {
        return pref.getString(KEY_DOC_FLAG, null);
    }

    /**
     * Removes only this key and writes asynchronously, together with anything else already staged.
     */
    public void clearDocFlag() {
        editor.remove(KEY_DOC_FLAG).apply();
    }

    /**
     * After this removal is written, getKeyGcmToken returns null.
     */
    public void ClearAptDeviceToken() {
        editor.remove(KEY_GCM_TOKEN).apply();
    }

    public void setTotalAvailable(String totalAvlble) {
        editor.putString(TOTAL_BOOKING_AVLBL, totalAvlble);
        editor.commit();
    }

    public String getTotalAvailable() {
        return pref.getString(TOTAL_BOOKING_AVLBL, null);
    }


    public void setassignPending(String assignment) {
        editor.putString(driver_assignment_pending, assignment);
        editor.commit();
    }

    public String getAssignPending() {
        return pref.getString(driver_assignment_pending, null);
    }

    public void setOverdueAssignment(String assignment) {
        editor.putString(overdue_booking_count, assignment);
        editor.commit();
    }

    public String getOverdueAssignment() {
        return pref.getString(overdue_booking_count, null);
    }

    public void setAppLanguage(String appLocale) {
        editor.putString(APP_LOCALE, appLocale);
        editor.commit();
    }

    public String getAppLanguage() {
        return pref.getString(APP_LOCALE, null);
    }


    public void setgozonowOffReminder_date(long alt_time) {
        editor.putLong(KEY_PERMANENT_REMINDERDATE, alt_time);
        editor.commit();
    }

    public long getgozonowOffReminder_date() {
        return pref.getLong(KEY_PERMANENT_REMINDERDATE, 0);
    }

    /**
     * Defaults to true, so the permanent-off state holds until setisGozonowParmentOff stores
     * false.
     */
    public boolean isGozonowParmentOff() {
        return pref.getBoolean(KEY_PERMANENTGOZNOW_OFF, true);
    }

    public void setisGozonowParmentOff(boolean isgozooff) {
        editor.putBoolean(KEY_PERMANENTGOZNOW_OFF, isgozooff);
        editor.commit();
    }

    public long getBatteryOptAlertTime() {
        return pref.getLong(BATTERYOPTIMISE_ALERT_TIME, 0);
    }

    public void setBatteryOptAlertTime(long alt_time) {
        editor.putLong(BATTERYOPTIMISE_ALERT_TIME, alt_time);
        editor.apply();
    }

    public long getDCOAlertTime() {
        return pref.getLong(DCO_ALERT_TIME, 0);
    }

    public void setDCOAlertTime(long dco_time) {
        editor.putLong(DCO_ALERT_TIME, dco_time);
        editor.apply();
    }

    public long getPaymentTime() {
        return pref.getLong(PAYMENT_ALERT_TIME, 0);
    }

    public void setPaymentTime(long pay_time) {
        editor.putLong(PAYMENT_ALERT_TIME, pay_time);
        editor.commit();
    }
}
