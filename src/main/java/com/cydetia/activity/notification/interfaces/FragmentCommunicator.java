/*
 * Callback contract for handing a single String of data to whatever implements it.
 */
package com.cydetia.activity.notification.interfaces;

public interface FragmentCommunicator {
    public void passData(String data);
}
