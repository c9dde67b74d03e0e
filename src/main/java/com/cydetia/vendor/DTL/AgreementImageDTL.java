/*
 * Records local agreement image files in the agreementImage table and tracks whether each has
 * reached the server. New rows start with server_upload "0". ImageTable hands back up to two of
 * those pending rows as id-to-File pairs, and updateFlagServer sets a row to "1" once its upload
 * has gone through, so later calls skip it. For example, with three pending images the first call
 * returns two; after both are flagged, the next call returns the third.
 */
package com.cydetia.vendor.DTL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.model.AgreementImage;
import com.cydetia.utils.db.VendorDB;

import java.io.File;
import java.util.Hashtable;

public class AgreementImageDTL extends VendorDB {

    public String TABLE = "agreementImage";


    public AgreementImageDTL(Context c) {
        super(c);

    }

    /*
     * Save final agreement Image
     */
    public void saveImage(AgreementImage image) {
        ContentValues cv = new ContentValues();
        cv.put("img_id", image.get_img_id());
        cv.put("img_path", image.get_img_path());
        // Stored as the text "0", which is the exact value ImageTable filters on when it looks for
        // images still to upload.
        cv.put("server_upload", "0");

        insert(TABLE, cv);
    }

    /*
     * Update Flag after image upload to server
	 */
    public int updateFlagServer(String imageid) {
        ContentValues cv = new ContentValues();
        cv.put("server_upload", "1");
        // Only rows whose img_id equals imageid are changed, and the result of update is passed
        // back to the caller as it is.
        return update(TABLE, cv, "img_id=" + imageid);
    }

    /*
     * To get the total count of records
	 */
    public int totalcount() {
        int count = 0;
        String countQuery = "SELECT COUNT(*) FROM agreementImage";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // When the cursor has no first row, the count stays 0.
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /*
     * get image upload fail, not upload to server
	 */
    public Hashtable<String, File> ImageTable() {
        Hashtable<String, File> ImageTable = new Hashtable<String, File>();

        // The limit 0,2 caps each batch at two rows. The ids are map keys, so a repeated img_id
        // keeps only the last path read.
        String query = "Select img_id,img_path from agreementImage where server_upload='0' limit 0,2";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {
            String imageid = cursor.getString(cursor.getColumnIndex("img_id"));
            String path = cursor.getString(cursor.getColumnIndex("img_path"));
            File file = new File(path);
            ImageTable.put(imageid, file);
        }
        cursor.close();
        db.close();
        return ImageTable;
    }


    /*
     * Delete agreement table record.
     */
    public Cursor deleteallrecord() {
        String countQuery = "Delete FROM agreementImage";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // getCount makes the statement run. A DELETE gives no result rows, so the cursor is closed
        // and null is returned.
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        return cursor;

    }
}
