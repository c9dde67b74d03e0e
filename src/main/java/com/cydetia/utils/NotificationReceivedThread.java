/*
 * Runnable that hands a stored read request to NotificationInboxController. It passes the
 * application context and handleReadResponse as the callback name, so the call can be posted to
 * run off the caller's thread.
 */
package com.cydetia.utils;

import android.content.Context;

import com.cydetia.controller.gozonow.notification.NotificationInboxController;

import gozo.com.common.Notificationreadrequest;

public class NotificationReceivedThread implements Runnable {
    Context context;
    Notificationreadrequest nreq;

    public NotificationReceivedThread(Context con, Notificationreadrequest readRquest) {
        this.context = con;
        this.nreq = readRquest;
    }

    @Override
    public void run() {

        NotificationInboxController.getInstance(context, NotificationInboxController.class).Notificationread(context.getApplicationContext(), "handleReadResponse", nreq);
    }
}
