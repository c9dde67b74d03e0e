// Stand-in for com.facebook.spectrum.logging.SpectrumLogcatLogger (Facebook Spectrum): writes each
// operation to Android's log at the given level.
package com.facebook.spectrum.logging;

import android.util.Log;

import com.facebook.spectrum.SpectrumResult;

public class SpectrumLogcatLogger implements SpectrumLogger {

    private static final String TAG = "Spectrum";
    private final int level;

    public SpectrumLogcatLogger(int level) {
        this.level = level;
    }

    @Override
    public void onStart(Object callerContext, String operation) {
        Log.println(level, TAG, operation + " started (" + callerContext + ")");
    }

    @Override
    public void onEnd(Object callerContext, SpectrumResult result) {
        Log.println(level, TAG, "finished (" + callerContext + "): " + result);
    }

    @Override
    public void onError(Object callerContext, Exception exception) {
        Log.e(TAG, "failed (" + callerContext + ")", exception);
    }
}
