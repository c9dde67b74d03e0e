// Stand-in for com.facebook.spectrum.plugins.SpectrumPlugin (Facebook Spectrum): a codec Spectrum can
// encode with. Spectrum's plugins are native code; these use Android's own Bitmap encoders.
package com.facebook.spectrum.plugins;

import android.graphics.Bitmap;

import com.facebook.spectrum.image.EncodedImageFormat;

public class SpectrumPlugin {

    public final EncodedImageFormat format;
    public final Bitmap.CompressFormat compressFormat;

    public SpectrumPlugin(EncodedImageFormat format, Bitmap.CompressFormat compressFormat) {
        this.format = format;
        this.compressFormat = compressFormat;
    }
}
