/*
 * Keeps app-wide session and settings data in one named SharedPreferences file. That data is the
 * login token and serialized user, request headers, host URL, a JSON map of log levels, a
 * location-update flag and two saved locations. getInstance(Context) lazily creates one shared
 * instance, and getInstance() only hands that instance back. Every read and write finds the file
 * through getPreferenceName, so the name must be set or resolvable before first use. The put,
 * remove and clear helpers each commit synchronously and return the commit result, and the
 * log-level helpers parse, change and write the whole JSON string back.
 */
package com.galrarel.lib.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.model.SessionUser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager
{
    /**
     * Set by the first getInstance(Context) call; a context passed on any later call is ignored.
     */
    private static SessionManager _instance = null;

    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates";

    private final SharedPreferences.Editor _editor = null;

    private Context _context;
    private SharedPreferences _pref = null;
    private String _prefName = null;

    public SessionManager(Context context)
    {
        _context = context;
    }

    public static SessionManager getInstance(Context context)
    {
        if (_instance == null) {
            _instance = new SessionManager(context);
        }
        return _instance;
    }

    /**
     * Returns null until getInstance(Context) has run at least once.
     */
    public static SessionManager getInstance()
    {
        return _instance;
    }

    // Shared Preferences
    public SharedPreferences getSharedPreferences()
    {
        return getSharedPreferences(Context.MODE_PRIVATE);
    }

    // Shared Preferences
    public SharedPreferences getSharedPreferences(int mode)
    {
        // Fetches the preferences anew on each call and keeps the latest in _pref, so a changed
        // preference name applies on the next access.
        return _pref = _context.getSharedPreferences(getPreferenceName(), mode);
    }

    // Shared Preferences
    public SharedPreferences.Editor getEditor()
    {
        return getSharedPreferences().edit();
    }

    /**
     * Resolved through ApplicationData on first use and cached; setPreferenceName replaces the
     * cached name.
     */
    public String getPreferenceName()
    {
        if (_prefName == null) {
            _prefName = ApplicationData.getString(_context, "app.preference.key");
        }

        return _prefName;
    }

    /**
     * Later reads and writes go to the file with the new name; values stored under the old name
     * stay in the old file.
     */
    public void setPreferenceName(String prefName)
    {
        _prefName = prefName;
    }

    /**
     * Each put overload opens a fresh editor, writes one key and commits synchronously, returning
     * false if the commit fails; the boxed overloads unbox their value, so a null value throws
     * NullPointerException.
     */
    public boolean put(String key, String value)
    {
        SharedPreferences.Editor _editor = getEditor();
        _editor.putString(key, value);
        return _editor.commit();
    }

    public boolean put(String key, Boolean value)
    {
        SharedPreferences.Editor _editor = getEditor();
        _editor.putBoolean(key, value);
        return _editor.commit();
    }

    public boolean put(String key, int value)
    {
        SharedPreferences.Editor _editor = getEditor();
        _editor.putInt(key, value);
        return _editor.commit();
    }

    public boolean put(String key, Float value)
    {
        SharedPreferences.Editor _editor = getEditor();
        _editor.putFloat(key, value);
        return _editor.commit();
    }

    public boolean put(String key, Long value)
    {
        SharedPreferences.Editor _editor = getEditor();
        _editor.putLong(key, value);
        return _editor.commit();
    }

    public boolean put(String key, Set<String> value)
    {
        SharedPreferences.Editor _editor = getEditor();
        _editor.putStringSet(key, value);
        return _editor.commit();
    }

    public boolean remove(String key)
    {
        SharedPreferences.Editor _editor = getEditor();
        _editor.remove(key);
        return _editor.commit();
    }

    /**
     * Removes every key in the current file, including the token, user, log levels and saved
     * locations.
     */
    public boolean clear()
    {
        SharedPreferences.Editor _editor = getEditor();
        _editor.clear();
        return _editor.commit();
    }

    /**
     * A missing key reads as "" here, false in getBoolean and 0 in getInt, so an absent value
     * looks the same as a stored default.
     */
    public String getString(String key)
    {
        return getSharedPreferences().getString(key, "");
    }

    public Boolean getBoolean(String key)
    {
        return getSharedPreferences().getBoolean(key, false);
    }

    public int getInt(String key)
    {
        return getSharedPreferences().getInt(key, 0);
    }

    public <T extends EntityModel> SessionUser<T> getSessionUser()
    {
        // The entity class comes from ApplicationData, and T is bound to it without a check.
        Class<T> cls = ApplicationData.getEntityModel();
        return getSessionUser(cls);
    }

    public <T extends EntityModel> SessionUser<T> getSessionUser(Class<T> m)
    {
        SessionUser<T> _sessionUser = new SessionUser<>();
        // TypeToken builds SessionUser parameterized with m so Gson can fill the generic fields;
        // when "User" is unset, getString gives "" and Gson returns null for empty input.
        _sessionUser = new Gson().fromJson(getString("User"),
                TypeToken.getParameterized(SessionUser.class, m).getType());

        // Replaces a null result with an empty SessionUser, so callers never receive null.
        _sessionUser = (_sessionUser == null) ? new SessionUser<T>() : _sessionUser;
        return _sessionUser;
    }

    public boolean isLoggedIn()
    {
        String token = getString("X-REST-TOKEN");
        // getString returns "" for a missing key, so an empty token is what marks the user as
        // logged out.
        return (token != null && !token.equals(""));
    }

    public boolean logout()
    {
        // The result of removing the token is dropped; the returned value reflects only the
        // removal of "User".
        remove("X-REST-TOKEN");
        return remove("User");
    }

    public String getAuthToken()
    {
        return getSharedPreferences().getString("X-REST-TOKEN", "");
    }

    public String getAuthJWT()
    {
        return getSharedPreferences().getString("AUTH-JWT", "");
    }

    public String getFCMDeviceToken()
    {
        return getSharedPreferences().getString("X-DEVICE-TOKEN", "");
    }

    public HashMap<String, String> getDefaultHeaders()
    {
        // Both headers default to "" when unset, so the map always holds exactly these two
        // entries.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-REST-TOKEN", getString("X-REST-TOKEN"));
        headers.put("X-REST-TYPE", getString("X-REST-TYPE"));
        return headers;
    }

    /*
     * Get Full list of log levels to be log to the server.
     *
     * @return
     * */
    public JSONObject getLogLevels()
    {
        String levels = getString("logLevels");

        JSONObject jsonData;
        try {
            // An empty string or invalid JSON both yield an empty object, so callers always get a
            // non-null JSONObject.
            jsonData = levels.equals("") ? new JSONObject() : new JSONObject(levels);
        } catch (JSONException e) {
            jsonData = new JSONObject();
            e.printStackTrace();
        }

        return jsonData;
    }

    public void setLogLevels(String logLevels)
    {
        // Replaces the whole stored map with the given string without checking that it is valid
        // JSON.
        getEditor().putString("logLevels", logLevels).commit();
    }

    public String getHostURL()
    {
        return getString("hostURL");
    }

    public void setHostURL(String hosttURL)
    {
        put("hostURL", hosttURL);
    }

    /*
     * Add a new log levels to be log to the server.
     *
     * @param key
     * @param value
     * */
    public void addLogLevels(String key, int value)
    {
        // Read-modify-write: with {"error":1} stored, addLogLevels("debug", 3) saves an object
        // with both entries, and an existing key is overwritten.
        JSONObject jsonObject = getLogLevels();

        try {
            jsonObject.put(key, value);
            setLogLevels(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * Clear all the log levels from the app preferences.
     * */
    public void clearLogLevels()
    {
        JSONObject jsonObject = getLogLevels();

        // Each key is dropped through the iterator, and the emptied object is then saved, so
        // "logLevels" remains stored as an empty JSON object and is not deleted.
        Iterator keys = jsonObject.keys();
        while (keys.hasNext()) {
            keys.next();
            keys.remove();
        }
        setLogLevels(jsonObject.toString());

    }

    /*
     * Remove a single log level from the app preferences.
     *
     * @param key
     * */
    public void removeLogLevel(String key)
    {
        JSONObject jsonObject = getLogLevels();
        jsonObject.remove(key);
        setLogLevels(jsonObject.toString());
    }

    /**
     * Returns true if location updates are being requested
     *
     * @return
     */
    public boolean requestingLocationUpdates()
    {
        return getSharedPreferences().getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
    }

    /**
     * Sets the location update status
     *
     * @param state
     */
    public void setRequestingLocationUpdates(boolean state)
    {
        // Uses apply(), which writes to disk in the background and returns no result, unlike the
        // committing put helpers.
        getSharedPreferences().edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, state)
                .apply();
    }

    /**
     * Gets the last recorded device location
     *
     * @return
     */
    public Location getLastLocation() {
        String locationStr = this.getString("lastLocation");
        // Null is returned when nothing was saved; a parse or conversion error is logged and also
        // ends in null.
        if (locationStr != null && !locationStr.isEmpty()) {
            try {
                JsonObject location = JsonParser.parseString(locationStr).getAsJsonObject();
                return GUtil.JSONToLocation(location);
            } catch (Exception e) {
                GLogger.error(e);
            }
        }

        return null;
    }

    /**
     * Sets the last known device location on device
     *
     * @param location
     */
    public void setLastLocation(Location location) {
        // Stored as JSON produced by GUtil.locationToJSON; getLastLocation converts it back with
        // GUtil.JSONToLocation.
        this.put("lastLocation", GUtil.locationToJSON(location).toString());
    }

    /**
     * Gets the last updated location
     *
     * @return {Location}
     */
    public Location getLastUpdatedLocation() {
        // Works like getLastLocation but reads its own key, so the two positions are stored and
        // read independently.
        String locationStr = this.getString("lastUpdatedLocation");
        if (locationStr != null && !locationStr.isEmpty()) {
            try {
                JsonObject location = JsonParser.parseString(locationStr).getAsJsonObject();
                return GUtil.JSONToLocation(location);
            } catch (Exception e) {
                GLogger.error(e);
            }
        }

        return null;
    }

    /**
     * Sets the last updated location
     *
     * @param location
     */
    public void setLastUpdatedLocation(Location location) {
        this.put("lastUpdatedLocation", GUtil.locationToJSON(location).toString());
    }

}
