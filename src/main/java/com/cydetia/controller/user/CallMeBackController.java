/*
 * Submits a call-me-back request to the vendor service without a session ID and returns the
 * server's reply to the caller as a JSON string. callmeback registers the activity and callback
 * name, then queues the request through process under the handler name callmebackResponse. That
 * handler serializes a non-null body with Gson and forwards it through triggerMethod.
 */
package com.cydetia.controller.user;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galrarel.lib.components.BaseController;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.ReturnSet;
import com.galrarel.lib.components.ServiceGenerator;
import com.galrarel.lib.components.SessionManager;
import com.galrarel.lib.service.vendor.VendorServices;

import gozo.com.vendor.Callmebackrequest;

import retrofit2.Call;
import retrofit2.Response;

public class CallMeBackController extends BaseController {


    public CallMeBackController(Context ctx) {
        super(ctx);
    }

    public <T> void callmeback(Activity activity, String callbackMethodName, Callmebackrequest callmebackrequest) {

        new SessionManager(_context.getApplicationContext());

        triggerOnComplete(activity, callbackMethodName);
        Call<ReturnSet<JsonObject>> result = ServiceGenerator.createService(VendorServices.class, _context, null).storecmbUnsignedVendor(callmebackrequest);
        GLogger.debug(callmebackrequest);
        // Must match the name of the handler method below, which receives the call, its response
        // and any throwable.
        process(result, "callmebackResponse");
    }

    public <T> void callmebackResponse(final Call<ReturnSet<JsonObject>> call, final Response<ReturnSet<JsonObject>> response, final Throwable t) throws Exception {

        if (t != null) {
            GLogger.error(t);
        } else {
            GLogger.info(response.body());
            // A failed call or an empty body is only logged; neither reaches triggerMethod here.
            if (response.body() != null) {
                Gson gson = new Gson();
                String mappedResult = gson.toJson(response.body());
                Object[] paramameters = {mappedResult};
                Class[] parameterType = {String.class};
                triggerMethod(parameterType, paramameters);
            } else {
                GLogger.error(t);
            }
        }
    }
}
