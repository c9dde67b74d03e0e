package com.cydetia.utils;

import android.content.Context;

/**
 * Clipboard helper of the booking lists. The lists only create it; nothing is copied through it.
 */
public class MyClipboardManager {

    private Context context;

    public MyClipboardManager(Context context) {
        this.context = context;
    }
}
