/*
 * Keeps a local notification inbox and talks to the notification endpoints. Incoming notifications
 * are merged with a list stored as JSON under one SessionManager key, cut to 100 entries and
 * written back. The request methods pass process a VendorServices call and the name of a handler
 * method, which forwards the response body to triggerMethod as a JSON string.
 */
package com.cydetia.controller.gozonow.notification;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galrarel.lib.components.BaseController;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.ReturnSet;
import com.galrarel.lib.components.ServiceGenerator;
import com.galrarel.lib.components.SessionManager;
import com.galrarel.lib.service.vendor.VendorServices;

import gozo.com.common.Notification;
import gozo.com.common.NotificationInboxRequest;
import gozo.com.common.Notificationreadrequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class  NotificationInboxController extends BaseController {

    /**
     * Static, so all instances share it and each new controller replaces it; saveNotification
     * reaches storage through it.
     */
    private static Context context;

    public NotificationInboxController(Context context) {
        super(context);
        NotificationInboxController.context = context;
    }

    // Drops the oldest entries at the head so that only the last 100 remain.
    public static List<Notification> removeUpperData(List<Notification> payLoadList) {
        int size = payLoadList.size();
        // With 130 entries deletePos is 30; with 100 or fewer it is zero or negative and nothing
        // is removed.
        int deletePos = size - 100;
        for (int i = 0; i < deletePos; i++) {
            // Removing index 0 each pass drops the oldest remaining entry, so 30 passes on 130
            // entries leave the last 100, in the same list object.
            payLoadList.remove(0);
        }
        return payLoadList;
    }

    // Drops entries from the tail so that only the first 100 remain.
    public static List<Notification> removeBottomData(List<Notification> payLoadList) {
        int size = payLoadList.size();
        // Walking down from the last index keeps lower indices stable: with 130 entries, indices
        // 129 to 100 go, leaving 0 to 99.
        int deletePos = size - 1;
        for (int i = deletePos; i >= 100; i--) {
            payLoadList.remove(i);
        }
        return payLoadList;
    }

    public void saveNotification(List<Notification> payloadsList) {
        Gson gson = new Gson();
        String  jsonString = gson.toJson(payloadsList);
        SessionManager.getInstance(context).put("notifivationCase", jsonString);
        Log.e("response save notification", payloadsList.toString());
    }
    public List<Notification> getPayLoadList() {
        List<Notification> payloadsList = new ArrayList<>();
        SessionManager  sessionManager = SessionManager.getInstance();
        String data = sessionManager.getString("notifivationCase");
        // A missing or empty stored value yields a new empty list.
        if (data == null || data.equals("")) {
            return payloadsList;
        } else {
            Gson gson = new Gson();
            // The TypeToken keeps the Notification element type at runtime so Gson builds
            // Notification objects, not generic maps.
            Type type = new TypeToken<ArrayList<Notification>>() {
            }.getType();
            payloadsList = gson.fromJson(data, type);
        }
        return payloadsList;
    }
    /**
     * position 0 treats listData as newer and appends it after the stored entries; any other value
     * puts listData first. The result is saved, replacing the stored list, and returned.
     */
    public List<Notification> appendPayLoad(List<Notification> listData, int position) {
        List<Notification> payLoadList = getPayLoadList();
        // With nothing stored, listData is saved and returned as given, untrimmed.
        if (payLoadList != null && !payLoadList.isEmpty()) {
            if (position == 0) {
                payLoadList.addAll(listData);
                if (payLoadList.size() > 100) {
                    // Example: 80 stored plus 40 new makes 120, so the 20 oldest stored entries at
                    // the head are dropped.
                    listData = removeUpperData(payLoadList);
                } else {
                    listData = payLoadList;
                }
            } else {
                // This extends the caller's own list, which must support addAll; overflow is cut
                // from the tail, where the stored entries now sit.
                listData.addAll(payLoadList);
                if (listData.size() > 100) {
                    listData = removeBottomData(listData);
                }
            }
        }
        saveNotification(listData);
        return listData;
    }

    public <T> void notificationRequest(final Activity activity, final String callbackMethodName, NotificationInboxRequest data) {
        com.cydetia.model.SessionManager sessionManager = new com.cydetia.model.SessionManager(_context.getApplicationContext());
        triggerOnComplete(activity, callbackMethodName);
        GLogger.debug(data);
        Call<ReturnSet<JsonObject>> call = ServiceGenerator.createService(VendorServices.class, _context, null).
                notificationinbox(sessionManager.getSessionID(), 1, data);
        // The handler is named by string, so it must match requestNotificationResponse exactly.
        process(call, "requestNotificationResponse");
    }

    public <T> void requestNotificationResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
        if (t != null) {
            GLogger.error(t);
        } else {
            if (response.body() != null) {
                GLogger.info(response.body());
                Object[] arguments = {new Gson().toJson(response.body())};
                triggerMethod(new Class[]{String.class}, arguments);
            } else {
                GLogger.error(t);
            }
        }
    }

    public <T> void Notificationread(final Context context, final String callbackMethodName, Notificationreadrequest data) {
        com.cydetia.model.SessionManager sessionManager = new com.cydetia.model.SessionManager(_context.getApplicationContext());
        triggerOnComplete(context, callbackMethodName);
        GLogger.debug(data);
        Call<ReturnSet<JsonObject>> call = ServiceGenerator.createService(VendorServices.class, _context, null).
                notificationread(sessionManager.getSessionID(), 1, data);
        process(call, "notificationreadResponse");
    }

    /**
     * Unlike requestNotificationResponse, a null body is neither logged nor forwarded.
     */
    public <T> void notificationreadResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
        if (t != null) {
            GLogger.error(t);
        } else {
            if (response.body() != null) {
                GLogger.info(response.body());
                Object[] arguments = {new Gson().toJson(response.body())};
                triggerMethod(new Class[]{String.class}, arguments);
            }
        }
    }
}
