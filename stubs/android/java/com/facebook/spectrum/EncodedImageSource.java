// Stand-in for com.facebook.spectrum.EncodedImageSource (Facebook Spectrum): the encoded input image.
package com.facebook.spectrum;

import java.io.InputStream;

public class EncodedImageSource {

    final InputStream inputStream;

    private EncodedImageSource(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public static EncodedImageSource from(InputStream inputStream) {
        return new EncodedImageSource(inputStream);
    }
}
