/*
 * Lists drivers for a booking and submits a driver link. GnowDriveListControllerRequest posts an
 * AssignBooking through gnowDriverList, and checkLinkDriverRequest posts a Driver through
 * linkDriver. Both pass the name GnowDriveListControllerResponse to process, so both replies are
 * logged and forwarded to triggerMethod as one JSON string. checkLinkedDriverResponse repeats that
 * handler's logic.
 */
package com.cydetia.controller.driver;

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
import gozo.com.driver.Driver;

import retrofit2.Call;
import retrofit2.Response;

public class DriveListController extends BaseController {

    public DriveListController(Context context) {
        super(context);
    }

    public <T> void GnowDriveListControllerRequest(Activity obj, String response, AssignBooking Body) {
        SessionManager device = new SessionManager(this._context.getApplicationContext());

        // triggerOnComplete is given the caller before the request is built or logged.
        triggerOnComplete(obj, response);
        GLogger.debug(Body);
        Call<ReturnSet<JsonObject>> callDetail = ServiceGenerator
                .createService(VendorServices.class, _context, null)
                .gnowDriverList(device.getSessionID(), 1, Body);
        process(callDetail, "GnowDriveListControllerResponse");
    }

    public <T> void GnowDriveListControllerResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
        if (t != null) {
            GLogger.error(t);
        } else {
            // The body is logged before the null check, so a reply without a body still reaches
            // the log.
            GLogger.info(response.body());
            if (response.body() != null) {
                // One String parameter type is matched by one Gson-serialized ReturnSet argument.
                triggerMethod(new Class[]{String.class}, new Object[]{new Gson().toJson(response.body())});
            } else {
                GLogger.error(t);
            }
        }
    }

    public <T> void checkLinkDriverRequest(Activity obj, String response, Driver asb) {
        SessionManager device = new SessionManager(this._context.getApplicationContext());

        triggerOnComplete(obj, response);
        GLogger.debug(asb);
        Call<ReturnSet<JsonObject>> callDetail = ServiceGenerator
                .createService(VendorServices.class, _context, null)
                .linkDriver(device.getSessionID(), 1, asb);
        // Uses the same handler name as the list request, so link replies arrive through the list
        // callback.
        process(callDetail, "GnowDriveListControllerResponse");

    }

    /**
     * Throwables are only logged, and only a non-null body reaches triggerMethod.
     */
    public <T> void checkLinkedDriverResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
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
