/*
 * Reads and writes the "cabtype" table of individual vehicles through the VendorDB helper it
 * extends. saveCabType adds rows one at a time. getCabModel joins them with the "cabs" table on
 * vhc_type_id = vht_id, so a vehicle whose type is missing from "cabs" is left out of the list.
 * The single-column lookups return an open cursor already moved to its first row, which the caller
 * must check and close.
 */
package com.cydetia.vehicle.DTL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvavan.lib.JSONUtility;
import com.cydetia.model.VehicleModel;
import com.cydetia.utils.db.VendorDB;

import java.util.ArrayList;

public class VehicleDTL extends VendorDB {
    private String TABLE;

    public VehicleDTL(Context context) {
        super(context);
        this.TABLE = "cabtype";
    }

    /**
     * rawQuery returns a lazily evaluated cursor, and getCount makes it run the DELETE. A cursor
     * with no rows is closed and null is returned; otherwise the open cursor goes back to the
     * caller.
     */
    public Cursor deleteallrecord() {
        Cursor c = getReadableDatabase().rawQuery("Delete FROM " + this.TABLE, null);
        if (c.getCount() < 1) {
            c.close();
            return null;
        }
        return c;
    }

    /**
     * moveToFirst gives false when no row has this vhc_id, but the cursor is still returned, so
     * callers should test the row count before reading column 0.
     */
    public Cursor getvhc_mark_car_count(String vhc_id) {
        Cursor c = getReadableDatabase().rawQuery("Select vhc_mark_car_count from " + this.TABLE + " where vhc_id=?", new String[]{String.valueOf(vhc_id)});
        if (c == null) {
            return c;
        }
        c.moveToFirst();
        return c;
    }

    public Cursor getVhc_type_id(String vhc_id) {
        Cursor c = getReadableDatabase().rawQuery("Select vhc_type_id from " + this.TABLE + " where vhc_id=?", new String[]{String.valueOf(vhc_id)});
        if (c == null) {
            return c;
        }
        c.moveToFirst();
        return c;
    }

    public Cursor getvhc_number(String vhc_id) {
        Cursor c = getReadableDatabase().rawQuery("Select vhc_number from " + this.TABLE + " where vhc_id =?", new String[]{String.valueOf(vhc_id)});
        if (c == null) {
            return c;
        }
        c.moveToFirst();
        return c;
    }

    public ArrayList<VehicleModel> getCabModel() {
        ArrayList<VehicleModel> carModelList = new ArrayList();
        SQLiteDatabase database = getReadableDatabase();
        // DISTINCT collapses duplicate joined rows; for example, a vehicle saved twice with
        // identical values appears once.
        Cursor cursor = database.rawQuery("Select distinct c1.vht_make,c1.vht_model,c2.vhc_id,c2.vhc_number ,c2.vhc_mark_car_count from cabs as c1 INNER JOIN cabtype as c2 ON c2.vhc_type_id=c1.vht_id", null);
        if (!(cursor == null || !cursor.moveToFirst())) {
            while (!cursor.isAfterLast()) {
                // A row for which JSONUtility.fromCursorRow yields null is skipped rather than
                // mapped.
                if (!(cursor == null || JSONUtility.fromCursorRow(cursor) == null)) {
                    VehicleModel oCarModel = new VehicleModel();
                    oCarModel.setCursorToModel(cursor);
                    carModelList.add(oCarModel);
                }
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }
        cursor.close();
        // Closing the database here means the next call reopens it through getReadableDatabase.
        database.close();
        return carModelList;
    }

    public void saveCabType(VehicleModel oCarModel) {
        ContentValues values = new ContentValues();
        // Type id and vehicle id are stored as Integer values, while the number and mark count are
        // stored as the model returns them.
        values.put("vhc_type_id", Integer.valueOf(oCarModel.getType()));
        values.put("vhc_number", oCarModel.getNumber());
        values.put("vhc_id", Integer.valueOf(oCarModel.getId()));
        values.put("vhc_mark_car_count",oCarModel.getVhc_mark_car_count());
        insert(this.TABLE, values);
    }

    public boolean rowEmptyInTable() {
        boolean isEmpty = true;
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + this.TABLE, null);
        // COUNT(*) yields one row, and isEmpty stays true when that count is 0 or the row cannot
        // be read.
        if (!(cursor == null || !cursor.moveToFirst() || cursor.getInt(0) == 0)) {
            isEmpty = false;
        }
        cursor.close();
        return isEmpty;
    }
}
