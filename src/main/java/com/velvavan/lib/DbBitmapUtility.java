package com.velvavan.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Converts image bytes (as stored in a blob or passed in a bundle) back to a Bitmap.
 */
public class DbBitmapUtility {

    public static Bitmap getImage(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
