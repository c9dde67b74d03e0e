/*
 * Fetches the cab list for a booking and checks whether a vehicle can be linked.
 * GnowCabListControllerRequest posts an AssignBooking through gnowCabList, and linkVehicleRequest
 * posts a Cab through checkLinkingVehicle. Both name GnowCabListControllerResponse as their
 * handler, so replies from both endpoints reach the caller through the same triggerMethod path as
 * a JSON string. louRequiredResponse has the same handler shape and logic.
 */
package com.cydetia.controller.cab;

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
import gozo.com.cab.Cab;

import retrofit2.Call;
import retrofit2.Response;

public class CabListController extends BaseController {

    public CabListController(Context context) {
        super(context);
    }

    public <T> void GnowCabListControllerRequest(Activity obj, String response, AssignBooking Body) {
        SessionManager device = new SessionManager(this._context.getApplicationContext());

        // The caller and its String go to triggerOnComplete before the network call is created.
        triggerOnComplete(obj, response);
        GLogger.debug(Body);
        Call<ReturnSet<JsonObject>> callDetail = ServiceGenerator
                .createService(VendorServices.class, _context, null)
                .gnowCabList(device.getSessionID(), 1, Body);
        process(callDetail, "GnowCabListControllerResponse");
    }

    /**
     * A Throwable is only logged. Otherwise a non-null body is serialized with Gson, so the
     * receiver gets the whole ReturnSet as one string, not just its data.
     */
    public <T> void GnowCabListControllerResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
        if (t != null) {
            GLogger.error(t);
        } else if (response.body() != null) {
            triggerMethod(new Class[]{String.class}, new Object[]{new Gson().toJson(response.body())});
        } else {
            GLogger.error(t);
        }
    }

    public <T> void linkVehicleRequest(Activity obj, String response, Cab Body) {
        SessionManager device = new SessionManager(this._context.getApplicationContext());

        triggerOnComplete(obj, response);
        GLogger.debug(Body);
        Call<ReturnSet<JsonObject>> callDetail = ServiceGenerator
                .createService(VendorServices.class, _context, null)
                .checkLinkingVehicle(device.getSessionID(), 1, Body);
        // Passes the cab-list handler name, so a link-check reply is delivered exactly like a
        // cab-list reply, and the receiver tells them apart by content.
        process(callDetail, "GnowCabListControllerResponse");
    }

    /**
     * Matches GnowCabListControllerResponse branch for branch: failures are logged, and a null
     * body fires no callback.
     */
    public <T> void louRequiredResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
        if (t != null) {
            GLogger.error(t);
        } else if (response.body() != null) {
            triggerMethod(new Class[]{String.class}, new Object[]{new Gson().toJson(response.body())});
        } else {
            GLogger.error(t);
        }
    }

}
