/*
 * Reads and writes the "cabs" table of vehicle types, with an id, make and model in each row,
 * through the VendorDB helper it extends. saveCabs adds rows one at a time. The read methods
 * return distinct id/model pairs sorted by model, "make model" strings, or a model-name cursor
 * that the caller must close. getCabName also joins "cabtype" to label one vehicle with its make,
 * model and registration number. The list-building methods close the database when done, so each
 * later call reopens it.
 */
package com.cydetia.vehicle.DTL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvavan.lib.JSONUtility;
import com.cydetia.model.VehicleType;
import com.cydetia.utils.db.VendorDB;

import java.util.ArrayList;
import java.util.Locale;

public class VehicleTypeDTL extends VendorDB {
    String TABLE;

    public VehicleTypeDTL(Context context) {
        super(context);
        this.TABLE = "cabs";
    }

    /**
     * getCount makes the lazy cursor run the DELETE; an empty cursor is closed and null is
     * returned.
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
     * The cursor is left on its first row, or past the end when the id is unknown, and the caller
     * must close it.
     */
    public Cursor get_ModelName(String vht_id) {
        Cursor c = getReadableDatabase().rawQuery("Select DISTINCT vht_model from cabs WHERE vht_id =+?", new String[]{String.valueOf(vht_id)});
        if (c == null) {
            return c;
        }
        c.moveToFirst();
        return c;
    }

    public ArrayList<VehicleType> getCabModel() {
        ArrayList<VehicleType> carModelList = new ArrayList();
        SQLiteDatabase database = getReadableDatabase();
        // ORDER BY vht_model sorts the list alphabetically by model text.
        Cursor cursor = database.rawQuery("Select DISTINCT vht_id,vht_model from cabs order by vht_model", null);
        if (!(cursor == null || !cursor.moveToFirst())) {
            while (!cursor.isAfterLast()) {
                if (!(cursor == null || JSONUtility.fromCursorRow(cursor) == null)) {
                    VehicleType oCarModel = new VehicleType();
                    // Columns are looked up by name, so the column order in the SELECT does not
                    // matter here.
                    oCarModel.setId(cursor.getString(cursor.getColumnIndex("vht_id")));
                    oCarModel.setModel(cursor.getString(cursor.getColumnIndex("vht_model")));
                    carModelList.add(oCarModel);
                }
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }
        cursor.close();
        database.close();
        return carModelList;
    }

    public String getCabName(int vhc_id) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getReadableDatabase();
            // The aliases make, model and number are the names the getColumnIndex lookups below
            // use, and vhc_id is an int, so the concatenated WHERE holds only digits.
            cursor = database.rawQuery("Select distinct c1.vht_make make,c1.vht_model model,c2.vhc_number number from cabs as c1 INNER JOIN cabtype as c2 ON c2.vhc_type_id=c1.vht_id WHERE c2.vhc_id=" + String.valueOf(vhc_id), null);
            if (cursor == null) {
                return null;
            }
            cursor.moveToFirst();
            // For example, make "Make", model "Sedan" and number "ab12cd3456" give "Make Sedan
            // (AB12CD3456)"; Locale.ENGLISH keeps the upper-casing the same under any device
            // locale.
            String str = cursor.getString(cursor.getColumnIndex("make")) + " " + cursor.getString(cursor.getColumnIndex("model")) + " (" + cursor.getString(cursor.getColumnIndex("number")).toUpperCase(Locale.ENGLISH) + ")";
            return str;
        } finally {
            // Runs however the try block exits and releases both the cursor and the database.
            if (!cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }
    }

    public void saveCabs(VehicleType carModel) {
        ContentValues value = new ContentValues();
        // No duplicate check is made here, and the DISTINCT in the readers collapses repeated
        // rows.
        value.put("vht_id", carModel.getId());
        value.put("vht_make", carModel.getMake());
        value.put("vht_model", carModel.getModel());
        insert(this.TABLE, value);
    }

    public ArrayList<String> getcabs() {
        ArrayList<String> cablist = new ArrayList();
        SQLiteDatabase database = getReadableDatabase();
        // Each distinct make/model pair becomes one "make model" string; with no ORDER BY, the
        // order is whatever SQLite returns.
        Cursor cursor = database.rawQuery("Select distinct vht_make,vht_model from cabs", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        if (cursor.moveToFirst()) {
            do {
                cablist.add(cursor.getString(cursor.getColumnIndex("vht_make")) + " " + cursor.getString(cursor.getColumnIndex("vht_model")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return cablist;
    }
}
