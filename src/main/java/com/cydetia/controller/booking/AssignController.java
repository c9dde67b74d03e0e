/*
 * Sends an assign-booking request for the current session and relays the server's reply. The
 * request method passes the caller and its String to triggerOnComplete, posts the AssignBooking
 * through gnowAssign, and names requestAssignResponse as the handler. That handler serializes the
 * reply body to a JSON string and passes it to triggerMethod.
 */
package com.cydetia.controller.booking;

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

import gozo.com.booking.AssignBooking;

import retrofit2.Call;
import retrofit2.Response;

public class AssignController extends BaseController {

    public AssignController(Context context) {
        super(context);
    }

    public <T> void assignBookingControllerRequest(Activity obj, String response, AssignBooking Body) {
        // The session ID comes from a SessionManager built on the application context.
        SessionManager device = new SessionManager(this._context.getApplicationContext());
        triggerOnComplete(obj, response);
        GLogger.debug(Body);
        Call<ReturnSet<JsonObject>> callDetail = ServiceGenerator
                .createService(VendorServices.class, _context, null)
                .gnowAssign(device.getSessionID(), 1, Body);
        process(callDetail, "requestAssignResponse");
    }

    public <T> void requestAssignResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
        // A Throwable means the call failed, and it is only logged. A reply without a body fires
        // no callback.
        if (t != null) {
            GLogger.error(t);
        } else if (response.body() != null) {
            GLogger.debug(response.body());
            // The Class array and the Object array line up: one String parameter carrying the
            // whole ReturnSet as JSON.
            triggerMethod(new Class[]{String.class}, new Object[]{new Gson().toJson(response.body())});
        } else {
            GLogger.error(t);
        }
    }


}
