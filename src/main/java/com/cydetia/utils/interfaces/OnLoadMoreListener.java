/*
 * Single no-argument callback that the implementer answers by loading further items.
 */
package com.cydetia.utils.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
