/*
 * Reads configuration from the app's manifest meta-data, caching the ApplicationInfo and its
 * meta-data Bundle in static fields after the first lookup, and offers string accessors for named
 * keys. The base URL prefers a host stored in the session and falls back to the manifest value. A
 * settable Class field records which EntityModel subclass the app uses, defaulting to EntityModel
 * itself.
 */
package com.galrarel.lib.components;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ApplicationData {
    private static ApplicationInfo _app;
    private static Bundle _bundle;
    private static Class entityModel = EntityModel.class;

    public static Bundle getBundleData(Context context) {
        return getBundleData( context, false);
    }

    /**
     * Reloading re-reads only the metaData of the cached ApplicationInfo, because getInfo never
     * refreshes _app once it is set.
     */
    public static Bundle getBundleData(Context context, boolean reload) {
        if (_bundle == null || reload) {
            ApplicationInfo appInfo = getInfo(context);
            _bundle = appInfo.metaData;
        }
        return _bundle;
    }

    public static <T extends EntityModel> Class<T> getEntityModel() {
        return entityModel;
    }

    public static <T extends EntityModel> void setEntityModel(Class<T> entityModel) {
        ApplicationData.entityModel = entityModel;
    }

    public static ApplicationInfo getInfo(Context context) {
        // On NameNotFoundException the stack trace is printed and null is returned; _app stays
        // null, so the next call tries the lookup again.
        if (_app == null) {
            try {
                String pkgName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();

                _app = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return _app;
    }

    public static Object get(Context context, String key) {
        return ApplicationData.getBundleData(context).get(key);
    }

    public static String getString(Context context, String key) {
       // String.valueOf turns a missing key into the text "null" rather than a null reference.
       return String.valueOf(ApplicationData.get(context, key));
    }

    public static String getBaseURL(Context context) {
        SessionManager mSession = SessionManager.getInstance(context);
        String baseURL = mSession.getHostURL();
        if ("".equals(baseURL)) {
            baseURL = ApplicationData.getString(context,"app.baseURL");
        }
        return baseURL;
    }

    public static String getVersion(Context context) {
        return ApplicationData.getString(context,"app.version");
    }

    public static String getLoginActivityName(Context context) {
        return ApplicationData.getString(context,"app.activity.login");
    }
}
