/*
 * Callback that receives one string result once asynchronous work finishes.
 */
package com.cydetia.utils.interfaces;

public interface AsynResponse {
    void processFinishWithAsync(String output);
}
