/*
 * Asks the server to adjust a locked amount and returns the outcome directly to the caller rather
 * than through a named response handler.
 */
package com.cydetia.controller.payment;

import android.content.Context;

import com.google.gson.JsonObject;
import com.galrarel.lib.components.BaseController;
import com.galrarel.lib.components.ReturnSet;
import com.galrarel.lib.components.ServiceGenerator;
import com.galrarel.lib.service.vendor.VendorServices;
import com.cydetia.model.SessionManager;

import gozo.com.common.AdjustAmount;

import retrofit2.Call;
import retrofit2.Response;

public class AdjustAmountController extends BaseController {
    public AdjustAmountController(Context context) {
        super(context);
    }

    /**
     * execute yields a ReturnSet wrapping the Retrofit Response, so the caller inspects status and
     * body itself; the session ID comes from the app's SessionManager.
     */
    public <T> ReturnSet<Response<ReturnSet<JsonObject>>> adjustAmountRequest(final Context context, AdjustAmount data) {
        SessionManager sessionManager = new SessionManager(_context.getApplicationContext());
        Call<ReturnSet<JsonObject>> call = ServiceGenerator.createService(VendorServices.class, _context, null).
                adjustLockedAmount(sessionManager.getSessionID(), 1, data);
        return execute(call);
    }
}
