/*
 * Uploads a vendor's profile photo from a local file path as a multipart request and reports the
 * server's reply to the caller as a JSON string. vendoruploadImage wraps the file in a form part,
 * sends it with the session ID and vendor ID, and names VendorprofileImageUploadResponse as the
 * handler that process calls back.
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
import com.galrarel.lib.service.vendor.VendorServices;
import com.cydetia.model.SessionManager;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class VendorprofileimageUpload extends BaseController {


    public VendorprofileimageUpload(Context c) {
        super(c);
    }

    public <T> void vendoruploadImage(Activity act, String callbackMethodName, String vendor_id,String imagefile) {

        // OkHttp reads the file's bytes only when the request body is written, so a bad path shows
        // up as a failure in the handler rather than here.
        File file = new File(imagefile);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The field name "photo" and the file's own name are what the server receives for this
        // part.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("photo", file.getName(), requestFile);

        SessionManager session = new SessionManager(_context.getApplicationContext());
        // The activity and callback name are passed to the base class before the call is queued,
        // as in the other controllers.
        triggerOnComplete(act, callbackMethodName);
        Call<ReturnSet<JsonObject>> vehicleListUpload = ServiceGenerator.createService(VendorServices.class, _context, null).VendorprofileimageUpload(session.getSessionID(), 1, body,vendor_id);
        GLogger.debug(vendor_id);
        process(vehicleListUpload, "VendorprofileImageUploadResponse");
    }

    /**
     * A non-null body is forwarded to the callback as a JSON string. Errors and empty bodies are
     * logged and forwarded as an unsuccessful ReturnSet, so the caller can end its spinner.
     */
    public <T> void VendorprofileImageUploadResponse( final Call<ReturnSet<JsonObject>> call, final Response<ReturnSet<JsonObject>> response, final Throwable t) throws Exception {
        if (t != null) {
            GLogger.error(t);
            // The fallback is a freshly constructed ReturnSet serialized by Gson, so the callback
            // still receives JSON of the same type as a real reply.
            triggerMethod(new Class[]{String.class}, new Object[]{new Gson().toJson(new ReturnSet<JsonObject>())});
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
                triggerMethod(new Class[]{String.class}, new Object[]{new Gson().toJson(new ReturnSet<JsonObject>())});
            }
        }
    }
}
