// Stand-in for com.paytm.pgsdk.Log (Paytm payment SDK, not served by any registry): the SDK's log
// helper that one screen imports; it writes to Android's log.
package com.paytm.pgsdk;

public final class Log {

    private Log() {
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
