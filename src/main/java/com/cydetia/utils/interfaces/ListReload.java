/*
 * Single no-argument callback that the implementer answers by rebuilding its list.
 */
package com.cydetia.utils.interfaces;

public interface ListReload {
     void   reloadList();
}
