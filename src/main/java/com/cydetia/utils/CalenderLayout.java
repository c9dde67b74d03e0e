/*
 * A plain LinearLayout with only a Context constructor, so it can be created in code but not
 * inflated from XML.
 */
package com.cydetia.utils;

import android.content.Context;
import android.widget.LinearLayout;

public class CalenderLayout extends LinearLayout {

    public CalenderLayout(Context context) {
        super(context);
    }
}
