/*
 * Keeps voucher and trip event records in a local SQLite table and reads them back for syncing.
 * saveEventLog flattens an Event into one row: its coordinate, an optional odometer document and
 * an optional booking transaction. getUnSyncDataLog and getbookingidFileLog rebuild Events from
 * those rows. updateTripLogForData and updateTripLogForFile stamp syc_data_date so the rows stop
 * matching the unsynced query. The checksum column ties a row to its image, and getVoucherData and
 * deleteVoucherdata look rows up and remove them by that value.
 */
package com.cydetia.vendor.DTL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.utils.AppData;
import com.cydetia.utils.db.VendorDB;

import gozo.com.booking.BookingTransaction;
import gozo.com.booking.Event;
import gozo.com.common.DeviceInfo;
import gozo.com.common.Document;
import gozo.com.place.Coordinate;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Voucher DB management
 *
 */
public class VoucherTrackingLogDTL extends VendorDB {
    /**
     * Table name used by insert and delete; the raw SQL strings below spell the name out
     * literally, so a rename has to touch them too.
     */
    private static final String TABLE = "voucher_tracking_log";
    /**
     * Kept so each rebuilt Event can be given the current device info from AppData.
     */
    private Context oContext;

    public VoucherTrackingLogDTL(Context oContext) {
        super(oContext);
        this.oContext = oContext;
    }

    /**
     * Returns the result of VendorDB.insert for the built row. The coordinate is read without a
     * null check, so the event must carry one. Optional values are put only when present, leaving
     * their columns NULL, which the read methods test before parsing.
     */
    public int saveEventLog(Event oTripLog, String DriverID){

        ContentValues  oValue  = new ContentValues();
        oValue.put("driver_id", DriverID);
        oValue.put("trip_type", oTripLog.getBookingType());
        oValue.put("bkg_id", oTripLog.getBookingId());
        oValue.put("bcb_id", oTripLog.getBookingTripId());
        oValue.put("event_lat", oTripLog.getCoordinate().getLatitude());
        oValue.put("event_long", oTripLog.getCoordinate().getLongitude());
        oValue.put("event_remark", oTripLog.getRemarks());
        oValue.put("event_type_id", oTripLog.getType());
        // event_value is written only when the odometer has a reference value; getUnSyncDataLog
        // later parses it as an integer.
        if (oTripLog.getOdometer() != null && oTripLog.getOdometer().getRefValue() != null) {
            oValue.put("event_value", oTripLog.getOdometer().getRefValue());
        }
        // Image path and checksum are written together; the checksum is the key that
        // getbookingidFileLog, getVoucherData and deleteVoucherdata match on.
        if (oTripLog.getOdometer() != null && oTripLog.getOdometer().getFrontPath() != null) {
            oValue.put("event_img", oTripLog.getOdometer().getFrontPath());
            oValue.put("checksum", oTripLog.getOdometer().getChecksum());
        }
        // The collected amount is stored here and again in bkg_vendor_collected below; only
        // bkg_total_amount is read back into the transaction.
        if (oTripLog.getTransaction() != null && oTripLog.getTransaction().getAmountCollected() != null) {
            oValue.put("bkg_total_amount", oTripLog.getTransaction().getAmountCollected());
        }
        if (oTripLog.getTransaction() != null && oTripLog.getTransaction().getAdditionalAmount() != null) {
            oValue.put("bkg_additional_chrg", oTripLog.getTransaction().getAdditionalAmount());
        }
        if (oTripLog.getTransaction() != null && oTripLog.getTransaction().getAdditionalAmountRemark() != null) {
            oValue.put("bkg_additional_charge_remark", oTripLog.getTransaction().getAdditionalAmountRemark());
        }
        if (oTripLog.getTransaction() != null && oTripLog.getTransaction().getExtraKm() != null) {
            oValue.put("bkg_ext_km", oTripLog.getTransaction().

                    getExtraKm());
        }
        if (oTripLog.getTransaction() != null && oTripLog.getTransaction().getExtraKmCharge() != null) {
            oValue.put("bkg_ext_km_chrg", oTripLog.getTransaction().getExtraKmCharge());
        }
        if (oTripLog.getTransaction() != null && oTripLog.getTransaction().getParkingCharge() != null) {
            oValue.put("bkg_parking_chrg", oTripLog.getTransaction().getParkingCharge());
        }
        if (oTripLog.getTransaction() != null && oTripLog.getTransaction().getExtraTollTax() != null) {
            oValue.put("bkg_toll_tax", oTripLog.getTransaction().getExtraTollTax());
        }
        if (oTripLog.getTransaction() != null && oTripLog.getTransaction().getExtraStateTax() != null) {
            oValue.put("bkg_state_tax", oTripLog.getTransaction().getExtraStateTax());
        }
        if (oTripLog.getTransaction() != null && oTripLog.getTransaction().getAmountCollected() != null) {
            oValue.put("bkg_vendor_collected", oTripLog.getTransaction().getAmountCollected());
        }
        // create_date is set only when the event has a date time; otherwise the column is left out
        // of the insert.
        if(oTripLog.getDateTime() != null){ oValue.put("create_date", oTripLog.getDateTime());}
        return insert(TABLE, oValue);
    }

    /**
     * Returns up to limitCount rows whose syc_data_date is still NULL. "LIMIT 0,n" means offset 0
     * and n rows, so limitCount 20 gives the first 20 unsynced rows in SQLite's own order, since
     * there is no ORDER BY. A limit of 0 gives an empty list.
     */
    public ArrayList<Event> getUnSyncDataLog(int limitCount) {


        SQLiteDatabase db = this.getWritableDatabase();
        String query       = "SELECT * FROM voucher_tracking_log where syc_data_date IS NULL LIMIT 0,"+limitCount;
        Cursor oCursor     = db.rawQuery(query, null);
        Event oTriplogs       = null;
        ArrayList<Event> aaDATA   = new ArrayList<Event>();
        try {
        while (oCursor.moveToNext()) {

            oTriplogs    = new Event();
            oTriplogs.setAppId(oCursor.getInt(oCursor.getColumnIndex("id")));
            // Numeric columns are read as text and parsed, so they must hold integer text; a NULL
            // or non-numeric value throws NumberFormatException, which ends the whole read after
            // the finally block closes the cursor.
            oTriplogs.setBookingId(Integer.valueOf(oCursor.getString(oCursor.getColumnIndex("bkg_id"))));
            oTriplogs.setBookingTripId(Integer.valueOf(oCursor.getString(oCursor.getColumnIndex("bcb_id"))));
            oTriplogs.setBookingType(Integer.valueOf(oCursor.getString(oCursor.getColumnIndex("trip_type"))));
            oTriplogs.setDateTime(oCursor.getString(oCursor.getColumnIndex("create_date")));
            oTriplogs.setRemarks(oCursor.getString(oCursor.getColumnIndex("event_remark")));
            oTriplogs.setType(Integer.valueOf(oCursor.getString(oCursor.getColumnIndex("event_type_id"))));
            // event_value is only stored when the odometer has a reference value
            if (oCursor.getString(oCursor.getColumnIndex("event_value")) != null) {
                // The stored odometer value goes to setLatePickup as an integer, and it is also
                // copied as raw text into the Document below.
                oTriplogs.setLatePickup(Integer.valueOf(oCursor.getString(oCursor.getColumnIndex("event_value"))));
            }

            // Only six transaction fields are restored. Toll tax, state tax, extra km and parking
            // are parsed as integers, while the extra km charge and the total amount are parsed as
            // doubles. The additional charge, its remark and the vendor-collected amount are not
            // restored.
            BookingTransaction oTrip = new BookingTransaction();
            if (oCursor.getString(oCursor.getColumnIndex("bkg_toll_tax")) != null) {
                oTrip.setExtraTollTax(Integer.valueOf(oCursor.getString(oCursor.getColumnIndex("bkg_toll_tax"))));
            }
            if (oCursor.getString(oCursor.getColumnIndex("bkg_ext_km_chrg")) != null) {
                oTrip.setExtraKmCharge(Double.valueOf(oCursor.getString(oCursor.getColumnIndex("bkg_ext_km_chrg"))));
            }
            if (oCursor.getString(oCursor.getColumnIndex("bkg_ext_km")) != null) {
                oTrip.setExtraKm(Integer.valueOf(oCursor.getString(oCursor.getColumnIndex("bkg_ext_km"))));
            }
            if (oCursor.getString(oCursor.getColumnIndex("bkg_state_tax")) != null) {
                oTrip.setExtraStateTax(Integer.valueOf(oCursor.getString(oCursor.getColumnIndex("bkg_state_tax"))));
            }
            if (oCursor.getString(oCursor.getColumnIndex("bkg_parking_chrg")) != null) {
                oTrip.setParkingCharge(Integer.valueOf(oCursor.getString(oCursor.getColumnIndex("bkg_parking_chrg"))));
            }
            if (oCursor.getString(oCursor.getColumnIndex("bkg_total_amount")) != null) {
                oTrip.setAmountCollected(Double.valueOf(oCursor.getString(oCursor.getColumnIndex("bkg_total_amount"))));
            }
            oTriplogs.setTransaction(oTrip);

            Coordinate oLoc = new Coordinate();
            // Latitude and longitude are always written by saveEventLog, so they are parsed here
            // without a null check.
            oLoc.setLatitude(Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("event_lat"))));
            oLoc.setLongitude(Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("event_long"))));
            oTriplogs.setCoordinate(oLoc);

            // Device info comes from the current device for each row; it is not stored in the
            // table.
            DeviceInfo oDevice = AppData.getDiveInfo(oContext);
            if(oDevice!=null){
                oTriplogs.setDevice(oDevice);
            }
            // The odometer document is rebuilt only when both the value and the image are present.
            // A row with an image but no value gets no document, even though saveEventLog writes
            // those two columns under separate conditions.
            if(oCursor.getString(oCursor.getColumnIndex("event_value"))!=null&&oCursor.getString(oCursor.getColumnIndex("event_img"))!=null){

                Document document = new Document();
                document.setRefValue(oCursor.getString(oCursor.getColumnIndex("event_value")));
                document.setFrontPath(oCursor.getString(oCursor.getColumnIndex("event_img")));
                document.setChecksum(oCursor.getString(oCursor.getColumnIndex("checksum")));
                oTriplogs.setOdometer(document);
            }
            aaDATA.add(oTriplogs);
        }
        } finally {
        // The cursor is closed once the loop ends, also when a row fails to parse.
        if (!oCursor.isClosed()) {
            oCursor.close();
        }
        }
        return  aaDATA;
    }

    /**
     * Marks every row of the booking as synced, not only the rows returned by getUnSyncDataLog.
     * java.sql.Date prints as yyyy-mm-dd, and any non-NULL text in syc_data_date removes the row
     * from the unsynced query.
     */
    public void updateTripLogForData(Event vouchertracking,java.sql.Date syncDate) {

        SQLiteDatabase db = this.getWritableDatabase();
        String query       = "UPDATE voucher_tracking_log SET syc_data_date= '"+ syncDate + "' WHERE bkg_id='"+vouchertracking.getBookingId()+"'";
        db.execSQL(query);
    }


    //******************* getbookingidFileLog *******************
    public ArrayList<Event> getbookingidFileLog(int bookingId,String CheckData) {


        // Finds at most one row for the booking whose checksum matches, whether or not it has been
        // synced, so the list holds zero or one Event. The checksum is bound as a parameter, while
        // the booking id is concatenated into the SQL text.
        SQLiteDatabase db = this.getWritableDatabase();
        String query      = "SELECT * FROM voucher_tracking_log where bkg_id ='"+bookingId+"' and checksum =?"+" Limit 0,1";
        Cursor oCursor    = db.rawQuery(query, new String[]{String.valueOf(CheckData)});
        Event oTriplogs   = null;
        ArrayList<Event> tripArray   = new ArrayList<Event>();
        try {
        while (oCursor.moveToNext()) {

            oTriplogs    = new Event();
            oTriplogs.setAppId(oCursor.getInt(oCursor.getColumnIndex("id")));
            oTriplogs.setBookingId(Integer.valueOf(oCursor.getString(oCursor.getColumnIndex("bkg_id"))));
            oTriplogs.setBookingTripId(Integer.valueOf(oCursor.getString(oCursor.getColumnIndex("bcb_id"))));
            oTriplogs.setBookingType(Integer.valueOf(oCursor.getString(oCursor.getColumnIndex("trip_type"))));
            oTriplogs.setDateTime(oCursor.getString(oCursor.getColumnIndex("create_date")));
            oTriplogs.setRemarks(oCursor.getString(oCursor.getColumnIndex("event_remark")));
            oTriplogs.setType(Integer.valueOf(oCursor.getString(oCursor.getColumnIndex("event_type_id"))));
            // Builds the same fields as getUnSyncDataLog except that event_value is not mapped to
            // setLatePickup; the odometer document still carries it as text.
            BookingTransaction oTrip = new BookingTransaction();
            if (oCursor.getString(oCursor.getColumnIndex("bkg_toll_tax")) != null) {
                oTrip.setExtraTollTax(Integer.valueOf(oCursor.getString(oCursor.getColumnIndex("bkg_toll_tax"))));
            }
            if (oCursor.getString(oCursor.getColumnIndex("bkg_ext_km_chrg")) != null) {
                oTrip.setExtraKmCharge(Double.valueOf(oCursor.getString(oCursor.getColumnIndex("bkg_ext_km_chrg"))));
            }
            if (oCursor.getString(oCursor.getColumnIndex("bkg_ext_km")) != null) {
                oTrip.setExtraKm(Integer.valueOf(oCursor.getString(oCursor.getColumnIndex("bkg_ext_km"))));
            }
            if (oCursor.getString(oCursor.getColumnIndex("bkg_state_tax")) != null) {
                oTrip.setExtraStateTax(Integer.valueOf(oCursor.getString(oCursor.getColumnIndex("bkg_state_tax"))));
            }
            if (oCursor.getString(oCursor.getColumnIndex("bkg_parking_chrg")) != null) {
                oTrip.setParkingCharge(Integer.valueOf(oCursor.getString(oCursor.getColumnIndex("bkg_parking_chrg"))));
            }
            if (oCursor.getString(oCursor.getColumnIndex("bkg_total_amount")) != null) {
                oTrip.setAmountCollected(Double.valueOf(oCursor.getString(oCursor.getColumnIndex("bkg_total_amount"))));
            }
            oTriplogs.setTransaction(oTrip);

            Coordinate oLoc = new Coordinate();
            oLoc.setLatitude(Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("event_lat"))));
            oLoc.setLongitude(Double.parseDouble(oCursor.getString(oCursor.getColumnIndex("event_long"))));
            oTriplogs.setCoordinate(oLoc);

            // Device info is fetched again for each row, the same way as in getUnSyncDataLog.
            DeviceInfo oDevice = AppData.getDiveInfo(oContext);
            if(oDevice!=null){
                oTriplogs.setDevice(oDevice);
            }
            if(oCursor.getString(oCursor.getColumnIndex("event_value"))!=null&&oCursor.getString(oCursor.getColumnIndex("event_img"))!=null){

                Document document = new Document();
                document.setRefValue(oCursor.getString(oCursor.getColumnIndex("event_value")));
                document.setFrontPath(oCursor.getString(oCursor.getColumnIndex("event_img")));
                document.setChecksum(oCursor.getString(oCursor.getColumnIndex("checksum")));
                oTriplogs.setOdometer(document);
            }

            tripArray.add(oTriplogs);
        }
        } finally {
        // Closes the cursor even if parsing a row throws.
        if (!oCursor.isClosed()) {
            oCursor.close();
        }
        }
        return  tripArray;
    }

    /**
     * Narrows the sync stamp to a single row by matching both the local row id from getAppId and
     * the booking id, unlike updateTripLogForData, which stamps the whole booking.
     */
    public void updateTripLogForFile(Event vouchertracking,java.sql.Date syncDate) {

        SQLiteDatabase db = this.getWritableDatabase();

        String query="UPDATE voucher_tracking_log SET syc_data_date= '"+ syncDate + "' WHERE id  ='"+vouchertracking.getAppId()+"' AND bkg_id='"+vouchertracking.getBookingId()+"'";
        db.execSQL(query);
    }


    public int deleteVoucherdata(String CheckSum){
        // Removes every row with this checksum and returns the number of rows deleted, which is 0
        // when nothing matched.
        return this.getWritableDatabase().delete(TABLE, "checksum=?", new String[]{String.valueOf(CheckSum)});
    }

    public ArrayList<Event> getVoucherData(String CheckSum){

        SQLiteDatabase db = this.getWritableDatabase();
        // Selects only id, bkg_id and checksum, so each returned Event carries just the app id,
        // the booking id and an odometer Document holding the checksum. All other fields keep
        // their defaults.
        String query      = "SELECT id,bkg_id,checksum FROM voucher_tracking_log WHERE  checksum=?";
        Cursor oCursor    = db.rawQuery(query, new String[]{String.valueOf(CheckSum)});
        Event oTriplogs   = null;
        ArrayList<Event> tripArray   = new ArrayList<Event>();
        try {
        while (oCursor.moveToNext()) {

            oTriplogs    = new Event();
            oTriplogs.setAppId(oCursor.getInt(oCursor.getColumnIndex("id")));
            // bkg_id must hold integer text here too, or the parse throws before the row is added.
            oTriplogs.setBookingId(Integer.valueOf(oCursor.getString(oCursor.getColumnIndex("bkg_id"))));
            Document document = new Document();
            document.setChecksum(oCursor.getString(oCursor.getColumnIndex("checksum")));
            oTriplogs.setOdometer(document);
            tripArray.add(oTriplogs);

        }
        } finally {
        // The cursor is closed after the loop on both normal and exceptional exit.
        if (!oCursor.isClosed()) {
            oCursor.close();
        }
        }
        return tripArray;
    }
}
