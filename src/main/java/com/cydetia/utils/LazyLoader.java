/*
 * Scroll listener that calls loadMore once when the end of the list comes within threshold items.
 * It then waits until the item count grows before it can fire again. loading starts as true, so
 * nothing fires until the first batch of items is seen.
 */
package com.cydetia.utils;

import android.widget.AbsListView;

public abstract class LazyLoader implements AbsListView.OnScrollListener {

    private int threshold;

    private boolean loading = true;

    private int previousTotal = 0;

    public LazyLoader() {
        super();
    }

    public LazyLoader(int threshold) {
        super();
        this.threshold = threshold;
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int scrollState) {
        //Do nothing
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Example: with threshold 5, 20 items, and 10 visible from index 6, the check is 16 >= 15,
        // so loadMore fires once.
        if (!loading && (firstVisibleItem + visibleItemCount >= totalItemCount - this.threshold)) {
            loading = true;
            loadMore(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public abstract void loadMore(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
