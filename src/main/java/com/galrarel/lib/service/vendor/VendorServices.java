/*
 * Declares the vendor back-end endpoints as Retrofit method signatures. Each returns an unstarted
 * Call whose reply is decoded into ReturnSet<JsonObject>, so the payload stays a Gson JsonObject
 * that the caller reads field by field. The call-me-back, sign-in and storecmbUnsignedVendor calls
 * send only a body; every other method also sends the X-REST-TOKEN and X-REST-TYPE headers. The
 * paths are grouped under contact, users, transaction, vehicle, driver and booking, and the gnow
 * calls share the AssignBooking and Trip body types across many endpoints.
 */
package com.galrarel.lib.service.vendor;

import com.google.gson.JsonObject;
import com.galrarel.lib.components.ReturnSet;
import com.galrarel.lib.model.BidStatus;

import gozo.com.booking.AssignBooking;
import gozo.com.booking.Trip;
import gozo.com.cab.Cab;
import gozo.com.common.AdjustAmount;
import gozo.com.common.Authentication;
import gozo.com.common.CallMeBack;
import gozo.com.common.GozoCoin;
import gozo.com.common.LastLocationTrack;
import gozo.com.common.NotificationInboxRequest;
import gozo.com.common.Notificationitemdelrequest;
import gozo.com.common.Notificationreadrequest;
import gozo.com.common.PaginatingRequests;
import gozo.com.common.Payment;
import gozo.com.common.TransactionSummary;
import gozo.com.driver.Driver;
import gozo.com.vendor.Callmebackrequest;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface VendorServices {

    /**
     * The three CallMeBack calls (checkcmbStatus, storecmb and cancelcmb) post the same body type
     * and take no token parameter.
     */
    @POST("vendor/contact/checkcmbStatusUnsignedVendor")
    Call<ReturnSet<JsonObject>> checkCMBstatusUnsignedVendor(@Body CallMeBack callMeBack);

    @POST("vendor/contact/storecmbUnsignedVendor")
    Call<ReturnSet<JsonObject>> storeCMBUnsignedVendor(@Body CallMeBack callMeBack);

    @POST("vendor/contact/cancelcmbUnsignedVendor")
    Call<ReturnSet<JsonObject>> cancelCMBstatusUnsignedVendor(@Body CallMeBack callMeBack);

    /**
     * Sign-in posts only the Authentication body; there is no token parameter to send.
     */
    @POST("vendor/users/signin")
    Call<ReturnSet<JsonObject>> socialLoginPartner(@Body Authentication authentication);

    /**
     * Reuses the CallMeBack body type, posting it with the token headers to
     * storeRequestPaymentFUR_v1.
     */
    @POST("vendor/transaction/storeRequestPaymentFUR_v1")
    Call<ReturnSet<JsonObject>> requestPayment(@Header("X-REST-TOKEN") String token,
                                               @Header("X-REST-TYPE") int restType, @Body CallMeBack callMeBack);

    @POST("vendor/transaction/txnStatus_v1")
    Call<ReturnSet<JsonObject>> paymentSummary(@Header("X-REST-TOKEN") String token,
                                               @Header("X-REST-TYPE") int restType, @Body TransactionSummary transactionSummary);

    /**
     * redeemgozoCoin and totalcoin below both post a GozoCoin body, and only the path differs
     * between them.
     */
    @POST("vendor/vendor/redeemVendorCoin")
    Call<ReturnSet<JsonObject>> redeemgozoCoin(@Header("X-REST-TOKEN") String token,
                                               @Header("X-REST-TYPE") int restType, @Body GozoCoin gozoCoin);

    @POST("vendor/vendor/totalVendorCoin")
    Call<ReturnSet<JsonObject>> totalcoin(@Header("X-REST-TOKEN") String token,
                                          @Header("X-REST-TYPE") int restType, @Body GozoCoin gozoCoin);

    @POST("vendor/vendor/adjustLockedAmount")
    Call<ReturnSet<JsonObject>> adjustLockedAmount(@Header("X-REST-TOKEN") String token,
                                                   @Header("X-REST-TYPE") int restType, @Body AdjustAmount adjustAmount);


    /**
     * A GET with headers only and no query or body.
     */
    @GET("vendor/vendor/coinList")
    Call<ReturnSet<JsonObject>> coinList(@Header("X-REST-TOKEN") String token,
                                         @Header("X-REST-TYPE") int restType);


    @POST("vendor/vehicle/checkLinking")
    Call<ReturnSet<JsonObject>> checkLinkingVehicle(@Header("X-REST-TOKEN") String token,
                                                    @Header("X-REST-TYPE") int restType,
                                                    @Body Cab cab);

    /**
     * Posts the Driver to driver/checkLinking, the same action name that checkLinkingVehicle uses
     * under vehicle/.
     */
    @POST("vendor/driver/checkLinking")
    Call<ReturnSet<JsonObject>> linkDriver(@Header("X-REST-TOKEN") String token,
                                           @Header("X-REST-TYPE") int restType,
                                           @Body Driver driver);

    /**
     * notificationLog takes PaginatingRequests, while notificationLogv2 below takes
     * NotificationInboxRequest. A caller moving between the two must build a different request
     * type.
     */
    @POST("vendor/vendor/notificationLog")
    Call<ReturnSet<JsonObject>> notificationHistory(
            @Header("X-REST-TOKEN") String token,
            @Header("X-REST-TYPE") int restType,
            @Body PaginatingRequests paginatingRequests);

    @POST("vendor/vendor/notificationLogv2")
    Call<ReturnSet<JsonObject>> notificationinbox(
            @Header("X-REST-TOKEN") String token,
            @Header("X-REST-TYPE") int restType,
            @Body NotificationInboxRequest notificationInboxRequest);

    @POST("vendor/vendor/processReadNotification")
    Call<ReturnSet<JsonObject>> notificationread(@Header("X-REST-TOKEN") String token,
                                                 @Header("X-REST-TYPE") int restType,
                                                 @Body Notificationreadrequest notificationinreadrequest);


    @POST("vendor/vendor/updateNotificationLog")
    Call<ReturnSet<JsonObject>> notificationindexhistorydelete(@Header("X-REST-TOKEN") String token,
                                                               @Header("X-REST-TYPE") int restType,
                                                               @Body Notificationitemdelrequest notificationitemdelrequest);


    /**
     * Differs from storeCMBUnsignedVendor only in letter case, the V1 path suffix and the
     * Callmebackrequest body. Java treats the two names as distinct methods, so getting the case
     * wrong calls the other endpoint.
     */
    @POST("vendor/contact/storecmbUnsignedVendorV1")
    Call<ReturnSet<JsonObject>> storecmbUnsignedVendor(
            @Body Callmebackrequest callmebackrequest);


    /**
     * Posts the Payment body to transaction/payment_initiate with the token headers.
     */
    @POST("vendor/transaction/payment_initiate")
    Call<ReturnSet<JsonObject>> requestrazorPayment(@Header("X-REST-TOKEN") String token,
                                                    @Header("X-REST-TYPE") int restType, @Body Payment payment);

    /**
     * Here the image part comes before the data query, but the order of parameters does not change
     * the request: Retrofit puts query values in the URL and parts in the body.
     */
    @Multipart
    @POST("vendor/users/edit_new")
    Call<ReturnSet<JsonObject>> VendorprofileimageUpload(@Header("X-REST-TOKEN") String token,
                                                         @Header("X-REST-TYPE") int restType, @Part MultipartBody.Part image,
                                                         @Query("data") String data);



    // Gozo Now service, vendor side

    @POST("vendor/vendor/gozoNowStatus")
    Call<ReturnSet<JsonObject>> gozonowFlagStaus(@Header("X-REST-TOKEN") String token,
                                                 @Header("X-REST-TYPE") int restType, @Body AssignBooking assignBooking);

    /**
     * The gnow calls split by body type: Trip for trip details, allocated bid details and snooze;
     * AssignBooking for the status flag, cab and driver lists, ready, problem, deny and assign;
     * BidStatus only for gnowBidStatusList.
     */
    @POST("vendor/booking/gnowTripDetails")
    Call<ReturnSet<JsonObject>> gnowTripDetails(@Header("X-REST-TOKEN") String token,
                                                @Header("X-REST-TYPE") int restType, @Body Trip trip);

    @POST("vendor/booking/gnowBidStatusList")
    Call<ReturnSet<JsonObject>> gnowBidStatusList(@Header("X-REST-TOKEN") String token,
                                                  @Header("X-REST-TYPE") int restType, @Body BidStatus bidstatus);

    /**
     * The cab and driver lists go to vehicle/tripGetList and driver/tripGetList, outside the
     * booking path, yet take the same AssignBooking body as the booking calls.
     */
    @POST("vendor/vehicle/tripGetList")
    Call<ReturnSet<JsonObject>> gnowCabList(@Header("X-REST-TOKEN") String token,
                                            @Header("X-REST-TYPE") int restType, @Body AssignBooking assignBooking);

    @POST("vendor/driver/tripGetList")
    Call<ReturnSet<JsonObject>> gnowDriverList(@Header("X-REST-TOKEN") String token,
                                               @Header("X-REST-TYPE") int restType, @Body AssignBooking assignBooking);

    @POST("vendor/booking/gnowAllocatedBidDetails")
    Call<ReturnSet<JsonObject>> gnowAllocatedBidDetails(@Header("X-REST-TOKEN") String token,
                                                        @Header("X-REST-TYPE") int restType, @Body Trip trip);

    @POST("vendor/booking/gnowReadyToGo")
    Call<ReturnSet<JsonObject>> gnowReadyToGo(@Header("X-REST-TOKEN") String token,
                                              @Header("X-REST-TYPE") int restType, @Body AssignBooking assignBooking);

    @POST("vendor/booking/gnowSomeProblemToGo")
    Call<ReturnSet<JsonObject>> gnowSomeProblemToGo(@Header("X-REST-TOKEN") String token,
                                                    @Header("X-REST-TYPE") int restType, @Body AssignBooking assignBooking);

    /**
     * The only gnow call with no body: a GET with the two headers only.
     */
    @GET("vendor/booking/gnowDenyReasons")
    Call<ReturnSet<JsonObject>> gnowDenyReasons(@Header("X-REST-TOKEN") String token,
                                                @Header("X-REST-TYPE") int restType);

    @POST("vendor/booking/gnowSnoozeNotification")
    Call<ReturnSet<JsonObject>> gnowSnooze(@Header("X-REST-TOKEN") String token,
                                           @Header("X-REST-TYPE") int restType, @Body Trip trip);

    /**
     * gnowDeny and gnowAssign below post the same AssignBooking type to bidDenyGnow and
     * bidAcceptGnow. The only thing that separates a denial from an acceptance is which method is
     * called.
     */
    @POST("vendor/booking/bidDenyGnow")
    Call<ReturnSet<JsonObject>> gnowDeny(@Header("X-REST-TOKEN") String token,
                                         @Header("X-REST-TYPE") int restType, @Body AssignBooking assignBooking);

    @POST("vendor/booking/bidAcceptGnow")
    Call<ReturnSet<JsonObject>> gnowAssign(@Header("X-REST-TOKEN") String token,
                                           @Header("X-REST-TYPE") int restType, @Body AssignBooking assignBooking);

    /**
     * Posts the LastLocationTrack body to users/updateLastLocationNew with the token headers.
     */
    @POST("vendor/users/updateLastLocationNew")
    Call<ReturnSet<JsonObject>> sendLastLocation(@Header("X-REST-TOKEN") String token,
                                                 @Header("X-REST-TYPE") int restType, @Body LastLocationTrack lastLocationTrack);
}
