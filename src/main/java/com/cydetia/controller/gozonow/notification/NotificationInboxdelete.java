/*
 * Asks the server to delete notification history entries, using the session ID from the app's
 * SessionManager. The reply reaches requestNotificationResponse through process, and a non-null
 * body is passed on to triggerMethod as a JSON string.
 */
package com.cydetia.controller.gozonow.notification;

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

import gozo.com.common.Notificationitemdelrequest;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationInboxdelete extends BaseController {

    private Context context;
    public NotificationInboxdelete(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Shares its name with the inbox request in NotificationInboxController but calls the history
     * delete endpoint.
     */
    public <T> void notificationRequest(final Activity activity, final String callbackMethodName, Notificationitemdelrequest data) {
        SessionManager sessionManager = new SessionManager(_context.getApplicationContext());
        triggerOnComplete(activity, callbackMethodName);
        GLogger.debug(data);
        Call<ReturnSet<JsonObject>> call = ServiceGenerator.createService(VendorServices.class, _context, null).
                notificationindexhistorydelete(sessionManager.getSessionID(), 1, data);
        // process receives the handler's name as a string, so renaming requestNotificationResponse
        // breaks the link.
        process(call, "requestNotificationResponse");
    }

    /**
     * t is set when the call failed; otherwise a non-null body is serialized back to JSON and
     * passed as triggerMethod's single String argument.
     */
    public <T> void requestNotificationResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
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
