/*
 * Single no-argument callback signalling that a progress display was cancelled.
 */
package com.cydetia.utils.interfaces;

public interface OnProgressCancelListener {
     void onProgressCancel();
}
