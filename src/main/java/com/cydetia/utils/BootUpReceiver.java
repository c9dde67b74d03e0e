/*
 * Opens SplashScreenActivity for every broadcast it receives, without checking the intent's
 * action. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity.
 */
package com.cydetia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydetia.activity.SplashScreenActivity;

public class BootUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
            Intent i = new Intent(context, SplashScreenActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
    }
}
