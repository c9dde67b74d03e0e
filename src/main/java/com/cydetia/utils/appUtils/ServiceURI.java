/*
 * Holds the relative request paths the app uses to reach its backend. As interface fields, each
 * one is implicitly public, static and final, so any class reads them as ServiceURI.name with no
 * instance. None has a host or a leading slash, so a caller has to join each one to a base
 * address. Most sit under vendor/, with a few under meterdown/, booking/, lookup/ and driver/, and
 * several already carry a query string.
 */
package com.cydetia.utils.appUtils;

public interface ServiceURI {
    /**
     * Unlike the plain paths, this value already contains a '?' query string. Any extra query
     * parameters have to be joined with '&', and appending a path segment to this constant would
     * put that segment inside the query.
     */
    String signin = "vendor/users/signin?XDEBUG_SESSION_START=netbeans-xdebug";
    String socialLink = "vendor/users/socialLink?XDEBUG_SESSION_START=netbeans-xdebug";
    String validate = "vendor/users/validate";
    String validateApp = "vendor/users/validateApp";
    String vendorchangepassword = "vendor/users/vendorchangepassword";
    String vendorlogout = "vendor/users/vendorlogout";
    String updateTnc = "vendor/users/updateTnc";
    String social_login = "vendor/users/social_login";
    String vendorsignin = "vendor/users/vendorsignin";
    /**
     * The field name and the server path differ (forget_password against forgotpass). Renaming the
     * field changes nothing on the wire, while editing the string changes the route called.
     */
    String forget_password = "vendor/users/forgotpass";
    String new_forgot_password = "vendor/users/newpassword";
    /**
     * socialLinking and social_linking below are two distinct server paths despite the similar
     * names, so swapping one field for the other reaches a different route.
     */
    String socialLinking = "vendor/users/socialLinking";
    String social_linking = "vendor/users/social_linking";
    String zoneList = "vendor/zone/zoneList";
    /**
     * The field names here do not match their path segments (requestPackages, uploadPckImages), so
     * find a call by its path rather than by its field name.
     */
    String addBoost = "vendor/vendor/requestPackages";
    String activateGozoBoost = "vendor/vendor/uploadPckImages";
    String cityListNew = "vendor/driver/cityListNew";
    /**
     * Sits under booking/ rather than vendor/, like transactionsummary and transaction1, so it
     * targets a different path tree from most vendor calls.
     */
    String payUCheckSumFromArray = "booking/payu_checksumfromarray";
    String packageRcvConfirmation = "vendor/vendor/receiveConfirmation";
    String covidInstructions = "vendor/vendor/covidInstructions";
    String showPackages = "vendor/vendor/showSendPackages";
    String showMatrix = "vendor/vendor/showMatrix";
    String showPrefRates = "vendor/vendor/showPreferredRate";

    String vendor_trip_complete = "vendor/booking/vendor_trip_complete";
    String driver_list = "vendor/driver/list";
    String status_details = "vendor/users/status_details";
    String reg_user_linking = "vendor/users/validateUser";
    /**
     * Shares its path with reg_user_linking and differs only by the appended query string.
     */
    String regUserLinking = "vendor/users/validateUser?XDEBUG_SESSION_START=netbeans-xdebug";
    String update_undertaking = "vendor/vehicle/updateUnderTaking";
    String vehicle_undertaking_info = "vendor/vehicle/undertakingInfo";
    String update_tnc = "vendor/users/update_tnc";
    String agreementInformation = "vendor/users/agreementInformation";
    String undertaking_sign = "vendor/vehicle/undertaking_sign";
    String drivercablist = "vendor/driver/vendor_cab_driver_list";
    String zone_list_new = "vendor/vehicletype/zone_list_latest";

//********************** Cab Functionality*************//
    String vendor_add_cab = "vendor/vehicle/vendor_add_cab?XDEBUG_SESSION_START=netbeans-xdebug";
    String vendor_cab_type_list = "vendor/vehicletype/vendor_cab_type_list";

    /**
     * Uses the meterdown/ prefix, unlike vendor_cab_type_list above, so the two constants name
     * different server paths.
     */
    String cab_type_list = "meterdown/vehicletype/cab_type_list?XDEBUG_SESSION_START=netbeans-xdebug";
    String submitRate = "vendor/vendor/addRate";

    String fetchRating="vendor/rating/fetchRating";


    String drvList = "vendor/driver/getlist";
    String cabList = "vendor/vehicle/getList";

    String vehicleList = "vendor/vehicle/getCabList";
    String louUnsignedCabList = "vendor/vehicle/louList?XDEBUG_SESSION_START=netbeans-xdebug";
    String agreementinfo = "vendor/users/agreementinfo";

    String bookingStatusCount = "vendor/users/bookingCount";
    String checkDuplicateVechileNo = "vendor/vehicle/checkDuplicateVehicleNo?XDEBUG_SESSION_START=netbeans-xdebug";
    String verifyLinkDriver = "vendor/driver/verifyLinkDriver?XDEBUG_SESSION_START=netbeans-xdebug";
    String updateCngRooftopFlag = "vendor/vehicle/updateCngRooftopFlag";
    //*****************Driver Functionality*******************

    String vendor_add_driver = "vendor/driver/vendor_add_driver";
    String edit_details_doc = "vendor/driver/edit_details_doc";
    String edit_cab = "vendor/vehicle/edit1?XDEBUG_SESSION_START=netbeans-xdebug";
    /**
     * The server path ends in request_status_change1, a suffix the field name does not carry.
     */
    String request_status_change = "vendor/booking/request_status_change1";
    String vendor_assigncabdriver = "vendor/booking/vendor_assigncabdriver";
    String vendor_unassign = "vendor/booking/vendor_unassign";

    //*****************Pending Request*********************
    String pending = "vendor/booking/vendor_pending_request";
    String assignedAndaccept = "vendor/booking/vendor_cust_request";
    /**
     * Identical string to assignedAndaccept, so both fields send requests to
     * vendor/booking/vendor_cust_request. Editing one of them does not change the other.
     */
    String vendor_request_completed = "vendor/booking/vendor_cust_request";

    //*******************Add file************************************
    String uploadDocs = "vendor/vehicle/uploadFiles?XDEBUG_SESSION_START=netbeans-xdebug";

    String vendor_info = "vendor/users/editinfo";

    String customer_no_show = "vendor/booking/customer_no_show";

    String upgradeTire = "vendor/users/upgradeTire";


    String booking_details = "vendor/booking/booking_details";
    String edit_driver = "vendor/driver/edit1";
    String devicetokenfcm = "vendor/users/devicetokenfcm";
    //*************************Booking Creation********************
    String change_ride_status = "vendor/booking/change_ride_status";

    //*****************Cab Availability *************************************
    String add_avaliable = "vendor/cabavailabilities/add";
    String submitAvailableCab = "vendor/cabavailabilities/create?XDEBUG_SESSION_START=netbeans-xdebug";
    /**
     * Uses meterdown/ while delAvailableCab further down uses vendor/ for the same
     * cabavailabilities/remove ending, so the two fields are different paths.
     */
    String remove_avaliable = "meterdown/cabavailabilities/remove";
    String getVehicleDetails = "vendor/vehicle/getVehicleDetails?XDEBUG_SESSION_START=netbeans-xdebug";
    String cab_list_available = "meterdown/vehicle/cab_list?XDEBUG_SESSION_START=netbeans-xdebug";
    String edit_vendor = "vendor/users/edit";
    String edit_vendor_new = "vendor/users/edit_new";
    String citylist = "meterdown/city/city_list";
    String driver_list_latest = "vendor/driver/driverList";
    String zone_list = "vendor/vehicletype/zone_list";

    //******************************For micro city********************************//
    String zone_update = "vendor/vehicletype/zone_update";
    String availableCabList = "vendor/cabavailabilities/list";
    String citystatelist = "vendor/driver/citylist";
    String cityFrmToCityList = "lookup/citylist1";
    /**
     * URI paths are case-sensitive, so the segment Cabavailabilities here is not the same as
     * cabavailabilities in the other availability paths.
     */
    String cabCategoryList = "vendor/Cabavailabilities/cabCategoryList";


    String syncMessage = "vendor/booking/syncMessage";
    String addNote = "vendor/booking/addDestinationNoteList";
    String getDestinatioNotes = "vendor/booking/getDestinationNoteList";
    String showDestNoteAreas = "vendor/booking/showDestinationArea";

    String registerFcm = "vendor/users/registerFcm";
    String editDoc = "vendor/driver/editDoc";
    String vendor_rating = "vendor/rating/vendor_rating";
    String delAvailableCab = "vendor/cabavailabilities/remove";
/* Bid Amount*/
    String bid_amount = "vendor/booking/bid_amount";
    String showBidRank = "vendor/booking/showBidRank";
    String trip_details_calculation = "vendor/booking/trip_details_calculation";
    String trip_details = "vendor/booking/trip_details";


    String unlink_vendor_vehicle = "vendor/vehicle/unlinkVendorVehicle";
    String editAgreementInformation = "vendor/users/editAgreementInformation";

    String validateversion = "vendor/users/validateversion";
    /**
     * A separate path from checkDuplicateVechileNo. On the server it is checkDuplicateVehicle_v1,
     * not checkDuplicateVehicleNo_v1.
     */
    String checkDuplicateVechileNo_v1 = "vendor/vehicle/checkDuplicateVehicle_v1";
    String vehicleInfo = "vendor/vehicle/editInformation?XDEBUG_SESSION_START=netbeans-xdebug";
    String vehicleInfoUpdate = "vendor/vehicle/updateInformation?XDEBUG_SESSION_START=netbeans-xdebug";
    String editVehicleInfo = "vendor/vehicle/editVehicleInfo?XDEBUG_SESSION_START=netbeans-xdebug";
    String bookingCategoryList = "vendor/booking/bookingCategory";
    String unlink_vendor_driver = "vendor/vehicle/unlink_vendor_driver";
    String payuchecksum = "vendor/transaction/generateCheckSum";

    String checkvalidateversion = "vendor/users/checkvalidateversion";
    String txnStatus = "vendor/transaction/txnStatus";
    String transactionsummary = "booking/transactionsummary";
    String penaltyrate = "vendor/users/penaltyrate";
    String updateInfo = "vendor/driver/updateInfo";
    String info_vendor = "vendor/users/infoDetails";
    String addDriverContact = "vendor/driver/addContact";
    String vendor_extra_request = "vendor/booking/vendor_extra_request";
    String vendorInfoDetails = "vendor/users/vendorInfoDetails";
    String update_license_owner = "vendor/vehicle/uploadContactFile";
    String vehicle_status_details = "vendor/vehicle/statusDetails";
    String editInfoNew = "vendor/driver/editInfoNew";
    String driver_status_details = "vendor/driver/statusDetails";

    //*********************Quotes**************************************//
    String quotedBookingList = "vendor/quote/get_custom_list";
    String submitQuote = "vendor/quote/bid_custom_quote";
    String removeVendorVoucher = "vendor/booking/removeVendorVoucher";
    String saveVendorVoucher = "vendor/booking/saveVendorVoucher";
    String newremoveVendorVoucher = "vendor/booking/removeVoucher";
    String newsaveVendorVoucherImg = "vendor/booking/saveVendorVoucherFile";
    String newsaveVendorVoucherUpload = "vendor/booking/uploadVendorVoucher";


    String transaction1 = "booking/transaction1";

    //************************For Accounts Tab*********************************************
    String vendor_account_trip = "vendor/booking/vendor_account_trip";
    /**
     * The only path here under the driver/ prefix; every vendor/driver/ path starts with vendor/.
     */
    String agent_commision = "driver/users/getAgentCommision";
    ///////////////////////////CallMeBack Urls/////////////////
    String storeCallMeBack = "vendor/contact/storeCMB";
    String checkCMBStatus = "vendor/contact/checkCMBStatus_v1";
    String cancelCMB = "vendor/contact/cancelCMB_v1";
    String vendorPendingRequest = "vendor/booking/vendorPendingRequest";
    /**
     * Distinct from vendorPendingRequest above and from pending (vendor_pending_request); each of
     * the three is its own server path.
     */
    String vendorPendingRequestV2 = "vendor/booking/vendorPendingRequestV2";
    String vehicleAddNew = "vendor/vehicle/vendorAddCab_v1?XDEBUG_SESSION_START=netbeans-xdebug";
}
