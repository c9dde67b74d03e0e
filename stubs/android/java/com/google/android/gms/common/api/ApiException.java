// Stand-in for com.google.android.gms.common.api.ApiException (Google Play services base): the failure
// of a Play services call with its status code (e.g. 12501, sign-in cancelled).
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
