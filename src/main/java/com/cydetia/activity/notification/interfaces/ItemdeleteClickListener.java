/*
 * Callback contract that reports a delete-style click on the item at an int position.
 */
package com.cydetia.activity.notification.interfaces;

public interface ItemdeleteClickListener {
    public void onClick(int position);
}
