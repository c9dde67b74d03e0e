/*
 * Fetches the coin list, the coin total and coin redemptions from VendorServices. Each request
 * method builds its call with the session ID from the app's SessionManager and calls
 * triggerOnComplete with the caller's callback name. It then hands the call to process along with
 * the name of a paired handler method. Each handler logs the error when t is set; otherwise it
 * serializes a non-null body back to JSON and passes it to triggerMethod as one String.
 */
package com.cydetia.controller.payment;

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

import gozo.com.common.GozoCoin;

import retrofit2.Call;
import retrofit2.Response;

public class GozoCoinController extends BaseController {
    public GozoCoinController(Context context) {
        super(context);
    }

    /**
     * Takes no payload; only the session ID goes with the coin list call.
     */
    public <T> void gozoCoinRequest(final Activity activity, final String callbackMethodName) {
        SessionManager sessionManager = new SessionManager(_context.getApplicationContext());
        triggerOnComplete(activity, callbackMethodName);
        Call<ReturnSet<JsonObject>> call = ServiceGenerator.createService(VendorServices.class, _context, null).
                coinList(sessionManager.getSessionID(), 1);
        // The string must name gozoCoinResponse exactly, since that is how the reply finds its
        // handler.
        process(call, "gozoCoinResponse");
    }

    /**
     * The body is logged before the null check, so an empty reply still leaves a log entry.
     */
    public <T> void gozoCoinResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
        if (t != null) {
            GLogger.error(t);
        } else {
            GLogger.info(response.body());
            if (response.body() != null) {
                Object[] arguments = {new Gson().toJson(response.body())};
                triggerMethod(new Class[]{String.class}, arguments);
            } else {
                GLogger.error(t);
            }
        }
    }

    /**
     * Sends the GozoCoin payload to the total endpoint; the reply goes to totGozoCoinResponse.
     */
    public <T> void totalgozoCoinRequest(final Activity activity, final String callbackMethodName, GozoCoin data) {
        SessionManager sessionManager = new SessionManager(_context.getApplicationContext());
        triggerOnComplete(activity, callbackMethodName);
        Call<ReturnSet<JsonObject>> call = ServiceGenerator.createService(VendorServices.class, _context, null).
                totalcoin(sessionManager.getSessionID(), 1, data);
        process(call, "totGozoCoinResponse");

    }

    /**
     * Same handling as gozoCoinResponse: t marks failure, and a non-null body is forwarded as a
     * JSON string.
     */
    public <T> void totGozoCoinResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
        if (t != null) {
            GLogger.error(t);
        } else {
            GLogger.info(response.body());
            if (response.body() != null) {
                Object[] arguments = {new Gson().toJson(response.body())};
                triggerMethod(new Class[]{String.class}, arguments);
            } else {
                GLogger.error(t);
            }
        }
    }

        /**
         * Sends the GozoCoin payload to the redeem endpoint, with the same call flow as the total
         * request.
         */
        public <T> void redeemgozoCoinRequest(final Activity activity, final String callbackMethodName, GozoCoin data) {
            SessionManager sessionManager = new SessionManager(_context.getApplicationContext());
            triggerOnComplete(activity, callbackMethodName);
            Call<ReturnSet<JsonObject>> call = ServiceGenerator.createService(VendorServices.class, _context, null).
                    redeemgozoCoin(sessionManager.getSessionID(), 1, data);
            // Handler names here differ in capitalisation from the request method names, so each
            // string must match its handler exactly.
            process(call, "redeemGozoCoinResponse");
        }

        /**
         * Forwards a non-null redemption reply through triggerMethod as one String argument.
         */
        public <T> void redeemGozoCoinResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
            if (t != null) {
                GLogger.error(t);
            } else {
                GLogger.info(response.body());
                if (response.body() != null) {
                    Object[] arguments = {new Gson().toJson(response.body())};
                    triggerMethod(new Class[]{String.class}, arguments);
                } else {
                    GLogger.error(t);
                }
            }
        }
    }
