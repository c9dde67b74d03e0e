/*
 * Caches the cities of each state in the cityFromState table, one row for each state id, city id
 * and name. Rows are written one StateModel at a time. They are read back either as a state's city
 * list sorted by name or as a single city name. An emptiness check and a full delete let callers
 * test the cache and clear it before refilling it.
 */
package com.cydetia.vendor.DTL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvavan.lib.JSONUtility;
import com.cydetia.model.StateModel;
import com.cydetia.utils.db.VendorDB;

import java.util.ArrayList;

public class CityFromStateDTL extends VendorDB {
    public String TABLE = "cityFromState";

    public CityFromStateDTL(Context c) {
        super(c);

    }

    /*
     * Delete City table.
     */
    public Cursor deleteallrecord() {
        String countQuery = "Delete FROM cityFromState";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // getCount runs the DELETE. Since it yields no result rows, the cursor is closed and null
        // is returned.
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        return cursor;

    }

    public boolean rowEmptyInTable() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT COUNT(*) FROM cityFromState";
        Cursor cursor = db.rawQuery(countQuery, null);
        // Returns true when there is no count row or the count is 0. For example, a freshly
        // cleared table gives true.
        if (cursor == null || !cursor.moveToFirst() || cursor.getInt(0) == 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }


    public Cursor getcityName(String cityid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT cty_name FROM cityFromState " + " WHERE  cty_id= ? order by cty_name",
                new String[]{String.valueOf(cityid)});
        // The cursor is left open on its first row, or on no row when the id is unknown. The
        // caller reads cty_name from it and must close it.
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }


    /*  This function is used for getting the cities of a state  */
    public ArrayList<StateModel> getCityStateModel(String state_id) {
        ArrayList<StateModel> cities = new ArrayList<StateModel>();
        SQLiteDatabase db = getReadableDatabase();
        // DISTINCT collapses repeated id and name pairs, so a city saved twice for the same state
        // is still listed once.
        Cursor c = db.rawQuery("select distinct cty_id,cty_name from cityFromState  where cty_state_id = ? order by cty_name",
                new String[]{String.valueOf(state_id)});

        if (c != null && c.moveToFirst()) {
            do {
                if (c.isAfterLast())
                    break;
                // A row becomes a StateModel only when JSONUtility.fromCursorRow returns non-null
                // for the current row.
                if (JSONUtility.fromCursorRow(c) != null) {
                    StateModel sm = new StateModel();
                    sm.setCity_id(c.getString(c.getColumnIndex("cty_id")));
                    sm.setCity_name(c.getString(c.getColumnIndex("cty_name")));
                    cities.add(sm);
                }

            } while (c.moveToNext());
        }

        c.close();
        db.close();
        return cities;
    }

    /*  This function is used for saving a city of a state  */
    public void savecityFromState(StateModel stateModel) {

        ContentValues cv = new ContentValues();

        cv.put("cty_state_id", stateModel.getState_id());
        cv.put("cty_id", stateModel.getCity_id());
        cv.put("cty_name", stateModel.getCity_name());

        insert(TABLE, cv);
    }


}
