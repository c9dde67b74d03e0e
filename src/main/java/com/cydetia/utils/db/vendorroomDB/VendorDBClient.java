/*
 * Keeps one Room database per process, opened on the file vendorDBnew.db with main-thread queries
 * allowed. getInstance builds it on the first call and returns that same object on every later
 * call.
 */
package com.cydetia.utils.db.vendorroomDB;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.cydetia.utils.db.dao.InboxDAO;

public abstract class VendorDBClient extends RoomDatabase {



    public abstract InboxDAO getNotificationDao();

    private static VendorDBClient vendorDB;

    /**
     * Synchronized so that two threads calling at once cannot build two databases. The Context
     * passed on the first call is the one used to build it.
     */
    public static synchronized VendorDBClient getInstance(final Context ctx) {
        if(vendorDB == null){
            vendorDB = buildDatabaseInstance(ctx);
        }

        return  vendorDB;
    }


    private static VendorDBClient buildDatabaseInstance(Context ctx) {
        return  Room.databaseBuilder(ctx, VendorDBClient.class, "vendorDBnew.db").allowMainThreadQueries().build();
    }

}
