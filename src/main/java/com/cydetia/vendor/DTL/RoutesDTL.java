/*
 * Stores city-to-city routes in the routes table, saving them one at a time with their from id, to
 * id and status. It answers which destination names are linked from a given city by joining routes
 * with the city table.
 */
package com.cydetia.vendor.DTL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.model.Routes;
import com.cydetia.utils.db.VendorDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *                 Routes table.
 */
public class RoutesDTL extends VendorDB {
	public String table = "routes";

	public RoutesDTL(Context c) {
		super(c);

	}

	/*
	 * Delete Route table record.
	 */
	public Cursor deleteallrecord() {
		String countQuery = "DELETE FROM routes";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		if (cursor.getCount() < 1) {
			cursor.close();
			return null;
		}
		return cursor;

	}

	/*
	 * All non equal city to selected city with link.
	 */
	public ArrayList<String> getTocity(String fromid) {
		ArrayList<HashMap<String, String>> toId_cityName_lst = new ArrayList<HashMap<String, String>>();
		ArrayList<String> cityName_lst = new ArrayList<String>();

		SQLiteDatabase db = getReadableDatabase();
		String sql = "Select DISTINCT to_id,c1.cityname to_city from routes "
				+ "INNER JOIN city c1 on to_id=c1.cityid " + " where to_id<>?"
				+ " AND from_id=?"
				+ "   order by cityname";
		// fromid is bound twice: first to exclude routes back to the same city, then to select
		// routes that start from it. For example, routes 5→5, 5→7 and 5→9 give the names of cities
		// 7 and 9 in cityname order.
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(fromid), String.valueOf(fromid)});
		if (c != null) {
			c.moveToFirst();

			while (c.isAfterLast() == false) {
				HashMap<String, String> map = new HashMap<String, String>();

				String toId = c.getString(c.getColumnIndex("to_id"));
				String toCPty = c.getString(c.getColumnIndex("to_city"));
				map.put(toId, toCPty);
				// Only names are returned, so two destinations with different ids but the same
				// name both appear, with nothing to tell them apart.
				cityName_lst.add(toCPty);
				toId_cityName_lst.add(map);
				c.moveToNext();
			}
		}
		c.close();
		db.close();
		return cityName_lst;
	}

	/*
	 * save route
	 */
	public void saveRoutes(Routes route) {
		ContentValues cv = new ContentValues();
		cv.put("from_id", route.get_fromcityid());
		cv.put("to_id", route.get_tocityid());
		cv.put("status", route.get_status());
		insert(table, cv);
	}

}
