/*
 * A ListView that, whenever its size changes, sets its own layout height to the summed height of
 * every adapter row plus the dividers between them, so all rows fit without the list scrolling;
 * the static helper does the measuring and works on any ListView.
 */
package com.cydetia.utils.Queue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

public class ExpandedListView extends ListView
{
    public ExpandedListView(Context context)
    {
        super(context);
    }

    public ExpandedListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w,int h,int oldw,int oldh){
        super.onSizeChanged(w, h, oldw, oldh);

                setListViewHeightBasedOnChildren(this);


    }
    public static void setListViewHeightBasedOnChildren(ListView oListView) {
                Adapter oListAdapter = oListView.getAdapter();
                if (oListAdapter == null) {
                    // pre-condition
                    return;
                }

                int totalHeight = 0;

                // Rows may be as wide as the list but no wider, and their height is unbounded so
                // wrapped text is counted in full.
                int widthSpec = MeasureSpec.makeMeasureSpec(oListView.getWidth(), MeasureSpec.AT_MOST);

                for (int i = 0; i < oListAdapter.getCount(); i++) {
                    // A null convertView makes the adapter build a fresh row for measuring; null
                    // rows add nothing.
                    View listItem = oListAdapter.getView(i, null, oListView);
                    if (listItem != null) {
                        listItem.measure(widthSpec, MeasureSpec.UNSPECIFIED);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                }

                ViewGroup.LayoutParams params = oListView.getLayoutParams();
                // Dividers fall only between rows: three 40px rows with a 2px divider give 120 +
                // 2*2 = 124; an empty adapter gives 0 because max clamps -1 to 0.
                params.height = totalHeight + (oListView.getDividerHeight() * Math.max(0, oListAdapter.getCount() - 1));

                oListView.setLayoutParams(params);
                oListView.requestLayout();
            }
}
