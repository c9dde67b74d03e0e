/*
 * A swipe-style control built as a RelativeLayout whose three child views are created in init,
 * which every constructor calls. RelativeLayout draws children in the order they are added, so the
 * button sits over the text and the text sits over the bottom layer. The setters push drawables
 * and text onto those children, and the getters return the stored fields.
 */
package com.galrarel.lib.components.common.layout.custom.swipeButton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Swipe button made of three layers: a bottom layer filling the view, the centred text and the
 * button at the start, which shows the disabled drawable.
 */
public class SwipeButton extends RelativeLayout {

    private View backgroundBottomLayer;
    private TextView centerText;
    private ImageView swipeButtonInner;

    private Drawable buttonBackground;
    private Drawable enabledDrawable;
    private Drawable disabledDrawable;

    public SwipeButton(Context context) {
        super(context);
        init(context);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Added first so it is drawn beneath the text and the button; MATCH_PARENT in both
        // directions makes it cover the whole control.
        backgroundBottomLayer = new View(context);
        addView(backgroundBottomLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        centerText = new TextView(context);
        // Centres the text inside its own bounds, so lines of a multi-line label are centred too.
        centerText.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Places the wrap-content text box in the middle of the control, independent of where the
        // button sits.
        textParams.addRule(CENTER_IN_PARENT, TRUE);
        addView(centerText, textParams);

        swipeButtonInner = new ImageView(context);
        // Height follows the parent, so the button is as tall as the control; its width comes from
        // the drawable it shows.
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // START means the left edge in left-to-right layouts and the right edge in right-to-left
        // ones.
        buttonParams.addRule(ALIGN_PARENT_START, TRUE);
        addView(swipeButtonInner, buttonParams);
    }

    /**
     * Returns the View itself, while the setter below takes only a Drawable for its background.
     */
    public View getBackgroundBottomLayer() {
        return backgroundBottomLayer;
    }

    public void setBackgroundBottomLayer(Drawable drawable) {
        backgroundBottomLayer.setBackground(drawable);
    }

    public Drawable getButtonBackground() {
        return buttonBackground;
    }

    public void setButtonBackground(Drawable buttonBackground) {
        this.buttonBackground = buttonBackground;
        // Kept in the field and applied as the ImageView background, so it is drawn behind the
        // image drawable.
        swipeButtonInner.setBackground(buttonBackground);
    }

    public Drawable getEnabledDrawable() {
        return enabledDrawable;
    }

    public void setEnabledDrawable(Drawable enabledDrawable) {
        this.enabledDrawable = enabledDrawable;
    }

    public Drawable getDisabledDrawable() {
        return disabledDrawable;
    }

    public void setDisabledDrawable(Drawable disabledDrawable) {
        this.disabledDrawable = disabledDrawable;
        // The image shown on the button is the disabled drawable as soon as it is set.
        swipeButtonInner.setImageDrawable(disabledDrawable);
    }

    public void setText(String text) {
        centerText.setText(text);
    }
}
