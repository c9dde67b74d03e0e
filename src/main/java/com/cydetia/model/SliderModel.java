package com.cydetia.model;

import android.graphics.drawable.Drawable;

/**
 * One banner of the dashboard slider: an image and an optional caption.
 */
public class SliderModel {
    Drawable image;
    String text;

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }
}
