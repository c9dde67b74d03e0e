// Stand-in for com.facebook.spectrum.SpectrumSoLoader (Facebook Spectrum): loads Spectrum's native
// libraries in the real library. The stand-in transcodes with Android's Bitmap codecs, so there is
// nothing to load.
package com.facebook.spectrum;

import android.content.Context;
import android.util.Log;

public final class SpectrumSoLoader {

    private SpectrumSoLoader() {
    }

    public static void init(Context context) {
        Log.d("Spectrum", "SoLoader: no native libraries, Android's Bitmap codecs are used");
    }
}
