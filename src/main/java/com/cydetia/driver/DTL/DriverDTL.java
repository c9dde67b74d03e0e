/*
 * Reads and writes the local SQLite driver table through the VendorDB helper. Rows hold an ID,
 * name, phone, a mark count and a last_update timestamp stamped from the current time on each
 * save. getDriverModel builds DriverModel objects for all rows, while the single-row lookups hand
 * back raw cursors already moved to their first row, which the caller must close.
 */
package com.cydetia.driver.DTL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvavan.lib.EIDateFormat;
import com.velvavan.lib.JSONUtility;
import com.cydetia.model.DriverModel;
import com.cydetia.utils.db.VendorDB;

import java.util.ArrayList;
import java.util.Date;

public class DriverDTL extends VendorDB {

    String TABLE = "driver";

    public DriverDTL(Context c) {
        super(c);
    }

    /*
    * get all driver models, ordered by name
    */
    public ArrayList<DriverModel> getDriverModel() {
        ArrayList<DriverModel> result = new ArrayList<DriverModel>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Only four columns are read; last_update is stored but not loaded into the model.
        Cursor c = db.rawQuery("Select " + "drv_id" + "," + "drv_name" + "," + "drv_phone" + "," + "drv_mark_driver_count" + " from " + TABLE + " order by drv_name", null);

        if (c != null && c.moveToFirst()) {
            while (!c.isAfterLast()) {
                // Rows for which JSONUtility.fromCursorRow returns null are skipped rather than
                // added as empty models.
                if (JSONUtility.fromCursorRow(c) != null) {
                    DriverModel model = new DriverModel();
                    model.setId(c.getString(c.getColumnIndex("drv_id")));
                    model.setName(c.getString(c.getColumnIndex("drv_name")));
                    model.setPhone(c.getString(c.getColumnIndex("drv_phone")));
                    model.setdrv_mark_driver_count(c.getString(c.getColumnIndex("drv_mark_driver_count")));

                    result.add(model);
                }
                c.moveToNext();
            }
        }
            c.close();
            db.close();

            return result;
        }


    public boolean rowEmptyInTable() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT COUNT(*) FROM " + TABLE;
        Cursor cursor = db.rawQuery(query, null);
        boolean empty = false;
        // A null cursor, no row, or a count of zero all mean empty; a table with 3 rows yields
        // false.
        if (cursor == null || !cursor.moveToFirst() || cursor.getInt(0) == 0) {
            empty = true;
        }
        cursor.close();
        return empty;
    }


    public void savedriver(DriverModel model) {
        ContentValues cv = new ContentValues();
        cv.put("drv_id", model.getId());
        cv.put("drv_name", model.getName());
        cv.put("drv_phone", model.getPhone());
        cv.put("last_update",getDateCurrentTimeZone());
        cv.put("drv_mark_driver_count", model.getdrv_mark_driver_count());
        insert(TABLE, cv);
    }

    public Cursor deleteallrecord(){

        // rawQuery returns a cursor for the DELETE; a count below 1 closes it and returns null,
        // otherwise the open cursor goes to the caller.
        Cursor c = getReadableDatabase().rawQuery("Delete FROM driver", null);
        if (c.getCount() < 1) {
            c.close();
            return null;
        } else {
            return c;
        }

    }

    public Cursor getLastUpdate() {
        // limit 0,1 means offset 0 and one row; with no order by, whichever row SQLite returns
        // first supplies the timestamp.
        Cursor c = getReadableDatabase().rawQuery("SELECT last_update FROM driver limit 0,1", null);
        if (c != null)
            c.moveToFirst();

        return c;
    }


    public Cursor get_driver_badmarkcount(String driver_id) {
        String selectQuery = "SELECT drv_mark_driver_count FROM driver WHERE drv_id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        // The ID is bound as a query argument rather than concatenated into the SQL.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(driver_id)});
        if (c != null)
            c.moveToFirst();

        return c;
    }

    public String getDateCurrentTimeZone() {
        // This is the value savedriver writes into last_update, formatted by
        // EIDateFormat.DateToSQL from the current Date.
        return EIDateFormat.DateToSQL(new Date());
    }

    public Cursor getdriverNamePhone(String driver_id) {
        String selectQuery = "SELECT drv_name,drv_phone FROM driver WHERE drv_id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(driver_id)});
        if (c != null)
            c.moveToFirst();

        return c;

    }

}
