// Stand-in for com.facebook.spectrum.logging.SpectrumLogger (Facebook Spectrum): hears each operation.
package com.facebook.spectrum.logging;

import com.facebook.spectrum.SpectrumResult;

public interface SpectrumLogger {

    void onStart(Object callerContext, String operation);

    void onEnd(Object callerContext, SpectrumResult result);

    void onError(Object callerContext, Exception exception);
}
