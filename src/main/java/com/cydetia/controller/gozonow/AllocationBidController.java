/*
 * Three bid-allocation calls share one pattern. Each notifies the caller via triggerOnComplete,
 * builds the request with the session ID, and hands it to process with the name of its own
 * handler. That handler forwards a non-null body to triggerMethod as a JSON string.
 * BidControllerRequest sends a Trip to gnowAllocatedBidDetails, BidReadyToGoRequest sends an
 * AssignBooking to gnowReadyToGo, and CBRreuestforbidAllocation sends an AssignBooking to
 * gnowSomeProblemToGo; because each names a different handler, the three replies stay separate.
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

public class AllocationBidController extends BaseController {

    public AllocationBidController(Context context) {
        super(context);
    }

    /**
     * Unlike the other two requests, this one takes a Trip as its body.
     */
    public <T> void BidControllerRequest(Activity obj, String response, Trip Body) {
        SessionManager device = new SessionManager(this._context.getApplicationContext());

        triggerOnComplete(obj, response);
        GLogger.debug(Body);
        Call<ReturnSet<JsonObject>> callDetail = ServiceGenerator
                .createService(VendorServices.class, _context, null)
                .gnowAllocatedBidDetails(device.getSessionID(), 1, Body);
        // "allocationBidResponse" must equal the handler's method name exactly, including case.
        process(callDetail, "allocationBidResponse");
    }

    public <T> void allocationBidResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
        if (t != null) {
            GLogger.error(t);
        } else {
            // The body is logged before the null check, so an empty reply is still logged.
            GLogger.info(response.body());
            if (response.body() != null) {
                triggerMethod(new Class[]{String.class}, new Object[]{new Gson().toJson(response.body())});
            } else {
                GLogger.error(t);
            }
        }
    }

    public <T> void BidReadyToGoRequest(Activity obj, String response, AssignBooking Body) {
        SessionManager device = new SessionManager(this._context.getApplicationContext());

        triggerOnComplete(obj, response);
        GLogger.debug(Body);
        Call<ReturnSet<JsonObject>> callDetail = ServiceGenerator
                .createService(VendorServices.class, _context, null)
                .gnowReadyToGo(device.getSessionID(), 1, Body);
        // The handler name begins with a capital letter, matching ReadyToGoRequestResponse below.
        process(callDetail, "ReadyToGoRequestResponse");
    }

    /**
     * The throwable is checked first, then the body. Nothing reaches triggerMethod when either
     * check fails.
     */
    public <T> void ReadyToGoRequestResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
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

    // gozoCBRrequestforbid Request
    public <T> void CBRreuestforbidAllocation(Activity obj, String response, AssignBooking Body) {
        SessionManager device = new SessionManager(this._context.getApplicationContext());

        triggerOnComplete(obj, response);
        GLogger.debug(Body);
        Call<ReturnSet<JsonObject>> callDetail = ServiceGenerator
                .createService(VendorServices.class, _context, null)
                .gnowSomeProblemToGo(device.getSessionID(), 1, Body);
        // The string matches the handler CBRrequestforbidResponse below, not the request method's
        // own name.
        process(callDetail, "CBRrequestforbidResponse");
    }

    /**
     * Same flow as the other two handlers: log a failure, or serialize a non-null ReturnSet with
     * Gson and forward it as the single String argument.
     */
    public <T> void CBRrequestforbidResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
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
