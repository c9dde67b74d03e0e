/*
 * Maps HTTP status codes onto coarse ranges and, when constructed, looks up the activity instance
 * whose class name the manifest configures as the login screen.
 */
package com.galrarel.lib.components;

import android.app.Activity;
import android.content.Context;

import com.galrarel.lib.http.HttpStatusCodeRange;

import retrofit2.HttpException;

public class APIErrorHandler {
    private final Context _context = null;
    private Activity _loginActivity = null;

    public APIErrorHandler(Context context) {
        this._loginActivity = GUtil.getActivityInstance(ApplicationData.getLoginActivityName(context));
    }

    /**
     * Bounds are half-open: 200–299 is success, 400–499 is client error and 500–599 is server
     * error. Any other code, such as 302 or 600, yields UNKNOWN.
     */
    public static HttpStatusCodeRange getRange(int code) {
        if(code >= 200 && code < 300) return HttpStatusCodeRange.SUCCESS_RANGE;
        if(code >= 400 && code < 500) return HttpStatusCodeRange.CLIENT_ERROR_RANGE;
        if(code >= 500 && code < 600) return HttpStatusCodeRange.SERVER_ERROR_RANGE;
        return HttpStatusCodeRange.UNKNOWN;
    }

    public void execute(Throwable apiError) {
        HttpException httpException = ( HttpException ) apiError;
    }

    public void forbiddenkError() {

    }

    public void networkError() {

    }

    public void unauthorizedError() {

    }

    public void serverError() {

    }

}
