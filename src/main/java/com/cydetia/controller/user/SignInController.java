/*
 * Drives vendor sign-in flows against the vendor service: social login, and storing, checking and
 * cancelling a call-me-back request tied to a sign-in error. Each request method registers the
 * activity and callback name through triggerOnComplete, builds one Retrofit call that carries no
 * session ID, and hands it to process with the name of its paired handler. Each handler serializes
 * a non-null body with Gson and forwards the JSON string through triggerMethod as a single String
 * argument. Social login also passes a failure to AppUtils.checkHttpException, while the three
 * call-me-back handlers drop failures without logging them.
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
import com.cydetia.utils.AppUtils;

import gozo.com.common.Authentication;
import gozo.com.common.CallMeBack;

import retrofit2.Call;
import retrofit2.Response;

public class SignInController extends BaseController {

    public SignInController(Context c) {
        super(c);
    }

    public <T> void socialLogin(Activity act, String callbackMethodName, Authentication socialdata) {


        new SessionManager(_context.getApplicationContext());

        triggerOnComplete(act, callbackMethodName);
        Call<ReturnSet<JsonObject>> vendor_login = ServiceGenerator.createService(VendorServices.class, _context, null).socialLoginPartner(socialdata);
        GLogger.debug(socialdata);
        // Names validSocialLoginResponse as the handler; the string and the method name must stay
        // identical.
        process(vendor_login, "validSocialLoginResponse");

    }


    public <T> void validSocialLoginResponse(final Call<ReturnSet<JsonObject>> call, final Response<ReturnSet<JsonObject>> response, final Throwable t) throws Exception {
        if (t != null) {
            // The throwable goes to AppUtils.checkHttpException with the context before it is
            // logged; nothing is forwarded to the callback on this path.
            AppUtils.checkHttpException(t, _context);
            GLogger.error(t);
        } else {
            GLogger.info(response.body());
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



    /**
     * Sends the CallMeBack object to storeCMBUnsignedVendor; the reply arrives in CMBResponse,
     * which process finds by the name string passed to it.
     */
    public  <T> void cmdForSignInError(Activity act, String callbackMethodName,CallMeBack callMeBack){
        new SessionManager(_context.getApplicationContext());

        triggerOnComplete(act, callbackMethodName);
        Call<ReturnSet<JsonObject>>  storeCMBUnsigned = ServiceGenerator.createService(VendorServices.class, _context , null).storeCMBUnsignedVendor(callMeBack);
        GLogger.debug(callMeBack);
        process(storeCMBUnsigned,"CMBResponse");

    }


    public <T> void CMBResponse(final Call<ReturnSet<JsonObject>> call, final Response<ReturnSet<JsonObject>> response, final Throwable t) throws Exception {
        // Only the success path is handled: when t is non-null the method does nothing at all, and
        // an empty body is dropped as well.
        if (t == null) {
            GLogger.info(response.body());
            if (response.body() != null) {
                Gson gson = new Gson();
                String mappedResult = gson.toJson(response.body());
                Object[] paramameters = {mappedResult};
                Class[] parameterType = {String.class};
                triggerMethod(parameterType, paramameters);
            }
        }
    }

    /**
     * Same pattern as cmdForSignInError, but calls checkCMBstatusUnsignedVendor and reports
     * through checkCMBStatusResponse.
     */
    public <T> void cmbStatusCheckForSigninError (Activity act, String callbackMethodName,CallMeBack callMeBack){
        new SessionManager(_context.getApplicationContext());

        triggerOnComplete(act, callbackMethodName);
        Call<ReturnSet<JsonObject>> checkCmbStatusUnsigned = ServiceGenerator.createService(VendorServices.class, _context , null).checkCMBstatusUnsignedVendor(callMeBack);
        GLogger.debug(callMeBack);
        process(checkCmbStatusUnsigned,"checkCMBStatusResponse");

    }


    public <T> void checkCMBStatusResponse(final Call<ReturnSet<JsonObject>> call, final Response<ReturnSet<JsonObject>> response, final Throwable t) throws Exception {
        if (t == null) {
            GLogger.info(response.body());
            if (response.body() != null) {
                Gson gson = new Gson();
                String mappedResult = gson.toJson(response.body());
                Object[] paramameters = {mappedResult};
                Class[] parameterType = {String.class};
                triggerMethod(parameterType, paramameters);
            }
        }
    }

    /**
     * Same pattern with cancelCMBstatusUnsignedVendor; the handler passed to process is
     * cancelCMBUnsigned, so look for that name rather than one ending in Response.
     */
    public <T> void cancelCMBSignInError (Activity act, String callbackMethodName,CallMeBack callMeBack){
        new SessionManager(_context.getApplicationContext());

        triggerOnComplete(act, callbackMethodName);
        Call<ReturnSet<JsonObject>>  cancelCMBstatusUnsignedVendor = ServiceGenerator.createService(VendorServices.class, _context , null).cancelCMBstatusUnsignedVendor(callMeBack);
        GLogger.debug(callMeBack);
        process(cancelCMBstatusUnsignedVendor,"cancelCMBUnsigned");

    }




    public <T> void cancelCMBUnsigned(final Call<ReturnSet<JsonObject>> call, final Response<ReturnSet<JsonObject>> response, final Throwable t) throws Exception {
        if (t == null) {
            GLogger.info(response.body());
            if (response.body() != null) {
                Gson gson = new Gson();
                String mappedResult = gson.toJson(response.body());
                Object[] paramameters = {mappedResult};
                Class[] parameterType = {String.class};
                triggerMethod(parameterType, paramameters);
            }
        }
    }
}
