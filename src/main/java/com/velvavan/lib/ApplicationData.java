/*
 * Reads values from the app's own manifest meta-data: the constructor looks up the package's
 * ApplicationInfo once, and each getter reads one key from that shared metaData bundle.
 */
package com.velvavan.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Manifest file reader class<br></br>
 * read meta-data from manifest file
 */
public class ApplicationData {
    Context _context;
    ApplicationInfo applicationInfo;

    public ApplicationData(Context _context) {
        this._context = _context;
        try {
            // GET_META_DATA is needed here; without it the metaData bundle is not filled in and
            // the getters would find nothing.
            applicationInfo = _context.getPackageManager().getApplicationInfo(
                    this._context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the exception is only printed and applicationInfo stays null, so each
            // getter then throws NullPointerException.
            e.printStackTrace();
        }
    }

    /**
     * @return server link value from manifest i.e [meta-data hostName]
     */
    public String getHostName() {
        // Bundle.getString returns null when the key is absent.
        return applicationInfo.metaData.getString("hostName");
    }

    public String getDataPath() {
        return applicationInfo.metaData.getString("dataPath");
    }

    public boolean getPayuMode() {
        // Bundle.getBoolean returns false when the key is absent, so a missing entry reads as off.
        return applicationInfo.metaData.getBoolean("payuPaymentMode");
    }

    public boolean isSSLUrl() {
        return applicationInfo.metaData.getBoolean("isSSLUrl");
    }

    public String getCertificateName() {
        return applicationInfo.metaData.getString("certificateName");
    }

    public boolean isDebugMode() {
        return applicationInfo.metaData.getBoolean("debugmode");
    }

    public String getVerifyHostName() {
        return applicationInfo.metaData.getString("verifyHostName");
    }

    public boolean getEBS_Mode() {
        return applicationInfo.metaData.getBoolean("ebsPaymentMode");
    }

    public boolean getDebugData() {
        return applicationInfo.metaData.getBoolean("debugData");
    }

    public String getBackupPath() {
        return applicationInfo.metaData.getString("backupPath");
    }


}
