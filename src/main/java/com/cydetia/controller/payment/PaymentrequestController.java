/*
 * Starts and submits payments and fetches transaction summaries through VendorServices, each call
 * carrying the session ID from the app's SessionManager. paymentInitialisationRequest returns its
 * result to the caller directly. The other request methods call triggerOnComplete with a callback
 * name and pass process the call plus a handler name. Each handler logs the error when t is set
 * and forwards a non-null body to triggerMethod as a JSON string.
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

import gozo.com.common.CallMeBack;
import gozo.com.common.Payment;
import gozo.com.common.TransactionSummary;

import retrofit2.Call;
import retrofit2.Response;

public class PaymentrequestController extends BaseController {
    public PaymentrequestController (Context context) {
        super(context);
    }

    /**
     * Uses the same requestrazorPayment endpoint as the Payment overload of paymentSubmit, but
     * execute returns the wrapped Response here instead of routing it to a handler.
     */
    public <T> ReturnSet<Response<ReturnSet<JsonObject>>> paymentInitialisationRequest(final Context context, Payment data) {
        SessionManager sessionManager = new SessionManager(_context.getApplicationContext());
        Call<ReturnSet<JsonObject>> call = ServiceGenerator.createService(VendorServices.class, _context, null).
                requestrazorPayment(sessionManager.getSessionID(), 1, data);
        return execute(call);
    }
    /**
     * The compile-time type of data picks the overload: a CallMeBack goes to requestPayment and is
     * answered in requestPaymentResponse.
     */
    public <T> void paymentSubmit(final Activity activity, final String callbackMethodName, CallMeBack data) {
        SessionManager sessionManager = new SessionManager(_context.getApplicationContext());
        triggerOnComplete(activity, callbackMethodName);
        Call<ReturnSet<JsonObject>> call = ServiceGenerator.createService(VendorServices.class, _context, null).
                requestPayment(sessionManager.getSessionID(), 1, data);
        GLogger.debug(data);
        process(call, "requestPaymentResponse");
    }

    /**
     * t marks failure; otherwise the body is logged and, if non-null, serialized back to JSON for
     * triggerMethod.
     */
    public <T> void requestPaymentResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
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
     * A Payment goes to requestrazorPayment and its reply is handled by paymentResponse, not
     * requestPaymentResponse.
     */
    public <T> void paymentSubmit(final Activity activity, final String callbackMethodName, Payment data) {
        SessionManager sessionManager = new SessionManager(_context.getApplicationContext());
        triggerOnComplete(activity, callbackMethodName);
        Call<ReturnSet<JsonObject>> call = ServiceGenerator.createService(VendorServices.class, _context, null).
                requestrazorPayment(sessionManager.getSessionID(), 1, data);
        GLogger.debug(data);
        // Handler names are passed as strings, so this must stay in step with the paymentResponse
        // method below.
        process(call, "paymentResponse");
    }

    /**
     * Same handling as requestPaymentResponse, kept separate because process is given a distinct
     * handler name.
     */
    public <T> void paymentResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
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
     * Sends a TransactionSummary to the summary endpoint and routes the reply to
     * paysummaryResponse.
     */
    public <T> void paymentSummary(final Activity activity, final String callbackMethodName, TransactionSummary data) {
        SessionManager sessionManager = new SessionManager(_context.getApplicationContext());
        triggerOnComplete(activity, callbackMethodName);
        Call<ReturnSet<JsonObject>> call = ServiceGenerator.createService(VendorServices.class, _context, null).
                paymentSummary(sessionManager.getSessionID(), 1, data);
        GLogger.debug(data);
        process(call, "paysummaryResponse");
    }

    /**
     * A non-null summary body is forwarded as the single String argument that triggerMethod is
     * given.
     */
    public <T> void paysummaryResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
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
