/*
 * Holds the relative endpoint paths used by the app's requests, as string constants grouped
 * loosely by area. None of the values starts with a slash; most are under vendor/, and a few are
 * under meterdown/, booking/, lookup/ or driver/. Because they are compile-time constants, their
 * values are copied into the calling classes at compile time, so a changed value reaches a caller
 * only after that caller is recompiled.
 */
package com.cydetia.utils;

/**
 * Fields in an interface are implicitly public, static and final, so the explicit modifiers change
 * nothing.
 */
public interface ServiceURI {
    public static final String driver_status_details = "vendor/driver/statusDetails";
    public static final String vehicle_status_details = "vendor/vehicle/statusDetails";
    public static final String status_details = "vendor/users/status_details";

    /**
     * transactionsummary, transaction1 and payUCheckSumFromArray start at booking/ rather than
     * vendor/, while payuchecksum sits under vendor/transaction.
     */
    public static final String transactionsummary = "booking/transactionsummary";
    public static final String payuchecksum = "vendor/transaction/generateCheckSum";
    public static final String transaction1 = "booking/transaction1";
    public static final String payUCheckSumFromArray = "booking/payu_checksumfromarray";
    public static final String cabList = "vendor/vehicle/getList";
    /**
     * edit_cab and edit_driver share the final segment edit1 but differ in their middle segment,
     * vehicle versus driver.
     */
    public static final String edit_cab = "vendor/vehicle/edit1";
    public static final String edit_details_doc = "vendor/driver/edit_details_doc";
    public static final String undertaking_sign = "vendor/vehicle/undertaking_sign";
    /**
     * drvList ends in getlist, all lowercase, unlike the camelCase getList of cabList.
     */
    public static final String drvList = "vendor/driver/getlist";
    public static final String info_vendor = "vendor/users/infoDetails";
    public static final String update_tnc = "vendor/users/update_tnc";
    public static final String booking_details = "vendor/booking/booking_details";
    /**
     * cab_list_available and citylist sit under meterdown/, not vendor/.
     */
    public static final String cab_list_available = "meterdown/vehicle/cab_list";
    public static final String add_avaliable = "vendor/cabavailabilities/add";
    public static final String change_ride_status = "vendor/booking/change_ride_status";
    public static final String edit_vendor_new = "vendor/users/edit_new";
    /**
     * edit_vendor, edit_vendor_new and vendor_info are three distinct paths under vendor/users.
     */
    public static final String edit_vendor = "vendor/users/edit";
    public static final String vendor_info = "vendor/users/editinfo";
    public static final String zone_list = "vendor/vehicletype/zone_list";
    /**
     * zone_list and zone_list_new are separate paths, differing only in their last segment.
     */
    public static final String zone_list_new = "vendor/vehicletype/zone_list_latest";
    public static final String zone_update = "vendor/vehicletype/zone_update";
    public static final String citylist = "meterdown/city/city_list";
    public static final String trip_details = "vendor/booking/trip_details";
    public static final String request_status_change = "vendor/booking/acceptBooking";
    /**
     * assignedAndaccept and vendor_request_completed hold the same path, so both constants reach
     * one endpoint.
     */
    public static final String assignedAndaccept = "vendor/booking/vendor_cust_request";
    public static final String vendor_trip_complete = "vendor/booking/vendor_trip_complete";
    public static final String vendor_request_completed = "vendor/booking/vendor_cust_request";
    public static final String vendor_add_driver = "vendor/driver/vendor_add_driver";
    public static final String vendor_add_cab = "vendor/vehicle/vendor_add_cab";
    /**
     * unlink_vendor_driver is under vendor/vehicle, and unlink_vendor_vehicle further down is a
     * separate path in the same folder.
     */
    public static final String unlink_vendor_driver = "vendor/vehicle/unlink_vendor_driver";
    public static final String update_license_owner = "vendor/vehicle/uploadContactFile";
    /**
     * The only value ending in a question mark, so query parameters can be appended to it directly
     * without another separator.
     */
    public static final String update_undertaking = "vendor/vehicle/updateUnderTaking?";
    public static final String cab_type_list = "meterdown/vehicletype/cab_type_list";
    public static final String vendor_cab_type_list = "vendor/vehicletype/vendor_cab_type_list";
    public static final String pending = "vendor/booking/vendor_pending_request";
    public static final String vendor_unassign = "vendor/booking/vendor_unassign";
    public static final String vendor_extra_request = "vendor/booking/vendor_extra_request";
    public static final String vendor_assigncabdriver = "vendor/booking/vendor_assigncabdriver";
    public static final String vendor_account_trip = "vendor/booking/vendor_account_trip";
    public static final String vendor_rating = "vendor/rating/vendor_rating";
    public static final String fetchRating = "vendor/rating/fetchRating";
    public static final String  vendorInfoDetails = "vendor/users/vendorInfoDetails";
    public static final String  trip_details_calculation = "vendor/booking/trip_details_calculation";
    public static final String vendorchangepassword = "vendor/users/vendorchangepassword";
    public static final String vendorlogout = "vendor/users/vendorlogout";
    /**
     * signin and vendorsignin are different paths under vendor/users, as are validate and
     * validateApp below.
     */
    public static final String signin = "vendor/users/signin";
    public static final String validate = "vendor/users/validate";
    public static final String socialLink = "vendor/users/socialLink";
    public static final String vendorsignin = "vendor/users/vendorsignin";
    public static final String devicetokenfcm = "vendor/users/devicetokenfcm";
    public static final String validateApp = "vendor/users/validateApp";
    public static final String registerFcm = "vendor/users/registerFcm";
    public static final String vendorPendingRequest = "vendor/booking/vendorPendingRequest";
    /**
     * The V2 variant differs from vendorPendingRequest only by its suffix.
     */
    public static final String vendorPendingRequestV2 = "vendor/booking/vendorPendingRequestV2";

    /**
     * reg_user_linking and regUserLinking hold the same path, while social_linking and
     * socialLinking are two distinct paths.
     */
    public static final String  reg_user_linking = "vendor/users/validateUser";
    public static final String  forget_password = "vendor/users/forgotpass";
    public static final String  new_forgot_password = "vendor/users/newpassword";
    public static final String  social_login  = "vendor/users/social_login";
    public static final String  social_linking = "vendor/users/social_linking";
    public static final String  regUserLinking = "vendor/users/validateUser";
    public static final String  socialLinking = "vendor/users/socialLinking";
    /**
     * agent_commision is under driver/, not vendor/.
     */
    public static final String  agent_commision = "driver/users/getAgentCommision";
    public static final String  vehicle_undertaking_info = "vendor/vehicle/undertakingInfo";

    /**
     * cityFrmToCityList and cityFrmList hold the same lookup path.
     */
    public static final String  cityFrmToCityList = "lookup/citylist1";
    public static final String  cityFrmList = "lookup/citylist1";
    public static final String  zoneList = "vendor/zone/zoneList";
    public static final String  allZoneList = "vendor/zone/allZoneList";
    /**
     * edit_driver, editDoc, updateInfo and editInfoNew are four separate paths under
     * vendor/driver.
     */
    public static final String  edit_driver = "vendor/driver/edit1";
    public static final String  editDoc = "vendor/driver/editDoc";
    public static final String  updateInfo = "vendor/driver/updateInfo";
    public static final String  editInfoNew = "vendor/driver/editInfoNew";
    public static final String  uploadDocs = "vendor/vehicle/uploadFiles";
    public static final String  vehicleList = "vendor/vehicle/getCabList";
    public static final String  louUnsignedCabList = "vendor/vehicle/louList";
    /**
     * These package and rate paths all sit under the doubled vendor/vendor folder.
     */
    public static final String  showPackages = "vendor/vendor/showSendPackages";
    public static final String  showPrefRates = "vendor/vendor/showPreferredRate";
    public static final String  showMatrix = "vendor/vendor/showMatrix";
    public static final String  submitRate = "vendor/vendor/addRate";
    public static final String  addBoost = "vendor/vendor/requestPackages";
    public static final String  packageRcvConfirmation = "vendor/vendor/receiveConfirmation";
    public static final String  vehicleInfo = "vendor/vehicle/editInformation";
    public static final String  vehicleInfoUpdate = "vendor/vehicle/updateInformation";
    public static final String  bookingStatusCount = "vendor/users/bookingCount";
    /**
     * checkvalidateversion and validateversion are separate paths.
     */
    public static final String  checkvalidateversion = "vendor/users/checkvalidateversion";
    public static final String  validateversion = "vendor/users/validateversion";

    public static final String  agreementinfo = "vendor/users/agreementinfo";
    public static final String  gozoNowStatus = "vendor/vendor/gozoNowStatus";
    /**
     * delAvailableCab and remove_avaliable differ only in their first segment, vendor versus
     * meterdown.
     */
    public static final String  delAvailableCab = "vendor/cabavailabilities/remove";



    public static final String  checkDuplicateVechileNo = "vendor/vehicle/checkDuplicateVehicleNo";
    /**
     * The _v1 value also changes its last segment, to checkDuplicateVehicle_v1.
     */
    public static final String  checkDuplicateVechileNo_v1 = "vendor/vehicle/checkDuplicateVehicle_v1";
    public static final String  remove_avaliable = "meterdown/cabavailabilities/remove";
    public static final String  drivercablist  = "vendor/driver/vendor_cab_driver_list";
    public static final String  penaltyrate = "vendor/users/penaltyrate";

    /**
     * These voucher paths are distinct from removeVendorVoucher and saveVendorVoucher further
     * down.
     */
    public static final String newremoveVendorVoucher = "vendor/booking/removeVoucher";
    public static final String newsaveVendorVoucherImg = "vendor/booking/saveVendorVoucherFile";
    public static final String newsaveVendorVoucherUpload = "vendor/booking/uploadVendorVoucher";

    public static final String activateGozoBoost = "vendor/vendor/uploadPckImages";

    /**
     * The call-me-back paths all carry a _v1 suffix.
     */
    public static final String checkCMBStatus = "vendor/contact/checkCMBStatus_v1";

    public static final String storeCallMeBack = "vendor/contact/storeCMB_v1";

    public static final String cancelCMB = "vendor/contact/cancelCMB_v1";

    public static final String vehicleAddNew= "vendor/vehicle/vendorAddCab_v1";

    public static final String removeVendorVoucher = "vendor/booking/removeVendorVoucher";

    public static final String saveVendorVoucher = "vendor/booking/saveVendorVoucher";

    public static final String txnStatus = "vendor/transaction/txnStatus";

    public static final String tripGetlist = "vendor/driver/tripGetlist";
    public static final String verifyLinkDriver = "vendor/driver/verifyLinkDriver";
    public static final String addDriverContact = "vendor/driver/addContact";

    public static final String driver_list = "vendor/driver/list";
    /**
     * driver_list and driver_list_latest end in list and driverList respectively.
     */
    public static final String driver_list_latest = "vendor/driver/driverList";

    /**
     * citystatelist and cityListNew sit under vendor/driver, apart from the meterdown and lookup
     * city paths above.
     */
    public static final String citystatelist = "vendor/driver/citylist";
    public static final String cityListNew = "vendor/driver/cityListNew";

    public static final String unlink_vendor_vehicle = "vendor/vehicle/unlinkVendorVehicle";

    public static final String quotedBookingList = "vendor/quote/get_custom_list";

    public static final String bid_amount = "vendor/booking/bidBooking";

    /**
     * This segment is written Cabavailabilities with a capital C, while the other
     * cabavailabilities paths are lowercase, so a case-sensitive search for either spelling misses
     * the other.
     */
    public static final String cabCategoryList = "vendor/Cabavailabilities/cabCategoryList";

    /**
     * availableCabList and submitAvailableCab use list and create, next to the add and remove
     * paths of the same folder above.
     */
    public static final String availableCabList = "vendor/cabavailabilities/list";

    public static final String submitAvailableCab = "vendor/cabavailabilities/create";

    public static final String getVehicleDetails = "vendor/vehicle/getVehicleDetails";

    public static final String editVehicleInfo = "vendor/vehicle/editVehicleInfo";

    /**
     * The value ends in getDestinationNoteList, with its full spelling.
     */
    public static final String getDestinatioNotes = "vendor/booking/getDestinationNoteList";

    public static final String showDestNoteAreas = "vendor/booking/showDestinationArea";

    public static final String addNote = "vendor/booking/addDestinationNoteList";

    /**
     * submitQuote and quotedBookingList sit under vendor/quote, while bid_amount is under
     * vendor/booking.
     */
    public static final String submitQuote = "vendor/quote/bid_custom_quote";

    public static final String showBidRank = "vendor/booking/showBidRank";

    public static final String syncMessage = "vendor/booking/syncMessage";

    public static final String covidInstructions = "vendor/vendor/covidInstructions";

    public static final String customer_no_show = "vendor/booking/customer_no_show";

    public static final String bookingCategoryList = "vendor/booking/bookingCategory";
    public static final String agreementInformation = "vendor/users/agreementInformation";
    public static final String editAgreementInformation = "vendor/users/editAgreementInformation";

    /**
     * trip_details_v1 is separate from trip_details and trip_details_calculation.
     */
    public static final String trip_details_v1 = "vendor/booking/tripDetailsV1";
    public static final String updateCngRooftopFlag = "vendor/vehicle/updateCngRooftopFlag";

    /**
     * updateTnc and update_tnc above are two distinct paths under vendor/users.
     */
    public static final String updateTnc = "vendor/users/updateTnc";
    /**
     * The value ends in upgradeTire, spelled as the constant.
     */
    public static final String upgradeTire = "vendor/users/upgradeTire";
}
