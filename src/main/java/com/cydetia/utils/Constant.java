/*
 * Groups fixed numeric codes into two nested interfaces whose fields are implicitly public static
 * final, so callers use them as compile-time constants.
 */
package com.cydetia.utils;

public class Constant {

    /**
     * Numbers compared with codes received from elsewhere. SUCCESSFUL_MARSEMALLOW_CALL_PERMISSION
     * equals AppData.MY_PERMISSIONS_call and the request code in checkLocationPermission, so all
     * three share one result code.
     */
    public interface ServiceCode {
        int CODE_CABDRIVER_ASSIGNED = 501;
        int CODE_COMPLETED = 502;
        int CODE_SETTLED = 503;
        int CODE_USER_CANCEL = 505;
        int CODE_VENDOR_DENY = 504;

        int CODE_PENDING = 506;
        int CODE_MODIFIED = 507;
        int CODE_VENDOR_ASSIGNED = 500;
        int CODE_REGISTER_CONFIRM = 508;
        int CODE_IMAGE_BROADCAST = 511;
        int CODE_VENDOR_BROADCAST = 512;
        int CODE_VENDOR_CHAT = 522;
        int CODE_VENDOR_ADVANCE = 513;
        int CODE_VENDOR_BOOKING_REQUEST = 514;
        int CODE_DRIVER_PENDING = 516;
        int CODE_MISSING_PAPERWORK = 518;
        int CODE_CABDRIVER_PENDING = 517;
        int CODE_GOZO_NOW_BOOKING = 550;
        int CODE_GOZO_NOW_ALLOCATION_SUCCESS = 551;
        int CODE_GOZO_DRIVER_CAB_ASSIGN = 560;
        int CODE_GOZO_BOOST_PACKAGING = 540;
        int SUCCESSFUL_MARSEMALLOW_CAMERA_PERMISSION = 1;
        int SUCCESSFUL_MARSEMALLOW_CALL_PERMISSION = 12345;
        int CODE_VENDOR_TIER = 527;

    }


    /**
     * Filter selectors 1 to 4; each value must stay distinct for callers to tell filters apart.
     */
    public interface Filters {
        int UPCOMING_TRIP = 1;
        int TRIPS_STARTED = 2;
        int TRIPS_ENDED = 3;
        int CNG_ALLOWED = 4;
    }
}
