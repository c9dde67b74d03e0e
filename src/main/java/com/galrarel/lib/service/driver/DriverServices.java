/*
 * Declares the driver app's HTTP API as a Retrofit interface. Retrofit generates an implementation
 * in which each method builds a Call for one server path, and the request runs only when the
 * caller invokes execute or enqueue. Most methods send the session token and an integer type in
 * the X-REST-TOKEN and X-REST-TYPE headers, so callers need both before using them. Request data
 * travels in one of three ways: a converted @Body, a string in the data query parameter, or
 * multipart parts. Most replies are decoded into ReturnSet wrappers, while a few read a bare
 * JsonObject or a CityModel.
 */
package com.galrarel.lib.service.driver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galrarel.lib.components.ReturnSet;
import com.galrarel.lib.model.AddSosContactModel;
import com.galrarel.lib.model.ChangePasswordModel;
import com.galrarel.lib.model.CmbStatus;
import com.galrarel.lib.model.DestinationNotesModel;
import com.galrarel.lib.model.ForgetPasswordModel;
import com.galrarel.lib.model.RedeemDriverBonusModel;
import com.galrarel.lib.model.RegisterDriverModel;

import gozo.com.booking.AssignBooking;
import gozo.com.booking.Booking;
import gozo.com.booking.Boost;
import gozo.com.booking.Event;
import gozo.com.booking.Note;
import gozo.com.booking.Trip;
import gozo.com.common.Authentication;
import gozo.com.common.CallMeBack;
import gozo.com.common.Device;
import gozo.com.common.Driver;
import gozo.com.common.OtpVerification;
import gozo.com.common.User;
import gozo.com.common.Vaccination;
import gozo.com.driver.CityModel;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Paths have no leading slash, so Retrofit resolves each one against the base URL of the Retrofit
 * instance. A leading slash would instead discard any path segments of that base URL.
 */
public interface DriverServices {


    /**
     * Sends only the token header and declares no X-REST-TYPE parameter, unlike most methods
     * below.
     */
    @POST("driver/users/validateSession")
    Call<ReturnSet<JsonObject>> validSession(@Header("X-REST-TOKEN") String mToken);

    /**
     * Declares no header parameters, so it can be built before a token exists. The User
     * credentials go as the body, and the reply is decoded directly into a Driver inside
     * ReturnSet.
     */
    @POST("driver/users/temporaryLogin_v1")
    Call<ReturnSet<Driver>> temporaryLogin(@Body User loginCredential);

    @GET("driver/driver/getCurrentServerTimeStamp_V1")
    Call<ReturnSet<JsonObject>> getserverTime();

    /**
     * Retrofit turns the int header into its decimal string, so a restType of 2 is sent as the
     * header value "2".
     */
    @POST("driver/booking/list")
    Call<ReturnSet<JsonObject>> assignDuty(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType);

    /**
     * This method and the next three all post the same AssignBooking body to four different
     * booking paths. Whatever fields that model fills are all the server receives for each
     * response.
     */
    @POST("driver/booking/responseReadyToGo")
    Call<ReturnSet<JsonObject>> gnowReadyToGo(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body AssignBooking assignBooking);

    @POST("driver/booking/responseDenyToGo")
    Call<ReturnSet<JsonObject>> gnowSomeProblemToGo(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body AssignBooking assignBooking);

    @POST("driver/booking/bidAdd")
    Call<ReturnSet<JsonObject>> gnowAssign(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body AssignBooking assignBooking);

    @POST("driver/booking/bidDeny")
    Call<ReturnSet<JsonObject>> gnowDeny(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body AssignBooking assignBooking);

    @POST("driver/booking/drivertripdetails")
    Call<ReturnSet<JsonObject>> drivertripdetails(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType);

    /**
     * forget_password and new_password post the same ForgetPasswordModel to two paths and expect a
     * String payload rather than a JsonObject.
     */
    @POST("driver/users/forgotpass")
    Call<ReturnSet<String>> forget_password(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body ForgetPasswordModel parameter);

    @POST("driver/users/newpassword")
    Call<ReturnSet<String>> new_password(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body ForgetPasswordModel parameter);

    /**
     * A GET that carries only headers, so this call sends no OTP value itself.
     */
    @GET("driver/users/verifyOTP")
    Call<ReturnSet<JsonObject>> sendOTP(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType);

    @POST("driver/users/registerDriver")
    Call<ReturnSet<JsonObject>> register_new_driver(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body RegisterDriverModel parameter);

    @GET("driver/users/statusDetails_V1")
    Call<ReturnSet<JsonObject>> statusDetails(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType);

    @GET("driver/users/logout")
    Call<ReturnSet<String>> logout(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType);

    /**
     * storeCallMeBack, storeCallBreakDown and cancelCMB all send a CallMeBack body, while
     * checkCMBStatus sends CmbStatus. The break-down call posts under the booking path instead of
     * contact.
     */
    @POST("driver/contact/storeCMB")        //storePhoneCall
    Call<ReturnSet<JsonObject>> storeCallMeBack(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body CallMeBack callMeBack);

    @POST("driver/booking/driverCarBreakDown")
    Call<ReturnSet<JsonObject>> storeCallBreakDown(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body CallMeBack callMeBack);

    @POST("driver/contact/checkCMBStatus")      //phoneCallStatus
    Call<ReturnSet<JsonObject>> checkCMBStatus(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body CmbStatus cmbStatus);

    @POST("driver/contact/cancelCMB")           //cancelPhone call
    Call<ReturnSet<JsonObject>> cancelCMB(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body CallMeBack callMeBack);

    @POST("driver/users/updateLastLocation")
    Call<ReturnSet<JsonObject>> sendLastLocation(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String lastLocation);

    @Multipart
    @POST("driver/driver/uploadPckImages_V1")
    Call<ReturnSet<JsonObject>> uploadImage(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Part MultipartBody.Part pict, @Part("data") Boost boost);

    /**
     * Both synchronizeFileUpload overloads share one name. Java selects this one when the last
     * argument is a String, which sends the folder id in the query string to the older path. An
     * Event argument selects the V1 overload instead.
     */
    @Deprecated
    @Multipart
    @POST("driver/Track/syncBookingFiles")
    Call<ReturnSet<JsonObject>> synchronizeFileUpload(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Part MultipartBody.Part parameters, @Query("data") String folderId);

    @Multipart
    @POST("driver/Track/syncBookingFilesV1")
    Call<ReturnSet<JsonObject>> synchronizeFileUpload(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Part MultipartBody.Part parameters, @Part("data") Event event);

    /**
     * The booking ids go as a raw Gson JsonArray body and are sent exactly as built.
     */
    @POST("driver/track/syncBookingDetails")
    Call<ReturnSet<JsonObject>> syncBookingDataDetails(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body JsonArray bookingId);

    /**
     * Typed as ReturnSet<Object>, so the payload has no fixed model and callers must inspect its
     * shape at run time.
     */
    @GET("driver/track/syncIncompleteBookingDetails")
    Call<ReturnSet<Object>> syncIncompleteBookingDetails(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType);

    @GET("driver/driver/covidInstructions")
    Call<ReturnSet<JsonObject>> covidInstruction(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType);

    /**
     * The three unsigned-driver CMB calls declare no token header and can therefore be made
     * without a session.
     */
    @POST("driver/contact/checkcmbStatusUnsignedDriver")
    Call<ReturnSet<JsonObject>> checkCMBstatusUnsignedDriver(@Body CallMeBack callmeback);

    @POST("driver/contact/storecmbUnsignedDriver")
    Call<ReturnSet<JsonObject>> storeCMBUnsignedDriver(@Body CallMeBack callmeback);

    @POST("driver/contact/cancelcmbUnsignedDriver")
    Call<ReturnSet<JsonObject>> cancelCMBstatusUnsignedDriver(@Body CallMeBack callMeBack);

    /**
     * Returns Call<JsonObject> without the ReturnSet wrapper, so callers read the server's
     * top-level fields themselves.
     */
    @GET("driver/users/validateversion")
    Call<JsonObject> versionCheck(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String version);

    @POST("driver/booking/gnowTripDetails")
    Call<ReturnSet<JsonObject>> gnowTripDetails(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body Trip tripID);

    @POST("driver/booking/tripTracking")
    Call<ReturnSet<JsonObject>> tripTracking(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String trackingData);

    /**
     * tripcomment and tripcommentsend both carry their string in the data query parameter and
     * decode a JsonArray payload.
     */
    @POST("driver/booking/tripComments")
    Call<ReturnSet<JsonArray>> tripcomment(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String tripId);

    @POST("driver/booking/tripCommentsSyncData")
    Call<ReturnSet<JsonArray>> tripcommentsend(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String comment);

    /**
     * driverbonus and driver_account_bonus call the same path but decode the reply differently.
     * This one expects ReturnSet<JsonArray>, and the next expects a bare JsonObject, so only the
     * one matching the server's reply shape parses.
     */
    @POST("driver/booking/driver_account_bonus")
    Call<ReturnSet<JsonArray>> driverbonus(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType);

    @POST("driver/booking/driver_account_bonus")
    Call<JsonObject> driver_account_bonus(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType);

    /**
     * redeem_driver_bonus sends a JSON body and reads a bare JsonObject. redemdriverbonus calls
     * the same path but sends a phone string as a query parameter and reads a ReturnSet.
     */
    @POST("driver/booking/redeem_driver_bonus")
    Call<JsonObject> redeem_driver_bonus(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body RedeemDriverBonusModel redeemParam);

    @POST("driver/booking/redeem_driver_bonus")
    Call<ReturnSet<JsonObject>> redemdriverbonus(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String driverPhone);

    /**
     * Declares neither header; the whole booking form travels as the data query string.
     */
    @POST("driver/booking/drvBookingValidation_V1")
    Call<ReturnSet<JsonObject>> validBooking(@Query("data") String bookingForm);

    /**
     * validLoginOtp sends only the token. validOtpVerifySubmit adds the type header and posts
     * Device data to a separate path.
     */
    @GET("driver/users/loginByOtp")
    Call<ReturnSet<JsonObject>> validLoginOtp(@Header("X-REST-TOKEN") String mToken);

    @POST("driver/users/validateLoginByOtp")
    Call<ReturnSet<JsonObject>> validOtpVerifySubmit(@Header("X-REST-TOKEN") String mToken,
                                                     @Header("X-REST-TYPE") int restType,
                                                     @Body Device deviceData);

    /**
     * Both currentBooking overloads call the same V2 path. The two-argument form posts no body,
     * and the three-argument form serializes the Booking object as the body.
     */
    @POST("driver/booking/currentBookings_V2")
    Call<ReturnSet<JsonObject>> currentBooking(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType);

    @POST("driver/booking/currentBookings_V2")
    Call<ReturnSet<JsonObject>> currentBooking(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType,
                                               @Body Booking booking);

    /**
     * The booking id goes in the query string here, whereas otpVerifaction and resendOtp wrap
     * their data in an OtpVerification body.
     */
    @POST("driver/booking/sendOtpToCustomer")
    Call<ReturnSet<JsonObject>> otpStatusUpdate(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String bookingId);

    @POST("driver/booking/validateOtpFromDriver")
    Call<ReturnSet<JsonObject>> otpVerifaction(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body OtpVerification otpVerification);

    @POST("driver/booking/resendOtpToDriver")
    Call<ReturnSet<JsonObject>> resendOtp(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body OtpVerification bookingId);

    @GET("driver/booking/getDestinationNoteAreaType")
    Call<ReturnSet<JsonObject>> getDestinationNoteAreaType(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String areaType);

    /**
     * Shares its path with the next overload. A String argument selects this one and sends the
     * value as a query parameter, while a DestinationNotesModel argument sends a body instead.
     */
    @Deprecated
    @POST("driver/booking/getDestinationNoteList")
    Call<ReturnSet<JsonObject>> getDestinatioNotes(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String PickDrop);

    @POST("driver/booking/getDestinationNoteList")
    Call<ReturnSet<JsonObject>> getDestinatioNotes(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType
            , @Body DestinationNotesModel destinationNotesModel);

    @POST("driver/booking/addDestinationNote")
    Call<ReturnSet<JsonObject>> addNote(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body Note note);

    @POST("driver/contact/updateVaccineStatus")
    Call<ReturnSet<JsonObject>> vaccineStatusUpdate(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body Vaccination vaccination);

    /**
     * Declares no headers and decodes the reply into the same Authentication type it sends.
     * socialLink, by contrast, needs the session headers.
     */
    @POST("driver/users/social_login_v1")
    Call<ReturnSet<Authentication>> socialLogin(@Body Authentication authentication);

    @POST("driver/users/social_link_v1")
    Call<ReturnSet<JsonObject>> socialLink(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body Authentication authentication);

    @POST("driver/users/change_password")
    Call<ReturnSet<JsonObject>> change_password(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body ChangePasswordModel changePassword);

    @GET("driver/vehicle/getlist")
    Call<ReturnSet<JsonObject>> cabList(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String lastvtype);

    /**
     * These two SOS paths lack the driver/ prefix, so they resolve to a different branch under the
     * base URL.
     */
    @POST("users/addSOSContact")
    Call<ReturnSet<JsonObject>> addsoscontact(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Body AddSosContactModel addSoscontact);

    @GET("users/sosContactList")
    Call<ReturnSet<JsonObject>> sosContactList(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType);

    @POST("driver/users/devicefcmtoken")
    Call<ReturnSet<JsonObject>> deviceFcmToken(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String fcmToken);

    /**
     * editProfileData, editdriver and editProfileDocument all post to driver/users/edit with their
     * content in the data query parameter. Only editProfileDocument adds a file part.
     */
    @POST("driver/users/edit")
    Call<ReturnSet<JsonObject>> editProfileData(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String data);

    @POST("driver/driver/getlist")
    Call<ReturnSet<JsonObject>> drvList(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String getlist);

    @POST("driver/users/getAgentCommision")
    Call<ReturnSet<JsonObject>> agentCommision(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType);

    @POST("driver/users/edit")
    Call<ReturnSet<JsonObject>> editdriver(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String driverPhone);

    @POST("driver/users/editinfo")
    Call<ReturnSet<JsonObject>> editinfoDriver(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType);

    @Deprecated
    @Multipart
    @POST("driver/users/edit")
    Call<ReturnSet<JsonObject>> editProfileDocument(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Part MultipartBody.Part parameters, @Query("data") String data);

    /**
     * The cab availability calls pass their input as the data query string. The remove call is a
     * GET whose payload is a String.
     */
    @POST("driver/cabavailabilities/create")
    Call<ReturnSet<JsonObject>> submitAvailableCab(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String deatilList);

    @POST("driver/cabavailabilities/list")
    Call<ReturnSet<JsonObject>> availableCabList(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String status);

    @POST("driver/users/driver_pref_language")
    Call<ReturnSet<JsonObject>> prefLanguage(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String language);

    @GET("driver/cabavailabilities/remove")
    Call<ReturnSet<String>> delAvailableCab(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String status);

    @POST("driver/cabavailabilities/vendorlist")
    Call<ReturnSet<JsonObject>> vendorList(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType);

    /**
     * Posts under the cpaa/index prefix instead of driver/.
     */
    @POST("cpaa/index/is_channel_partner")
    Call<ReturnSet<JsonObject>> channelPartner(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String data);

    /**
     * Decoded into CityModel rather than ReturnSet, so the wrapper fields come from that class.
     */
    @POST("driver/users/citiesList")
    Call<CityModel<JsonObject>> citiesList(@Header("X-REST-TOKEN") String mToken, @Header("X-REST-TYPE") int restType, @Query("data") String data);

}
