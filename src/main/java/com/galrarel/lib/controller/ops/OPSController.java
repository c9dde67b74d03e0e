/*
 * Wraps the operations backend in pairs of methods: one builds and starts a request, the other
 * handles its reply. Most request methods read the signed-in user's auth token from
 * SessionManager, build an OpsService client through ServiceGenerator, and create a Retrofit call.
 * Each then passes that call to process along with the name of its handler method as a string.
 * Before any of that, triggerOnComplete records the activity and the caller's method name, and the
 * handler later forwards the decoded body through triggerMethod. Failures and missing bodies
 * become short toasts on the inherited _context. A request that opens GozoProgressDialog relies on
 * its handler to hide it.
 */
package com.galrarel.lib.controller.ops;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galrarel.lib.GozoProgressDialog;
import com.galrarel.lib.components.BaseController;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.ServiceGenerator;
import com.galrarel.lib.components.SessionManager;
import com.galrarel.lib.model.ops.Data;
import com.galrarel.lib.model.ops.ProfileDetails;
import com.galrarel.lib.model.ops.Shift;
import com.galrarel.lib.model.ops.allVendorList.ResponseAllVendorList;
import com.galrarel.lib.model.ops.assignedLead.AssignedLeadResponse;
import com.galrarel.lib.model.ops.booking.BookingListResponse;
import com.galrarel.lib.model.ops.booking.BookingViewResponse;
import com.galrarel.lib.model.ops.delegatedBookingList.DelegatedBookingRequest;
import com.galrarel.lib.model.ops.delegatedBookingList.DelegatedBookingResponse;
import com.galrarel.lib.model.ops.driver.DriverListResponse;
import com.galrarel.lib.model.ops.driver.ResponseAddNewDriver;
import com.galrarel.lib.model.ops.escalationBookingList.EscalationBookingListResponse;
import com.galrarel.lib.model.ops.fcm.FCMRequest;
import com.galrarel.lib.model.ops.fcm.FCMResponse;
import com.galrarel.lib.model.ops.qrcode.QRActivationRequest;
import com.galrarel.lib.model.ops.qrcode.QRActivationResponse;
import com.galrarel.lib.model.ops.qrcode.QRAllocationRequest;
import com.galrarel.lib.model.ops.qrcode.QRAllocationResponse;
import com.galrarel.lib.model.ops.qrcode.QROtpVerificationRequest;
import com.galrarel.lib.model.ops.qrcode.QROtpVerificationResponse;
import com.galrarel.lib.model.ops.qrcode.QRScanRequest;
import com.galrarel.lib.model.ops.qrcode.QRScanResponse;
import com.galrarel.lib.model.ops.remarks.AddRemarkResponse;
import com.galrarel.lib.model.ops.scq.BookingSearchRequest;
import com.galrarel.lib.model.ops.scq.BookingSearchResponse;
import com.galrarel.lib.model.ops.scq.EntityRequest;
import com.galrarel.lib.model.ops.scq.EntityResponse;
import com.galrarel.lib.model.ops.scq.SRRequest;
import com.galrarel.lib.model.ops.scq.SRResponse;
import com.galrarel.lib.model.ops.sessionValidate.ValidateRequest;
import com.galrarel.lib.model.ops.sessionValidate.ValidateResponse;
import com.galrarel.lib.model.ops.shiftStatus.StatusResponse;
import com.galrarel.lib.model.ops.vehicleList.VehicleListResponse;
import com.galrarel.lib.model.ops.vendorDoc.ResponseEditDoc;
import com.galrarel.lib.model.ops.vendorList.VendorInfoResponse;
import com.galrarel.lib.model.ops.vendorList.VendorListResponse;
import com.galrarel.lib.model.ops.versionValidate.RequestVersionValidate;
import com.galrarel.lib.model.ops.versionValidate.ResponseVersionValidate;
import com.galrarel.lib.service.ops.OpsService;

import gozo.com.booking.Booking;
import gozo.com.common.Teamdata;
import gozo.com.driver.Driver;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Extends BaseController, which supplies the _context field and the triggerOnComplete,
 * triggerMethod, setAsync and process calls used throughout, none of which are declared in this
 * class.
 */
public class OPSController extends BaseController {
    private final Method _method = null;
    /**
     * Passes the context up to BaseController. Every toast, SessionManager and ServiceGenerator
     * call below uses the inherited _context rather than the activity handed to each request
     * method.
     */
    public OPSController(Context context) {
        super(context);
    }

    /**
     * Fetches the user's working status without a progress dialog, so workingStatusResponse has
     * nothing to hide. The method name given by the caller is recorded first and later receives a
     * StatusResponse.
     */
    public void workingStatusRequest(Activity activity,String method){
        triggerOnComplete(activity,method);
        SessionManager sessionManager=new SessionManager(_context.getApplicationContext());
        // ServiceGenerator is given a third argument of null here and in most list requests.
        // updateFCMToken, sessionCheck, versionCheck, bookingSearch and the entity, SR, QR and
        // document methods use the two-argument form instead.
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context,null);
        // The auth token plus the constant 1 is the same leading argument pair that every
        // authenticated OpsService call in this class receives.
        Call<StatusResponse> call=opsService.workingStatus(sessionManager.getSessionUser().getAuthToken(),1);
        // The string must match the handler's method name exactly: workingStatusResponse below,
        // with its (Call, Response, Throwable) parameters.
        process(call,"workingStatusResponse");
    }

    /**
     * Uses the fallback order shared by most handlers here. A throwable means the call failed
     * outright. Otherwise a non-null body goes to the caller, then the HTTP status message is
     * shown, and only if that is null does the generic text appear.
     */
    public <T> void workingStatusResponse(Call<StatusResponse> call, Response<StatusResponse> response, Throwable t) throws Exception {
        if(t!=null){
            // Throwable.toString gives the exception class name followed by its message, so the
            // user sees the raw failure text.
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            GLogger.error(response.body());
            if(response.body()!=null){
                // The class array and the object array line up one to one: a single argument
                // declared as StatusResponse.
                triggerMethod(new Class<?>[]{StatusResponse.class}, new Object[]{response.body()});

            }else if(response.message()!=null){
                Toast.makeText(_context,response.message(),Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(_context,"Something went wrong!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the given Shift to the shift status endpoint. The "Please Wait..." dialog is opened
     * before anything else so it is on screen while the call runs.
     */
    public void shiftStatusRequest(Activity activity,String method, Shift shift){
        // Opened here and closed only in shiftStatusResponse, so these two methods must stay
        // paired if the handler name changes.
        GozoProgressDialog.show(activity,"Please Wait...");
        triggerOnComplete(activity,method);
        SessionManager sessionManager=new SessionManager(_context.getApplicationContext());
        String token=sessionManager.getSessionUser().getAuthToken();
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context,null);
        Call<StatusResponse> call=opsService.shiftStatus(token,1,shift);
        process(call,"shiftStatusResponse");
    }

    /**
     * Hides the dialog as its very first step, before the error check. The dialog therefore closes
     * on failure, empty body and success alike.
     */
    public <T> void shiftStatusResponse(Call<StatusResponse> call, Response<StatusResponse> response, Throwable t) throws Exception {
        GozoProgressDialog.hide();
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            GLogger.error(response.body());
            if(response.body()!=null){
                triggerMethod(new Class<?>[]{StatusResponse.class}, new Object[]{response.body()});

            }else if(response.message()!=null){
                Toast.makeText(_context,response.message(),Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(_context,"Something went wrong!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Registers the device's FCM token with the backend. It works with or without a signed-in
     * token and shows no dialog.
     */
    public <T> void updateFCMToken(Activity activity,String method, FCMRequest fcmRequest){
        triggerOnComplete(activity,method);
        SessionManager sessionManager=new SessionManager(_context.getApplicationContext());
        String token=sessionManager.getSessionUser().getAuthToken();
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context);
        Call<FCMResponse> call;
        // A non-null auth token selects the authenticated overload with the token and 1. A null
        // token falls back to the overload that sends only the FCMRequest.
        if(token!=null)
            call=opsService.updateFCM(token,1,fcmRequest);
        else
            call=opsService.updateFCM(fcmRequest);
        // Logs the built request body before it is queued, so the payload can be checked even if
        // the call later fails.
        GLogger.debug(call.request().body());
        process(call,"updateFCMResponse");
    }
    /**
     * Only a non-null body reaches the caller. A reply with no body and no throwable ends
     * silently, without the status-message or generic toasts other handlers show.
     */
    public <T> void updateFCMResponse(Call<FCMResponse> call, Response<FCMResponse> response, Throwable t) throws Exception {
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            GLogger.error(response.body());
            if(response.body()!=null) {
                triggerMethod(new Class<?>[]{FCMResponse.class}, new Object[]{response.body()});
            }
        }
    }
    /**
     * Asks the backend to validate the current session using the given ValidateRequest and the
     * stored auth token.
     */
    public <T> void sessionCheck(Activity activity,String method, ValidateRequest request){
        triggerOnComplete(activity,method);
        GLogger.debug(request);
        // The JSON string is built only for the debug log under tag "TAG". The service call still
        // receives the request object itself.
        String json=new Gson().toJson(request);
        Log.d("TAG",json);

        SessionManager sessionManager=new SessionManager(_context.getApplicationContext());
        String token=sessionManager.getSessionUser().getAuthToken();
        OpsService opsService=ServiceGenerator.createService(OpsService.class,_context);
        Call<ValidateResponse> call=opsService.sessionCheck(token, 1,request);

        process(call,"sessionCheckResponse");
    }

    /**
     * Logs and forwards the body only when it is non-null. A missing body with no throwable
     * produces no toast.
     */
    public <T> void sessionCheckResponse(Call<ValidateResponse> call, Response<ValidateResponse> response, Throwable t) throws Exception {
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            if(response.body()!=null){
                GLogger.error(response.body());
                triggerMethod(new Class<?>[]{ValidateResponse.class}, new Object[]{response.body()});
            }
        }
    }
    /**
     * Checks the app version with the given request. This is one of the few calls that reads no
     * session token, so it can run before anyone is signed in.
     */
    public <T> void versionCheck(Activity activity,String method, RequestVersionValidate request){
        triggerOnComplete(activity,method);
        GLogger.debug(request);
        OpsService opsService=ServiceGenerator.createService(OpsService.class,_context);
        Call<ResponseVersionValidate> call=opsService.versionCheck(request);
        process(call,"versionCheckResponse");
    }

    /**
     * Forwards a non-null ResponseVersionValidate. A null body without a throwable is ignored with
     * no message.
     */
    public <T> void versionCheckResponse(Call<ResponseVersionValidate> call, Response<ResponseVersionValidate> response, Throwable t) throws Exception {
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            GLogger.error(response.body());
            if(response.body()!=null){
                triggerMethod(new Class<?>[]{ResponseVersionValidate.class}, new Object[]{response.body()});
            }
        }
    }

    /**
     * Sends the Teamdata lead to the assign-lead endpoint behind a "Please Wait..." dialog.
     * assignedLeadDetailsResponse closes that dialog.
     */
    public <T> void assignedLeadDetails(Activity activity,String method, Teamdata lead){
        GozoProgressDialog.show(activity,"Please Wait...");
        triggerOnComplete(activity,method);
        SessionManager sessionManager=new SessionManager(_context.getApplicationContext());
        String token=sessionManager.getSessionUser().getAuthToken();
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context,null);
        Call<AssignedLeadResponse> call=opsService.assignLead(token,1,lead);
        process(call,"assignedLeadDetailsResponse");
    }

    /**
     * Closes the dialog first. It logs only when a body exists, then applies the usual body,
     * status message, generic text fallback.
     */
    public <T> void assignedLeadDetailsResponse(Call<AssignedLeadResponse> call, Response<AssignedLeadResponse> response, Throwable t) throws Exception {
        GozoProgressDialog.hide();
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            if(response.body()!=null){
                GLogger.error(response.body());
                triggerMethod(new Class<?>[]{AssignedLeadResponse.class}, new Object[]{response.body()});

            }else if(response.message()!=null){
                Toast.makeText(_context,response.message(),Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(_context,"Something went wrong!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Loads the signed-in user's profile behind a progress dialog. The caller receives the inner
     * Data object, not the whole ProfileDetails wrapper.
     */
    public void profileDetailsRequest(Activity activity,String method){
        GozoProgressDialog.show(activity,"Please Wait...");
        triggerOnComplete(activity,method);
        SessionManager sessionManager=new SessionManager(_context.getApplicationContext());
        String token=sessionManager.getSessionUser().getAuthToken();
        OpsService profileDetails= ServiceGenerator.createService(OpsService.class,_context,null);
        Call<ProfileDetails> call=profileDetails.profileDetails(token,1);
        process(call,"profileDetailsResponse");
    }

    /**
     * Unwraps the body in three steps. Success with data forwards the Data object, success without
     * data shows "Data not found!", and success false shows "Try Again!". For example, a body with
     * success true and data null never reaches the caller.
     */
    public <T> void profileDetailsResponse(Call<ProfileDetails> call, Response<ProfileDetails> response, Throwable t) throws Exception {
        GozoProgressDialog.hide();
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            if (response.body()!=null) {
                if (response.body().getSuccess()) {
                    if (response.body().getData()!= null)
                        triggerMethod(new Class<?>[]{Data.class}, new Object[]{response.body().getData()});
                    else
                        Toast.makeText(_context, "Data not found!", Toast.LENGTH_SHORT).show();
                }else
                    Toast.makeText(_context,"Try Again!",Toast.LENGTH_SHORT).show();
            }else if(response.message()!=null){
                Toast.makeText(_context,response.message(),Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(_context,"Something went wrong!",Toast.LENGTH_SHORT).show();
            }
        }
    }
        /**
         * Loads the escalation booking list, optionally filtered by a search string. No dialog is
         * shown.
         */
        public void escalationBookingListRequest(Activity activity,String method,String searchQRy){
        triggerOnComplete(activity,method);
        SessionManager sessionManager=new SessionManager(_context.getApplicationContext());
        String token=sessionManager.getSessionUser().getAuthToken();
        OpsService escBookingList= ServiceGenerator.createService(OpsService.class,_context,null);
        Call<EscalationBookingListResponse> call;
        // Any non-null string, even an empty one, goes in a map under the key "searchQry". For
        // example, "late" becomes {searchQry=late}. Null selects the overload that sends no query
        // map at all.
        if(searchQRy!=null){
            HashMap<String, String > map=new HashMap<>();
            map.put("searchQry",searchQRy);
            call=escBookingList.escalationBookingList(token,1,map);
        }else
            call=escBookingList.escalationBookingList(token,1);
        process(call,"escalationBookingListResponse");
    }

    /**
     * Always hands the caller a List when a body arrives. On success it is the booking list taken
     * from the data, otherwise a fresh empty ArrayList. A null body or a throwable other than a
     * failure toast reaches no callback.
     */
    public <T> void escalationBookingListResponse(Call<EscalationBookingListResponse> call, Response<EscalationBookingListResponse> response, Throwable t) throws Exception {
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            if(response.body()!=null){
                if(response.body().getSuccess()) {
                    List<Booking> dataList = response.body().getData().getDataList();
                    int s = dataList.size();
                    // List.class is the declared type because a Class object cannot carry the
                    // Booking type argument. The receiving method must therefore take a plain List
                    // parameter.
                    triggerMethod(new Class<?>[]{List.class}, new Object[]{dataList});
                }else {
                    List<Booking> list=new ArrayList<Booking>();
                    triggerMethod(new Class<?>[]{List.class}, new Object[]{list});
                }
            }
        }
    }

    /**
     * A null request loads the unfiltered delegated list. A non-null DelegatedBookingRequest
     * selects the search-query endpoint instead. Both routes share the same progress dialog and
     * handler.
     */
    public void delegatedBookingListRequest(Activity activity,String method,DelegatedBookingRequest request){
        GozoProgressDialog.show(activity,"Please Wait...");
        triggerOnComplete(activity,method);
        SessionManager sessionManager=new SessionManager(_context.getApplicationContext());
        String token=sessionManager.getSessionUser().getAuthToken();
        OpsService delegatedBookingList= ServiceGenerator.createService(OpsService.class,_context,null);
        Call<DelegatedBookingResponse> call;
        if(request!=null)
            call=delegatedBookingList.delegatedBookingListWithSearchQuery(token,1,request);
        else
            call=delegatedBookingList.delegatedBookingList(token,1);
        process(call,"delegatedBookingListResponse");
    }

    /**
     * Hides the dialog, logs the body, and forwards the whole DelegatedBookingResponse under the
     * usual null-body fallbacks.
     */
    public <T> void delegatedBookingListResponse(Call<DelegatedBookingResponse> call, Response<DelegatedBookingResponse> response, Throwable t) throws Exception {
        GozoProgressDialog.hide();
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            GLogger.error(response.body());
            if(response.body()!=null){
                triggerMethod(new Class<?>[]{DelegatedBookingResponse.class}, new Object[]{response.body()});

            }else if(response.message()!=null){
                Toast.makeText(_context,response.message(),Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(_context,"Something went wrong!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Sends the remark as a plain String argument alongside the auth token, behind a progress
     * dialog that addRemarkResponse closes.
     */
    public void addRemarkRequest(Activity activity,String method,String addRemarkRequest){
        GozoProgressDialog.show(activity,"Please Wait...");
        triggerOnComplete(activity,method);
        SessionManager sessionManager=new SessionManager(_context.getApplicationContext());
        OpsService addRemRequest= ServiceGenerator.createService(OpsService.class,_context,null);

        Call<AddRemarkResponse> call=addRemRequest.addRemarks(sessionManager.getSessionUser().getAuthToken(),1,addRemarkRequest);
        process(call,"addRemarkResponse");
    }

    /**
     * Closes the dialog first, then forwards a non-null AddRemarkResponse or shows the status
     * message or generic text.
     */
    public <T> void addRemarkResponse(Call<AddRemarkResponse> call, Response<AddRemarkResponse> response, Throwable t) throws Exception {
        GozoProgressDialog.hide();
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            GLogger.error(response.body());
            if(response.body()!=null){
                triggerMethod(new Class<?>[]{AddRemarkResponse.class}, new Object[]{response.body()});

            }else if(response.message()!=null){
                Toast.makeText(_context,response.message(),Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(_context,"Something went wrong!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests vendors, passing both filter and search strings to the service unchanged, with no
     * dialog.
     */
    public void vendorList(Activity activity, String method, String filterQry, String searchQry){
        triggerOnComplete(activity,method);
        SessionManager sessionManager=new SessionManager(_context.getApplicationContext());
        String token=sessionManager.getSessionUser().getAuthToken();
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context,null);
        Call<VendorListResponse> call=opsService.vendorList(token,1,filterQry,searchQry);
        // Set just before process so it applies to this call. The list requests and addNewDriver
        // do this, while the other request methods leave it alone.
        setAsync(true);
        process(call,"vendorListResponse");
    }

    /**
     * Same fallback chain as the other list handlers. A non-null VendorListResponse is forwarded
     * whole.
     */
    public <T> void vendorListResponse(Call<VendorListResponse> call, Response<VendorListResponse> response, Throwable t) throws Exception {
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            GLogger.error(response.body());
            if(response.body()!=null){
                triggerMethod(new Class<?>[]{VendorListResponse.class}, new Object[]{response.body()});

            }else if(response.message()!=null){
                Toast.makeText(_context,response.message(),Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(_context,"Something went wrong!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads every vendor matching searchQry behind a progress dialog, with setAsync(true) applied
     * before process.
     */
    public void allVendorListRequest(Activity activity,String method, String searchQry){
        GozoProgressDialog.show(activity,"Please Wait...");
        triggerOnComplete(activity,method);
        SessionManager sessionManager=new SessionManager(_context.getApplicationContext());
        String token=sessionManager.getSessionUser().getAuthToken();
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context,null);
        Call<ResponseAllVendorList> call=opsService.allVendorList(token,1,searchQry);
        setAsync(true);
        process(call,"allVendorListResponse");
    }

    /**
     * On success the caller receives the body's model as a List. On failure it gets the HTTP
     * status message or the generic text. A null body only closes the dialog and reports nothing.
     */
    public <T> void allVendorListResponse(Call<ResponseAllVendorList> call, Response<ResponseAllVendorList> response, Throwable t) throws Exception {
        GozoProgressDialog.hide();
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            if(response.body()!=null){
                if (response.body().getSuccess()) {
                    triggerMethod(new Class<?>[]{List.class}, new Object[]{response.body().getModel()});
                }else if (response.message()!=null)
                    Toast.makeText(_context,response.message(),Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(_context,"Something went wrong!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Submits the Driver object to the add-driver endpoint asynchronously and without a dialog.
     */
    public void addNewDriver(Activity activity, String method, Driver driver){
        triggerOnComplete(activity,method);
        SessionManager sessionManager=new SessionManager(_context.getApplicationContext());
        String token=sessionManager.getSessionUser().getAuthToken();
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context,null);
        Call<ResponseAddNewDriver> call=opsService.addDriver(token,1,driver);
        setAsync(true);
        process(call,"addNewDriverResponse");
    }

    /**
     * Forwards a non-null ResponseAddNewDriver, otherwise shows the status message or generic
     * text.
     */
    public <T> void addNewDriverResponse(Call<ResponseAddNewDriver> call, Response<ResponseAddNewDriver> response, Throwable t) throws Exception {
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            GLogger.error(response.body());
            if(response.body()!=null){
                triggerMethod(new Class<?>[]{ResponseAddNewDriver.class}, new Object[]{response.body()});

            }else if(response.message()!=null){
                Toast.makeText(_context,response.message(),Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(_context,"Something went wrong!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Fetches one booking's view by the given id string, with no dialog and no setAsync call.
     */
    public void bookingViewRequest(Activity activity,String method,String bookingIdRequest){
        triggerOnComplete(activity,method);
        SessionManager sessionManager=new SessionManager(_context.getApplicationContext());
        OpsService addRemRequest= ServiceGenerator.createService(OpsService.class,_context,null);
        Call<BookingViewResponse> call=addRemRequest.bookingView(sessionManager.getSessionUser().getAuthToken(),1,bookingIdRequest);
        process(call,"bookingViewResponse");

    }

    /**
     * Handles bookingViewRequest's reply. A non-null body is forwarded with BookingViewResponse as
     * its declared argument type.
     */
    public <T> void bookingViewResponse(Call<AddRemarkResponse> call, Response<AddRemarkResponse> response, Throwable t) throws Exception {
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            GLogger.error(response.body());
            if(response.body()!=null){
                triggerMethod(new Class<?>[]{BookingViewResponse.class}, new Object[]{response.body()});

            }else if(response.message()!=null){
                Toast.makeText(_context,response.message(),Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(_context,"Something went wrong!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests vehicles with the given filter and search strings, asynchronously and without a
     * dialog.
     */
    public void vehicleList(Activity activity, String method, String filterQry, String searchQry){
        triggerOnComplete(activity,method);
        SessionManager sessionManager=new SessionManager(_context.getApplicationContext());
        String token=sessionManager.getSessionUser().getAuthToken();
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context,null);
        Call<VehicleListResponse> call=opsService.vehicleList(token,1,filterQry,searchQry);
        setAsync(true);
        process(call,"vehicleListResponse");
    }

    /**
     * Forwards the whole VehicleListResponse when present, otherwise uses the status message or
     * generic text.
     */
    public <T> void vehicleListResponse(Call<VehicleListResponse> call, Response<VehicleListResponse> response, Throwable t) throws Exception {
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            GLogger.error(response.body());
            if(response.body()!=null){
                triggerMethod(new Class<?>[]{VehicleListResponse.class}, new Object[]{response.body()});

            }else if(response.message()!=null){
                Toast.makeText(_context,response.message(),Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(_context,"Something went wrong!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests drivers with the given filter and search strings, asynchronously and without a
     * dialog.
     */
    public void driverList(Activity activity, String method, String filterQry, String searchQry){
        triggerOnComplete(activity,method);
        SessionManager sessionManager=new SessionManager(_context.getApplicationContext());
        String token=sessionManager.getSessionUser().getAuthToken();
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context,null);
        Call<DriverListResponse> call=opsService.driverList(token,1,filterQry,searchQry);
        setAsync(true);
        process(call,"driverListResponse");
    }

    /**
     * Forwards the whole DriverListResponse when present, otherwise uses the status message or
     * generic text.
     */
    public <T> void driverListResponse(Call<DriverListResponse> call, Response<DriverListResponse> response, Throwable t) throws Exception {
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            GLogger.error(response.body());
            if(response.body()!=null){
                triggerMethod(new Class<?>[]{DriverListResponse.class}, new Object[]{response.body()});

            }else if(response.message()!=null){
                Toast.makeText(_context,response.message(),Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(_context,"Something went wrong!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests bookings with only a filter string, unlike the vendor, vehicle and driver lists,
     * which also take a search string.
     */
    public void bookingList(Activity activity, String method, String filterQry){
        triggerOnComplete(activity,method);
        SessionManager sessionManager=new SessionManager(_context.getApplicationContext());
        String token=sessionManager.getSessionUser().getAuthToken();
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context,null);
        Call<BookingListResponse> call=opsService.bookingList(token,1,filterQry);
        setAsync(true);
        process(call,"bookingListResponse");
    }

    /**
     * Forwards the whole BookingListResponse when present, otherwise uses the status message or
     * generic text.
     */
    public <T> void bookingListResponse(Call<BookingListResponse> call, Response<BookingListResponse> response, Throwable t) throws Exception {
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            GLogger.error(response.body());
            if(response.body()!=null){
                triggerMethod(new Class<?>[]{BookingListResponse.class}, new Object[]{response.body()});

            }else if(response.message()!=null){
                Toast.makeText(_context,response.message(),Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(_context,"Something went wrong!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches one vendor's details by id, asynchronously and without a dialog.
     */
    public void vendorInfo(Activity activity, String method, String id){
        triggerOnComplete(activity,method);
        SessionManager sessionManager=new SessionManager(_context.getApplicationContext());
        String token=sessionManager.getSessionUser().getAuthToken();
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context,null);
        Call<VendorInfoResponse> call=opsService.vendorInfo(token,1,id);
        setAsync(true);
        process(call,"vendorInfoResponse");
    }

    /**
     * Forwards a non-null VendorInfoResponse, otherwise uses the status message or generic text.
     */
    public <T> void vendorInfoResponse(Call<VendorInfoResponse> call, Response<VendorInfoResponse> response, Throwable t) throws Exception {
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            GLogger.error(response.body());
            if(response.body()!=null){
                triggerMethod(new Class<?>[]{VendorInfoResponse.class}, new Object[]{response.body()});

            }else if(response.message()!=null){
                Toast.makeText(_context,response.message(),Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(_context,"Something went wrong!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Searches bookings with the given request. The dialog reads "Searching...", unlike the
     * "Please wait" text used elsewhere.
     */
    public <T> void bookingSearch(Activity activity, String method, BookingSearchRequest request){
        GozoProgressDialog.show(activity,"Searching...");
        triggerOnComplete(activity,method);
        GLogger.debug(request);
        SessionManager sessionManager=new SessionManager(_context.getApplicationContext());
        String token=sessionManager.getSessionUser().getAuthToken();
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context);
        Call<BookingSearchResponse> call=opsService.getBookingDetails(token,1,request);
        process(call,"bookingSearchResponse");
    }

    /**
     * Closes the dialog and forwards a non-null BookingSearchResponse. A missing body with no
     * throwable shows nothing.
     */
    public <T> void bookingSearchResponse(Call<BookingSearchRequest> call, Response<BookingSearchResponse> response, Throwable t) throws Exception {
        GozoProgressDialog.hide();
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            GLogger.error(response.body());
            if(response.body()!=null){
                triggerMethod(new Class<?>[]{BookingSearchResponse.class}, new Object[]{response.body()});
            }
        }
    }

    /**
     * Chooses an entity list endpoint by numeric type code, and every supported code routes to
     * entityListResponse. For example, 101 loads all teams and 102 all persons, both without a
     * token. 109 and 110 read the session token first.
     */
    public <T> void getEntityList(Activity activity, String listUrl, int type){
        GozoProgressDialog.show(activity,"Please wait...");
        triggerOnComplete(activity,listUrl);
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context);
        Call<EntityResponse> call;
        switch (type){
            case 101:
                call=opsService.getAllTeams();
                break;
            case 102:
                call=opsService.getAllPersons();
                break;
            case 109:
                // The token is read inside the branch so that the team and person lookups do not
                // touch SessionManager at all.
                String token = new SessionManager(_context.getApplicationContext()).getSessionUser().getAuthToken();
                call=opsService.getQRStickerList(token,1);
                break;
            case 110:
                String entityToken = new SessionManager(_context.getApplicationContext()).getSessionUser().getAuthToken();
                call=opsService.getEntityType(entityToken,1);
                break;
            // An unsupported code, say 999, closes the dialog it just opened and returns before
            // process. The callback named by listUrl is then never invoked.
            default:
                GozoProgressDialog.hide();
                return;
        }
        process(call,"entityListResponse");
    }
    /**
     * Overload for lookups that need an EntityRequest. It reads the session token up front because
     * every supported code here is authenticated.
     */
    public <T> void getEntityList(Activity activity, String listUrl, EntityRequest entityRequest, int type){
        GozoProgressDialog.show(activity,"Please wait...");
        triggerOnComplete(activity,listUrl);
        String token=new SessionManager(_context.getApplicationContext()).getSessionUser().getAuthToken();
        String entity= new Gson().toJson(entityRequest);
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context);
        Call<EntityResponse> call;
        // Codes 103 through 108 all make the identical getEntityName call. Code 109 uses the
        // sticker-list variant that also takes the request, unlike 109 in the overload above.
        switch (type){
            case 103:
                call=opsService.getEntityName(token,1,entityRequest);
                break;
            case 104:
                call=opsService.getEntityName(token,1,entityRequest);
                break;
            case 105:
                call=opsService.getEntityName(token,1,entityRequest);
                break;
            case 106:
                call=opsService.getEntityName(token,1,entityRequest);
                break;
            case 107:
                call=opsService.getEntityName(token,1,entityRequest);
                break;
            case 108:
                call=opsService.getEntityName(token,1,entityRequest);
                break;
            case 109:
                call=opsService.getQRStickerList(token,1,entityRequest);
                break;
            // As in the other overload, an unknown code hides the dialog and returns, so no
            // callback fires.
            default:
                GozoProgressDialog.hide();
                return;
        }
        process(call,"entityListResponse");
    }

    /**
     * Shared by both getEntityList overloads. It hides the dialog, then forwards a non-null
     * EntityResponse, and stays silent on a missing body.
     */
    public <T> void entityListResponse(Call<EntityRequest> call, Response<EntityResponse> response, Throwable t) throws Exception {
        GozoProgressDialog.hide();
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            if(response.body()!=null){
                EntityResponse entityResponse=response.body();
                triggerMethod(new Class<?>[]{EntityResponse.class}, new Object[]{entityResponse});
            }
        }
    }

    /**
     * Creates a service request, attaching files when the list has any. The request object is sent
     * as a JSON string with the files, or as a plain body without them.
     */
    public <T> void createSR(Activity activity, String url, SRRequest srRequest,File srFile,List<File> multipartFiles){
        GozoProgressDialog.show(activity,"Please wait...");
        triggerOnComplete(activity,url);
        String token=new SessionManager(_context.getApplicationContext()).getSessionUser().getAuthToken();
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context);
        String srRequestJson=new Gson().toJson(srRequest);
        Call<SRResponse> createSRCall;
        // Both a null list and an empty list take the no-file branch at createSR.
        if (multipartFiles!=null && multipartFiles.size() > 0) {
            List<MultipartBody.Part> fileList = new ArrayList<>();
            for (int i = 0; i < multipartFiles.size(); i++) {
                // Each file's content is wrapped with the media type multipart/form-data.
                RequestBody requestFile =
                        RequestBody.create(
                                MediaType.parse("multipart/form-data"),
                                multipartFiles.get(i));
                MultipartBody.Part body =
                        MultipartBody.Part.createFormData("cbd_file_path", multipartFiles.get(i).getName(), requestFile);
                fileList.add(body);
            }
            // The multipart variant takes the request as a JSON string rather than an object.
            createSRCall=opsService.createSRWithFile(token,1,srRequestJson,fileList);
        } else
            createSRCall = opsService.createSR(token, 1,srRequest);
        process(createSRCall,"sRResponse");
    }
    /**
     * Hides the dialog and forwards a non-null SRResponse. A null body without a throwable shows
     * nothing.
     */
    public <T> void sRResponse(Call<SRRequest> call, Response<SRResponse> response, Throwable t) throws Exception {
        GozoProgressDialog.hide();
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            if(response.body()!=null){
                SRResponse srResponse=response.body();
                triggerMethod(new Class<?>[]{SRResponse.class}, new Object[]{srResponse});
            }
        }
    }

    /**
     * Sends the QR allocation request with the session token behind a progress dialog, and its
     * handler is allocateQRCodeResponse.
     */
    public <T> void allocateQRCode(Activity activity, String url, QRAllocationRequest allocationRequest){
        GozoProgressDialog.show(activity,"Please wait...");
        triggerOnComplete(activity,url);
        String token=new SessionManager(_context.getApplicationContext()).getSessionUser().getAuthToken();
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context);
        Call<QRAllocationResponse> call=opsService.allocateQRCode(token,1,allocationRequest);
        process(call,"allocateQRCodeResponse");

    }
    /**
     * Hides the dialog and forwards a non-null QRAllocationResponse, with no message when the body
     * is missing.
     */
    public <T> void allocateQRCodeResponse(Call<QRAllocationRequest> call, Response<QRAllocationResponse> response, Throwable t) throws Exception {
        GozoProgressDialog.hide();
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            if(response.body()!=null){
                QRAllocationResponse allocationResponse=response.body();
                triggerMethod(new Class<?>[]{QRAllocationResponse.class}, new Object[]{allocationResponse});
            }
        }
    }

    /**
     * Looks up details for a scanned QR code, and responseQrDetails handles the reply.
     */
    public <T> void getQRDetails(Activity activity, String url, QRScanRequest qrScanRequest){
        GozoProgressDialog.show(activity,"Please wait...");
        triggerOnComplete(activity,url);
        String token=new SessionManager(_context.getApplicationContext()).getSessionUser().getAuthToken();
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context);
        Call<QRScanResponse> call=opsService.getQRDetails(token,1,qrScanRequest);
        process(call,"responseQrDetails");
    }
    /**
     * Hides the dialog and forwards a non-null QRScanResponse. A missing body produces no toast.
     */
    public <T> void responseQrDetails(Call<QRScanRequest> call, Response<QRScanResponse> response, Throwable t) throws Exception {
        GozoProgressDialog.hide();
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            if(response.body()!=null){
                QRScanResponse qrScanResponse=response.body();
                triggerMethod(new Class<?>[]{QRScanResponse.class}, new Object[]{qrScanResponse});
            }
        }
    }

    /**
     * Submits the QR OTP verification request with the session token behind a progress dialog.
     */
    public <T> void qrOtpVerification(Activity activity, String url, QROtpVerificationRequest verificationRequest){
        GozoProgressDialog.show(activity,"Please wait...");
        triggerOnComplete(activity,url);
        String token=new SessionManager(_context.getApplicationContext()).getSessionUser().getAuthToken();
        OpsService userService= ServiceGenerator.createService(OpsService.class,_context);
        Call<QROtpVerificationResponse> call=userService.qrOtpVerification(token,1,verificationRequest);
        process(call,"qrOtpResponse");
    }
    /**
     * Hides the dialog and forwards a non-null QROtpVerificationResponse. Nothing is shown when
     * the body is null.
     */
    public <T> void qrOtpResponse(Call<QROtpVerificationRequest> call, Response<QROtpVerificationResponse> response, Throwable t) throws Exception {
        GozoProgressDialog.hide();
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            if(response.body()!=null){
                QROtpVerificationResponse verificationResponse=response.body();
                triggerMethod(new Class<?>[]{QROtpVerificationResponse.class}, new Object[]{verificationResponse});
            }
        }
    }
    /**
     * Activates a QR code with two file parts that the caller has already built. This method
     * creates no multipart parts itself.
     */
    public <T> void qrActivation(Activity activity, String url, QRActivationRequest activationRequest,MultipartBody.Part addressFile,MultipartBody.Part aadharNumberFile){
        GozoProgressDialog.show(activity,"Please wait...");
        triggerOnComplete(activity,url);
        String token=new SessionManager(_context.getApplicationContext()).getSessionUser().getAuthToken();
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context);
        GLogger.debug(activationRequest);
        // The activation request travels as a JSON string next to the two parts, in the same way
        // createSR sends its request when files are present.
        Call<QRActivationResponse>call=opsService.qrActivation(token,1,new Gson().toJson(activationRequest),addressFile,aadharNumberFile);
        process(call,"qrActivationResponse");
    }
    /**
     * Hides the dialog, logs the body, and forwards a non-null QRActivationResponse.
     */
    public <T> void qrActivationResponse(Call<QRActivationRequest> call, Response<QRActivationResponse> response, Throwable t) throws Exception {
        GozoProgressDialog.hide();
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            GLogger.error(response.body());
            if(response.body()!=null){
                QRActivationResponse activationResponse=response.body();
                triggerMethod(new Class<?>[]{QRActivationResponse.class}, new Object[]{activationResponse});
            }
        }
    }

    /**
     * Uploads one document part, built by the caller, for the given vendor id behind a progress
     * dialog.
     */
    public <T> void editVendorDoc(Activity activity, String url, String vendorId, MultipartBody.Part docFile){
        GozoProgressDialog.show(activity,"Please wait...");
        triggerOnComplete(activity,url);
        String token = new SessionManager(_context.getApplicationContext()).getSessionUser().getAuthToken();
        OpsService opsService= ServiceGenerator.createService(OpsService.class,_context);
        GLogger.debug(vendorId);
        Call<ResponseEditDoc> call=opsService.editDoc(token,1,vendorId,docFile);
        process(call,"editVendorDocResponse");
    }

    /**
     * Hides the dialog, logs the body, and forwards a non-null ResponseEditDoc. A missing body
     * with no throwable produces no toast.
     */
    public <T> void editVendorDocResponse(Call<String> call, Response<ResponseEditDoc> response, Throwable t) throws Exception {
        GozoProgressDialog.hide();
        if(t!=null){
            Toast.makeText(_context,t.toString(),Toast.LENGTH_SHORT).show();
        }else {
            GLogger.error(response.body());
            if(response.body()!=null){
                ResponseEditDoc activationResponse=response.body();
                triggerMethod(new Class<?>[]{ResponseEditDoc.class}, new Object[]{activationResponse});
            }
        }
    }
}
