/*
 * Reads the flag status and sends snoozes for the current session. gozonowStatusRequest posts an
 * AssignBooking to gozonowFlagStaus, and gozonowSnoozeRequest posts a Trip to gnowSnooze. Each
 * passes its caller to triggerOnComplete first, then gives process the name of its own handler.
 * Each handler forwards a non-null reply body to triggerMethod as a Gson JSON string, and neither
 * request logs its body.
 */
package com.cydetia.controller.gozonow;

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
import gozo.com.booking.Trip;

import retrofit2.Call;
import retrofit2.Response;

public class GozonowStatusController extends BaseController {
    public GozonowStatusController(Context context) {
        super(context);
    }

    public <T> void gozonowStatusRequest(Activity obj, String response, AssignBooking asb) {
        SessionManager device = new SessionManager(this._context.getApplicationContext());

        // The caller and String reach triggerOnComplete before the service is created.
        triggerOnComplete(obj, response);
        Call<ReturnSet<JsonObject>> callDetail = ServiceGenerator
                .createService(VendorServices.class, _context, null)
                .gozonowFlagStaus(device.getSessionID(), 1, asb);
        process(callDetail, "gozonowStatusResponse");
    }

    /**
     * A failure is only logged, and a reply with no body fires no callback.
     */
    public <T> void gozonowStatusResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
        if (t != null) {
            GLogger.error(t);
        } else if (response.body() != null) {
            triggerMethod(new Class[]{String.class}, new Object[]{new Gson().toJson(response.body())});
        } else {
            GLogger.error(t);
        }
    }


    /**
     * Takes a Trip as its body, unlike the status request, which takes an AssignBooking.
     */
    public <T> void gozonowSnoozeRequest(Activity obj, String response, Trip asb) {
        SessionManager device = new SessionManager(this._context.getApplicationContext());

        triggerOnComplete(obj, response);
        Call<ReturnSet<JsonObject>> callDetail = ServiceGenerator
                .createService(VendorServices.class, _context, null)
                .gnowSnooze(device.getSessionID(), 1, asb);
        // The string must match gozonowSnoozeResponse exactly so the reply reaches that handler.
        process(callDetail, "gozonowSnoozeResponse");
    }

    /**
     * Same branching as gozonowStatusResponse: throwable first, then a non-null body passed on as
     * one JSON string.
     */
    public <T> void gozonowSnoozeResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
        if (t != null) {
            GLogger.error(t);
        } else if (response.body() != null) {
            triggerMethod(new Class[]{String.class}, new Object[]{new Gson().toJson(response.body())});
        } else {
            GLogger.error(t);
        }
    }
}
