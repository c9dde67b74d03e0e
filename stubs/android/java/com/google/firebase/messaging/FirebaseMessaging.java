// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging).
// The FCM server can't be had here: the registration token is made on the device (random, in the
// FCM token format "<22-char instance id>:APA91b<134 chars>") and kept in this app's prefs until
// deleteToken; the tasks it returns are already complete. The prefs are those of the process's
// Application (what the Firebase app of the real library holds). Messages are delivered by the device
// launcher calling the app's FirebaseMessagingService.onMessageReceived (see RemoteMessage.Builder).
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseMessaging {

    private static final String PREFS = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SharedPreferences prefs;

    private FirebaseMessaging(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseMessaging getInstance() {
        return new FirebaseMessaging(currentApplication());
    }

    public Task<String> getToken() {
        synchronized (FirebaseMessaging.class) {
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = randomId(16).substring(0, 22) + ":APA91b" + randomId(101).substring(0, 134);
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
            return Tasks.forResult(token);
        }
    }

    public Task<Void> deleteToken() {
        synchronized (FirebaseMessaging.class) {
            prefs.edit().remove(KEY_TOKEN).commit();
        }
        return Tasks.forResult(null);
    }

    /** The Application of this process, as Android's ActivityThread knows it. */
    private static Context currentApplication() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                return app;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("FirebaseMessaging: no application context", e);
        }
        throw new IllegalStateException("FirebaseMessaging: the application is not created yet");
    }

    private static String randomId(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        return Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
