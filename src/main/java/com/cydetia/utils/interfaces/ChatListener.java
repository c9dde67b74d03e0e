/*
 * Callback that is handed a Firebase Cloud Messaging RemoteMessage by its caller.
 */
package com.cydetia.utils.interfaces;

import com.google.firebase.messaging.RemoteMessage;

public interface ChatListener {
     void msgReceived(RemoteMessage msg);
}
