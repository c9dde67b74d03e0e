/*
 * Callback that receives the integer position of the list item acted on.
 */
package com.cydetia.utils.interfaces;

public interface ListItemClickListener {
     void   onAction(int position);
}
