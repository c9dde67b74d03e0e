/*
 * Sets up the process-wide Application. Startup creates ApplicationData and initialises the
 * Spectrum native loader. It holds a static image map and counter shared across the process. It
 * also offers a check that logs the user out when a server reply reports error code 401.
 */
package com.cydetia.utils;

import android.app.Application;
import android.content.Context;

import com.velvavan.lib.ApplicationData;
import com.facebook.spectrum.SpectrumSoLoader;
import com.cydetia.model.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class App<options> extends Application {
    ApplicationData applicationData;

    /**
     * The map is static, so every caller of getImageList gets this same instance for the life of
     * the process.
     */
    static HashMap<Integer, ArrayList<String>> qImageList = new HashMap<Integer, ArrayList<String>>();
    public static int counter = 1;
    public static HashMap<Integer, ArrayList<String>> getImageList() {
        return qImageList;
    }
    /**
     * Returns true, after logging the user out, only when "success" is false and data.errorCode
     * equals 401. getBoolean throws JSONException if "success" is absent, and other failures
     * return false.
     */
    public boolean CheckUnauthorizedLogin(JSONObject data)throws JSONException{
        Boolean status = data.getBoolean("success");
        if(status==false){
            if(data.has("data")){
                JSONObject dataInfo = data.getJSONObject("data");
                if(dataInfo.has("errorCode")&&dataInfo.getInt("errorCode")==401){
                    SessionManager session = new SessionManager(App.this);
                    session.logoutUser();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationData = new ApplicationData(getApplicationContext());

        Context context = getApplicationContext();

        Map<String, String> data = new HashMap<>();
        data.put("gozo", "cabs");

        SpectrumSoLoader.init(this);

    }


}
