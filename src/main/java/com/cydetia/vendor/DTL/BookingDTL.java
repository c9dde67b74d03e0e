/*
 * Supplies the fixed text labels for booking status codes 1 to 12.
 */
package com.cydetia.vendor.DTL;

import android.content.Context;

import com.cydetia.utils.db.VendorDB;

import java.util.HashMap;

public class BookingDTL extends VendorDB {


    public BookingDTL(Context context) {
        super(context);
    }

    String TABLE = "cabs";

    /*
  * To get the all statas
  */

    public HashMap<Integer, String> getStatus() {
        // A new map is built on each call. For example, getStatus().get(5) gives "On the way", and
        // any code outside 1 to 12 gives null.
        HashMap<Integer, String> statusArr = new HashMap<Integer, String>();
        statusArr.put(1, "Unverified");
        statusArr.put(2, "New");
        statusArr.put(3, "Assigned");
        statusArr.put(4, "Confirmed");
        statusArr.put(5, "On the way");
        statusArr.put(6, "Completed");
        statusArr.put(7, "Settled");
        statusArr.put(8, "Deleted");
        statusArr.put(9, "Cancelled");
        statusArr.put(10, "Verify Cancel");
        statusArr.put(11, "Unable to confirm");
        statusArr.put(12, "Assigned Old");
        return statusArr;
    }

}
