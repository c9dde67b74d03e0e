/*
 * Names the vendor SQLite database and fixes its schema version, handing both with the context to
 * the Database base class; creation and upgrade are delegated to it unchanged.
 */
package com.cydetia.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velvavan.lib.Database;

public class VendorDB extends Database {

    /**
     * Passed to Database together with the name; raising it is what leads the base class into
     * onUpgrade.
     */
    private static final int DATABASE_VERSION = 109;

    protected Context myContext;

    private static final String DATABASE_NAME = "gozo_db_vnd";

    protected String UPGRADEFILE_PREFIX = "upgrade-";

    protected String UPGRADEFILE_SUFFIX = ".sql";


    public VendorDB(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
        myContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }

}
