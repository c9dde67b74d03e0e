/*
 * Requests the bid-status list for a BidStatus filter and delivers the reply as a JSON string via
 * triggerMethod. The request is handed to process under the name BidStatusControllerResponse,
 * which is the handler below, after the caller has been passed to triggerOnComplete.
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
import com.galrarel.lib.model.BidStatus;
import com.galrarel.lib.service.vendor.VendorServices;
import com.cydetia.model.SessionManager;

import retrofit2.Call;
import retrofit2.Response;

public class BidStatusController extends BaseController {

    public BidStatusController(Context context) {
        super(context);
    }

    public <T> void BidStatusControllerRequest(Activity obj, String response, BidStatus biddata) {

        SessionManager device = new SessionManager(this._context.getApplicationContext());

        triggerOnComplete(obj, response);
        Call<ReturnSet<JsonObject>> callDetail = ServiceGenerator
                .createService(VendorServices.class, _context, null)
                .gnowBidStatusList(device.getSessionID(), 1, biddata);
        // The BidStatus is logged after the call object is built and before process receives it.
        GLogger.debug(biddata);
        process(callDetail, "BidStatusControllerResponse");
    }

    /**
     * A Throwable is only logged. A non-null body is serialized whole with Gson, and a reply with
     * no body fires no callback.
     */
    public <T> void BidStatusControllerResponse(Call<ReturnSet<JsonObject>> call, Response<ReturnSet<JsonObject>> response, Throwable t) throws Exception {
        if (t != null) {
            GLogger.error(t);
        } else if (response.body() != null) {
            triggerMethod(new Class[]{String.class}, new Object[]{new Gson().toJson(response.body())});
        } else {
            GLogger.error(t);
        }
    }


}
