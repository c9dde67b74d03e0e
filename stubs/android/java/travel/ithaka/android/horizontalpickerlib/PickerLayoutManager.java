// Stand-in for travel.ithaka.android.horizontalpickerlib.PickerLayoutManager (Horizontal Picker
// library, not served by any registry): a LinearLayoutManager that shrinks (and, with changeAlpha,
// fades) the items the farther they are from the middle of the list, as a picker wheel does. An
// item at the middle has full size; at scaleDownDistance x half the list's extent or farther it is
// scaled by (1 - scaleDownBy).
package travel.ithaka.android.horizontalpickerlib;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PickerLayoutManager extends LinearLayoutManager {

    private float scaleDownBy = 0.66f;
    private float scaleDownDistance = 0.9f;
    private boolean changeAlpha = true;

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setChangeAlpha(boolean changeAlpha) {
        this.changeAlpha = changeAlpha;
    }

    public void setScaleDownBy(float scaleDownBy) {
        this.scaleDownBy = scaleDownBy;
    }

    public void setScaleDownDistance(float scaleDownDistance) {
        this.scaleDownDistance = scaleDownDistance;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        if (getOrientation() == HORIZONTAL) {
            scaleChildren();
        }
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        if (getOrientation() == VERTICAL) {
            scaleChildren();
        }
        return scrolled;
    }

    private void scaleChildren() {
        boolean horizontal = getOrientation() == HORIZONTAL;
        float middle = (horizontal ? getWidth() : getHeight()) / 2f;
        float reach = scaleDownDistance * middle;
        if (reach <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMiddle = horizontal
                    ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            float distance = Math.min(reach, Math.abs(middle - childMiddle));
            float scale = 1f - scaleDownBy * distance / reach;
            child.setScaleX(scale);
            child.setScaleY(scale);
            if (changeAlpha) {
                child.setAlpha(scale);
            }
        }
    }
}
