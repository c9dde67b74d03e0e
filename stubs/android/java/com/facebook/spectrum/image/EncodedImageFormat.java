// Stand-in for com.facebook.spectrum.image.EncodedImageFormat (Facebook Spectrum): the file format of
// an encoded image.
package com.facebook.spectrum.image;

public class EncodedImageFormat {

    public static final EncodedImageFormat JPEG = new EncodedImageFormat("jpeg");
    public static final EncodedImageFormat PNG = new EncodedImageFormat("png");
    public static final EncodedImageFormat GIF = new EncodedImageFormat("gif");
    public static final EncodedImageFormat WEBP = new EncodedImageFormat("webp");

    public final String identifier;

    private EncodedImageFormat(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EncodedImageFormat && identifier.equals(((EncodedImageFormat) o).identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public String toString() {
        return identifier;
    }
}
