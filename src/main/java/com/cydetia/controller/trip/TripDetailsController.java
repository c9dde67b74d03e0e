/*
 * Sends a trip to the vendor trip-details service and returns the reply to the calling screen as a
 * JSON string. tripDetailsRequest builds the call with the stored session ID and hands it to the
 * base class's process, naming requestTripDetailsResponse as the handler. That handler serializes
 * a non-null body with Gson and passes it to triggerMethod.
 */
package com.cydetia.controller.trip;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galrarel.lib.components.BaseController;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.ReturnSet;
import com.galrarel.lib.components.ServiceGenerator;
import com.galrarel.lib.service.vendor.VendorServices;
import com.cydetia.model.SessionManager;

import gozo.com.booking.Trip;

import retrofit2.Call;
import retrofit2.Response;

public class TripDetailsController extends BaseController {


    public TripDetailsController(Context c) {
        super(c);
    }

    public <T> void tripDetailsRequest(Activity act, String callbackMethodName, Trip trip) {
        SessionManager session = new SessionManager(_context.getApplicationContext());

        // The activity and callback name go to the base class before the call is made, so the
        // handler can later reach the caller through triggerMethod.
        triggerOnComplete(act, callbackMethodName);
        Call<ReturnSet<JsonObject>> gnowBooking = ServiceGenerator.createService(VendorServices.class, _context, null).gnowTripDetails(session.getSessionID(), 1, trip);
        GLogger.debug(trip);
        // This string must match the handler method's name below; renaming either side breaks the
        // link.
        process(gnowBooking, "requestTripDetailsResponse");
    }

    public <T> void requestTripDetailsResponse(final Call<ReturnSet<JsonObject>> call, final Response<ReturnSet<JsonObject>> response, final Throwable t) throws Exception {
        if (t != null) {
            GLogger.error(t);
        } else {
            GLogger.info(response.body());
            // Only a non-null body reaches triggerMethod; a failed call or an empty body is just
            // logged.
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
