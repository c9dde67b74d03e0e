/*
 * Gives a RecyclerView a swipe-left gesture and paints what shows behind a row while it is swiped.
 * getMovementFlags allows no dragging and only left swipes, onMove refuses any reorder, and
 * onChildDraw runs on each frame of the swipe to paint the red band and the icon. The band and the
 * icon are created once and reused for every row and frame.
 */
package com.cydetia.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe a row to the left to delete it. While the row moves, a red band with a delete icon shows
 * behind it. What a swipe does is left to the subclass's onSwiped.
 */
public abstract class SwipeToDeleteCallback extends ItemTouchHelper.Callback {

    private final ColorDrawable background = new ColorDrawable(Color.parseColor("#b80f0a"));
    private final Drawable deleteDrawable;

    public SwipeToDeleteCallback(Context context) {
        deleteDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_delete);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The first argument, 0, turns dragging off; the second allows swiping to the left only.
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false reports that no item moved.
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The superclass moves the row by dX; the band and icon are then drawn on the same canvas.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        int itemHeight = itemView.getHeight();

        // dX is negative during a left swipe, so the band reaches back from the row's right edge
        // by the swiped distance; right edge 1080 with dX -200 gives a band from 880 to 1080.
        background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        background.draw(c);

        // ContextCompat.getDrawable can return null, and then only the band is drawn.
        if (deleteDrawable != null) {
            int iconHeight = deleteDrawable.getIntrinsicHeight();
            int iconWidth = deleteDrawable.getIntrinsicWidth();
            int iconTop = itemView.getTop() + (itemHeight - iconHeight) / 2;
            // The side margin equals the vertical gap, so the icon sits as far from the right edge
            // as from the top and bottom of the row.
            int iconMargin = (itemHeight - iconHeight) / 2;
            int iconLeft = itemView.getRight() - iconMargin - iconWidth;
            int iconRight = itemView.getRight() - iconMargin;
            deleteDrawable.setBounds(iconLeft, iconTop, iconRight, iconTop + iconHeight);
            deleteDrawable.draw(c);
        }
    }
}
