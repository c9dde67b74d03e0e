/*
 * Makes a floating action button that can be dragged inside its parent while a short touch still
 * acts as a click. Every constructor ends in init, which registers the button as its own touch
 * listener, so onTouch sees the whole gesture. ACTION_DOWN stores the finger's raw screen position
 * and the offset from it to the button's corner; ACTION_MOVE reuses that offset to place the
 * button, and ACTION_UP compares the end position with the stored start to tell a tap from a drag.
 */
package com.cydetia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A floating action button that the user can drag anywhere inside its parent. A touch that
 * moves less than CLICK_DRAG_TOLERANCE pixels counts as a tap and runs the click listener.
 */
public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {

    /**
     * Measured in pixels and checked per axis: a lift 9 px right and 9 px down is a tap, while 10
     * px on either axis is a drag.
     */
    private final static float CLICK_DRAG_TOLERANCE = 10;

    private float downRawX, downRawY;
    private float dX, dY;

    public MovableFloatingActionButton(Context context) {
        super(context);
        init();
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downRawX = motionEvent.getRawX();
            downRawY = motionEvent.getRawY();
            // The offset keeps the button from jumping so that its corner sits under the finger.
            // Example: button at x 100 and finger at raw x 130 give dX -30, so a move to raw x 180
            // places the button at 150.
            dX = view.getX() - downRawX;
            dY = view.getY() - downRawY;
            return true;

        } else if (action == MotionEvent.ACTION_MOVE) {
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();

            View viewParent = (View) view.getParent();
            int parentWidth = viewParent.getWidth();
            int parentHeight = viewParent.getHeight();

            // The button is kept inside the parent, margins included.
            float newX = motionEvent.getRawX() + dX;
            newX = Math.max(layoutParams.leftMargin, newX);
            // Example: with parent width 1000, button width 150 and margins of 16, x stays between
            // 16 and 834.
            newX = Math.min(parentWidth - viewWidth - layoutParams.rightMargin, newX);

            float newY = motionEvent.getRawY() + dY;
            newY = Math.max(layoutParams.topMargin, newY);
            newY = Math.min(parentHeight - viewHeight - layoutParams.bottomMargin, newY);

            // A zero duration moves the button at once on each event, with no visible animation.
            view.animate()
                    .x(newX)
                    .y(newY)
                    .setDuration(0)
                    .start();
            return true;

        } else if (action == MotionEvent.ACTION_UP) {
            float upDX = motionEvent.getRawX() - downRawX;
            float upDY = motionEvent.getRawY() - downRawY;

            if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE) {
                // Hardly moved: a tap.
                return performClick();
            } else {
                // A drag: consumed, no click.
                return true;
            }

        } else {
            // Other actions go to the button's default touch handling.
            return super.onTouchEvent(motionEvent);
        }
    }
}
