/*
 * Callback taking a Firebase RemoteMessage, with the same signature as ChatListener.
 */
package com.cydetia.utils.interfaces;

import com.google.firebase.messaging.RemoteMessage;

public interface IncomingCallListener {
     void msgReceived(RemoteMessage msg);
}
