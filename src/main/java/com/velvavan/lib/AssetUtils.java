package com.velvavan.lib;

import android.content.res.AssetManager;

import java.io.IOException;

/**
 * Asset folder helpers for Database.
 */
public class AssetUtils {

    /**
     * File names (without the folder) in the asset folder dir; empty when the folder is missing.
     */
    public static String[] list(String dir, AssetManager assetManager) throws IOException {
        String[] names = assetManager.list(dir);
        return names == null ? new String[0] : names;
    }
}
