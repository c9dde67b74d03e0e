/*
 * Two request/response pairs for declining a booking. DeclineControllerRequest posts an
 * AssignBooking through gnowDeny, and declineReasonRequest fetches the reasons through
 * gnowDenyReasons with no body. Each request first passes its caller and String to
 * triggerOnComplete, then hands the call to process with the name of its matching handler. That
 * handler turns the reply body into a JSON string for triggerMethod. Both requests take a plain
 * Context as caller, not an Activity.
 */
package com.cydetia.controller.booking;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galrarel.lib.components.BaseController;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.ReturnSet;
import com.galrarel.lib.components.ServiceGenerator;
import com.galrarel.lib.service.vendor.VendorServices;
import com.cydetia.model.SessionManager;

import gozo.com.booking.AssignBooking;

import retrofit2.Call;
import retrofit2.Response;

public class DeclineBookingController extends BaseController {

    public DeclineBookingController(Context context) {
        super(context);
    }

    public <T> void DeclineControllerRequest(Context obj, String response, AssignBooking Body) {
        SessionManager device = new SessionManager(this._context.getApplicationContext());

        // triggerOnComplete runs before the call is built, so it has already run even if creating
        // the service throws.
        triggerOnComplete(obj, response);
        GLogger.debug(Body);
        Call<ReturnSet<JsonObject>> callDetail = ServiceGenerator
                .createService(VendorServices.class, _context, null)
                .gnowDeny(device.getSessionID(), 1, Body);
        process(callDetail, "declineResponse");
    }

    public <T> void declineResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
        if (t != null) {
            GLogger.error(t);
        } else {
            // The body goes to the logger before the null check, so an empty reply is logged as
            // well.
            GLogger.info(response.body());
            if (response.body() != null) {
                triggerMethod(new Class[]{String.class}, new Object[]{new Gson().toJson(response.body())});
            } else {
                GLogger.error(t);
            }
        }
    }

    public <T> void declineReasonRequest(Context obj, String response) {
        SessionManager device = new SessionManager(this._context.getApplicationContext());

        triggerOnComplete(obj, response);
        // The reasons request carries only the session ID and the constant 1, with no request
        // body.
        Call<ReturnSet<JsonObject>> callDetail = ServiceGenerator
                .createService(VendorServices.class, _context, null)
                .gnowDenyReasons(device.getSessionID(), 1);

        process(callDetail, "declineReasonResponse");
    }

    /**
     * Uses the same branching as declineResponse: the throwable is checked first, then the body,
     * and only a non-null body reaches triggerMethod.
     */
    public <T> void declineReasonResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
        if (t != null) {
            GLogger.error(t);
        } else {
            GLogger.info(response.body());
            if (response.body() != null) {
                triggerMethod(new Class[]{String.class}, new Object[]{new Gson().toJson(response.body())});
            } else {
                GLogger.error(t);
            }
        }
    }

}
