// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging):
// the base of the app's messaging service. FCM can't reach this machine, so pushes come from the
// device launcher, which creates the service and calls onMessageReceived(RemoteMessage) with the
// message data (RemoteMessage.Builder(...).setData(map).build()).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
