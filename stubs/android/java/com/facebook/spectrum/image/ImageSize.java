// Stand-in for com.facebook.spectrum.image.ImageSize (Facebook Spectrum): a width and height in pixels.
package com.facebook.spectrum.image;

public class ImageSize {

    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
