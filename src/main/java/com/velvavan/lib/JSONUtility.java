package com.velvavan.lib;

import android.database.Cursor;
import android.util.Base64;

import com.galrarel.lib.components.GLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns database rows into JSON objects.
 */
public class JSONUtility {

    /**
     * The current row of the cursor as a JSON object keyed by column name. Blobs are Base64 text.
     * Returns null when the row cannot be read.
     */
    public static JSONObject fromCursorRow(Cursor cursor) {
        JSONObject row = new JSONObject();
        try {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String name = cursor.getColumnName(i);
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_NULL:
                        row.put(name, JSONObject.NULL);
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        row.put(name, cursor.getLong(i));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row.put(name, cursor.getDouble(i));
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        row.put(name, Base64.encodeToString(cursor.getBlob(i), Base64.NO_WRAP));
                        break;
                    default:
                        row.put(name, cursor.getString(i));
                        break;
                }
            }
        } catch (JSONException | RuntimeException e) {
            GLogger.error(e);
            return null;
        }
        return row;
    }
}
