/*
 * Declares the operations (admin) back-end endpoints as Retrofit method signatures. Retrofit
 * builds the implementation, so each method only describes a request and returns an unstarted Call
 * that the caller runs with execute or enqueue. Most methods send the session token in
 * X-REST-TOKEN and a numeric type in X-REST-TYPE, with the int written as its decimal text.
 * Request data goes in one of several forms: a @Body object turned into the body by the converter
 * the Retrofit instance was built with, a pre-serialized string in the data query parameter, named
 * query parameters, or multipart parts. Several paths are declared twice, once with a body and
 * once without, and the caller picks the overload that matches what it has to send.
 */
package com.galrarel.lib.service.ops;

import com.galrarel.lib.model.ops.ProfileDetails;
import com.galrarel.lib.model.ops.Shift;
import com.galrarel.lib.model.ops.addNewCab.ResponseAddNewCab;
import com.galrarel.lib.model.ops.allVendorList.ResponseAllVendorList;
import com.galrarel.lib.model.ops.assignedLead.AssignedLeadResponse;
import com.galrarel.lib.model.ops.booking.BookingListResponse;
import com.galrarel.lib.model.ops.booking.BookingViewResponse;
import com.galrarel.lib.model.ops.delegatedBookingList.DelegatedBookingRequest;
import com.galrarel.lib.model.ops.delegatedBookingList.DelegatedBookingResponse;
import com.galrarel.lib.model.ops.driver.DriverListResponse;
import com.galrarel.lib.model.ops.driver.ResponseAddNewDriver;
import com.galrarel.lib.model.ops.editCab.RequestEditCab;
import com.galrarel.lib.model.ops.editCab.ResponseEditCab;
import com.galrarel.lib.model.ops.escalationBookingList.EscalationBookingListResponse;
import com.galrarel.lib.model.ops.fcm.FCMRequest;
import com.galrarel.lib.model.ops.fcm.FCMResponse;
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

import gozo.com.common.Teamdata;
import gozo.com.driver.Driver;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface OpsService {
    /**
     * Posts the Shift body to shiftOnOffStatus. workingStatus below reads the same StatusResponse
     * type from checkOnOffStatus with only the two headers, so a single response model has to fit
     * both replies.
     */
    @POST("admin/user/shiftOnOffStatus")
    Call<StatusResponse> shiftStatus(@Header("X-REST-TOKEN") String token,
                                     @Header("X-REST-TYPE") int type,
                                     @Body Shift shift);

    @POST("admin/user/checkOnOffStatus")
    Call<StatusResponse> workingStatus(@Header("X-REST-TOKEN") String token, @Header("X-REST-TYPE") int type);


    /**
     * If token is null, Retrofit leaves the X-REST-TOKEN header out instead of sending an empty
     * value. restType is a primitive int, so X-REST-TYPE is always sent.
     */
    @POST("admin/user/devicetokenfcm")
    Call<FCMResponse> updateFCM(@Header("X-REST-TOKEN") String token,
                                @Header("X-REST-TYPE") int restType,
                                @Body FCMRequest request);

    /**
     * Uses the same path as the overload above but sends no X-REST-TOKEN or X-REST-TYPE header,
     * only the FCMRequest body. Retrofit chooses between the two overloads by their Java
     * arguments, not by the path.
     */
    @POST("admin/user/devicetokenfcm")
    Call<FCMResponse> updateFCM(@Body FCMRequest request);


    @POST("admin/user/validate")
    Call<ValidateResponse> sessionCheck(@Header("X-REST-TOKEN") String token,
                                        @Header("X-REST-TYPE") int restType,
                                        @Body ValidateRequest request);

    /**
     * Unlike sessionCheck above, versionCheck carries no headers, so it needs no token.
     */
    @POST("admin/user/validateversion")
    Call<ResponseVersionValidate> versionCheck(@Body RequestVersionValidate request);

    @POST("admin/user/adminProfile")
    Call<ProfileDetails> profileDetails(@Header("X-REST-TOKEN") String token,
                                        @Header("X-REST-TYPE") int restType);


    /**
     * This method and the next both post to getDelegationList. This one sends the
     * DelegatedBookingRequest as the body. The next one has no body parameter, and for a POST
     * Retrofit then sends an empty body.
     */
    @POST("admin/booking/getDelegationList")
    Call<DelegatedBookingResponse> delegatedBookingListWithSearchQuery(@Header("X-REST-TOKEN") String token,
                                                                       @Header("X-REST-TYPE") int restType,
                                                                       @Body DelegatedBookingRequest request);

    @POST("admin/booking/getDelegationList")
    Call<DelegatedBookingResponse> delegatedBookingList(@Header("X-REST-TOKEN") String token,
                                                        @Header("X-REST-TYPE") int restType);

    /**
     * The map is sent as the body, so each key/value pair reaches the server as a field of the
     * converted body and not as a query parameter. The overload below sends no body.
     */
    @POST("admin/booking/getEscalationList")
    Call<EscalationBookingListResponse> escalationBookingList(@Header("X-REST-TOKEN") String token,
                                                              @Header("X-REST-TYPE") int restType,
                                                              @Body HashMap<String, String> params);

    @POST("admin/booking/getEscalationList")
    Call<EscalationBookingListResponse> escalationBookingList(@Header("X-REST-TOKEN") String token,
                                                              @Header("X-REST-TYPE") int restType);

    @POST("admin/user/entityList")
    Call<EntityResponse> getEntityName(@Header("X-REST-TOKEN") String token,
                                       @Header("X-REST-TYPE") int restType,
                                       @Body EntityRequest request);

    /**
     * The remark travels in the data query parameter, not in the body. The caller must pass it
     * already serialized as one string, which Retrofit URL-encodes. Passing null leaves the
     * parameter out of the URL.
     */
    @POST("admin/user/addRemarks")
    Call<AddRemarkResponse> addRemarks(@Header("X-REST-TOKEN") String token,
                                       @Header("X-REST-TYPE") int restType,
                                       @Query("data") String request);

    /**
     * Uses the same data-string convention as a GET, which has no body, so everything the server
     * receives is in data and the two headers.
     */
    @GET("admin/user/list")
    Call<BookingListResponse> bookingList(@Header("X-REST-TOKEN") String token,
                                          @Header("X-REST-TYPE") int restType,
                                          @Query("data") String request);

    @POST("admin/user/bookingView")
    Call<BookingViewResponse> bookingView(@Header("X-REST-TOKEN") String token,
                                          @Header("X-REST-TYPE") int restType,
                                          @Query("data") String request);

    @POST("admin/lead/assignLead")
    Call<AssignedLeadResponse> assignLead(@Header("X-REST-TOKEN") String token,
                                          @Header("X-REST-TYPE") int restType,
                                          @Body Teamdata teamdata);

    /**
     * The QR sticker list calls, getEntityType and getEntityName all decode into EntityResponse,
     * so that one model has to fit each of these replies.
     */
    @POST("admin/qr/list")
    Call<EntityResponse> getQRStickerList(@Header("X-REST-TOKEN") String token,
                                          @Header("X-REST-TYPE") int restType,
                                          @Body EntityRequest request);

    @GET("admin/qr/entityType")
    Call<EntityResponse> getEntityType(@Header("X-REST-TOKEN") String token,
                                       @Header("X-REST-TYPE") int restType);

    @POST("admin/qr/list")
    Call<EntityResponse> getQRStickerList(@Header("X-REST-TOKEN") String token,
                                          @Header("X-REST-TYPE") int restType);

    @POST("admin/qr/activationSearch")
    Call<QRScanResponse> getQRDetails(@Header("X-REST-TOKEN") String token,
                                      @Header("X-REST-TYPE") int restType,
                                      @Body QRScanRequest request);

    @POST("admin/qr/allocation")
    Call<QRAllocationResponse> allocateQRCode(@Header("X-REST-TOKEN") String token,
                                              @Header("X-REST-TYPE") int restType,
                                              @Body QRAllocationRequest request);

    @Multipart
    @POST("admin/qr/activation")
    Call<QRActivationResponse> qrActivation(@Header("X-REST-TOKEN") String token,
                                            @Header("X-REST-TYPE") int restType,
                                            @Query("data") String request,
                                            @Part MultipartBody.Part filePart,
                                            @Part MultipartBody.Part filePartThumbnail);

    @POST("admin/qr/otpVerification")
    Call<QROtpVerificationResponse> qrOtpVerification(@Header("X-REST-TOKEN") String token,
                                                      @Header("X-REST-TYPE") int restType,
                                                      @Body QROtpVerificationRequest request);

    /**
     * The file part brings its own form name. name is a RequestBody that Retrofit sends as a
     * separate form part called name.
     */
    @Multipart
    @POST("admin/vendor/uploadImage")
    Call<VendorInfoResponse> uploadImage(@Header("X-REST-TOKEN") String token,
                                         @Header("X-REST-TYPE") int type,
                                         @Part MultipartBody.Part file,
                                         @Part("name") RequestBody name);


    @Multipart
    @POST("admin/vendor/editdoc")
    Call<ResponseEditDoc> editDoc(@Header("X-REST-TOKEN") String token,
                                  @Header("X-REST-TYPE") int restType,
                                  @Query("data") String data,
                                  @Part MultipartBody.Part file);

    /**
     * Sends the page number and search text as strings in page_no and search_txt. A null search
     * text leaves search_txt out of the URL.
     */
    @GET("admin/vendor/list")
    Call<VendorListResponse> vendorList(@Header("X-REST-TOKEN") String token,
                                        @Header("X-REST-TYPE") int restType,
                                        @Query("page_no") String pageNo,
                                        @Query("search_txt") String text);


    @GET("admin/vendor/editinfo")
    Call<VendorInfoResponse> vendorInfo(@Header("X-REST-TOKEN") String token,
                                        @Header("X-REST-TYPE") int type,
                                        @Query("vnd_id") String vndId);

    /**
     * Uses the same paging pair as vendorList. The parameter named vndId fills search_txt, so it
     * carries the search text.
     */
    @GET("admin/driver/list")
    Call<DriverListResponse> driverList(@Header("X-REST-TOKEN") String token,
                                        @Header("X-REST-TYPE") int type,
                                        @Query("page_no") String pageno,
                                        @Query("search_txt") String vndId);

    @GET("admin/vehicle/list")
    Call<VehicleListResponse> vehicleList(@Header("X-REST-TOKEN") String token,
                                          @Header("X-REST-TYPE") int type,
                                          @Query("page_no") String pageno,
                                          @Query("search_txt") String vndId);

    @POST("admin/vehicle/edit")
    Call<ResponseEditCab> editCab(@Header("X-REST-TOKEN") String token,
                                  @Header("X-REST-TYPE") int type,
                                  @Body RequestEditCab request);

    /**
     * Issues a GET to vehicle/checkExisting with only the two headers; no cab details are sent.
     */
    @GET("admin/vehicle/checkExisting")
    Call<ResponseAddNewCab> addNewCab(@Header("X-REST-TOKEN") String token,
                                      @Header("X-REST-TYPE") int type);

    @GET("admin/vendor/listDropDown")
    Call<ResponseAllVendorList> allVendorList(@Header("X-REST-TOKEN") String token,
                                              @Header("X-REST-TYPE") int type,
                                              @Query("search_txt") String searchString);

    @POST("admin/driver/addContact")
    Call<ResponseAddNewDriver> addDriver(@Header("X-REST-TOKEN") String token,
                                         @Header("X-REST-TYPE") int type,
                                         @Body Driver request);

    //Service Request (SCQ)
    @GET("admin/scq/getAllPersons")
    Call<EntityResponse> getAllPersons();

    /**
     * getAllPersons above and getAllTeams take no parameters, so these calls go out with no
     * X-REST-TOKEN or X-REST-TYPE header.
     */
    @GET("admin/scq/getAllTeams")
    Call<EntityResponse> getAllTeams();

    @POST("admin/scq/getBookingDetails")
    Call<BookingSearchResponse> getBookingDetails(@Header("X-REST-TOKEN") String token,
                                                  @Header("X-REST-TYPE") int type,
                                                  @Body BookingSearchRequest request);

    /**
     * createSR and createSRWithFile both post to scq/add. This one sends the SRRequest as the
     * body. The multipart one sends the request serialized into data and attaches files.
     */
    @POST("admin/scq/add")
    Call<SRResponse> createSR(@Header("X-REST-TOKEN") String token,
                              @Header("X-REST-TYPE") int type,
                              @Body SRRequest request);

    /**
     * Retrofit adds each element of the list as its own part, in list order, and each element must
     * carry its own form name. A null list adds no parts.
     */
    @Multipart
    @POST("admin/scq/add")
    Call<SRResponse> createSRWithFile(@Header("X-REST-TOKEN") String token,
                                      @Header("X-REST-TYPE") int type,
                                      @Query("data") String serviceRequestRequest,
                                      @Part List<MultipartBody.Part> file);


}
