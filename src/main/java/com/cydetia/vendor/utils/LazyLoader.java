package com.cydetia.vendor.utils;

import android.widget.AbsListView;

public abstract class LazyLoader implements AbsListView.OnScrollListener {

	/*
	 * Number of items from the end of the list at which loading more is
	 * triggered.
	 */
	private int threshold;
	/**
	 * Defaults to true. When true, the listener waits for the list to grow
	 * after a load request. When false, it is ready to trigger the next load.
	 */

	@SuppressWarnings("unused")
	private boolean loading = true;

	@SuppressWarnings("unused")
	private int previousTotal = 0;

	public LazyLoader() {
	}

	public LazyLoader(int threshold) {
		this.threshold = threshold;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (loading) {
			if (totalItemCount > previousTotal) {
				// The flag clears only after the list reports more items than at the last load, so
				// each load request fires at most once per growth.
				loading = false;
				previousTotal = totalItemCount;
			}
		}

		// With threshold 5 and 40 items, a load fires once the last visible position reaches 35.
		if (!loading
				&& (firstVisibleItem + visibleItemCount) >= totalItemCount
						- threshold) {
			/*
			 * Do this so we don't continually add more while a load is
			 * pending.
			 */
			loading = true;

			loadMore(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	public abstract void loadMore(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount);
}
