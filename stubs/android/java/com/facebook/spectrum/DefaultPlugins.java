// Stand-in for com.facebook.spectrum.DefaultPlugins (Facebook Spectrum; its native default plugins are
// not served): the encoders Android's Bitmap offers, JPEG, PNG and WebP. No GIF encoder, as Android
// has none.
package com.facebook.spectrum;

import android.graphics.Bitmap;

import com.facebook.spectrum.image.EncodedImageFormat;
import com.facebook.spectrum.plugins.SpectrumPlugin;

public final class DefaultPlugins {

    private DefaultPlugins() {
    }

    @SuppressWarnings("deprecation")
    public static SpectrumPlugin[] get() {
        return new SpectrumPlugin[]{
                new SpectrumPlugin(EncodedImageFormat.JPEG, Bitmap.CompressFormat.JPEG),
                new SpectrumPlugin(EncodedImageFormat.PNG, Bitmap.CompressFormat.PNG),
                new SpectrumPlugin(EncodedImageFormat.WEBP, Bitmap.CompressFormat.WEBP),
        };
    }
}
