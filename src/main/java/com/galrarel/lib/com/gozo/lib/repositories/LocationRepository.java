/*
 * Holds the latest device location in a process-wide singleton, exposing it as observable LiveData
 * and recording when it was last set so callers can ask how many seconds old the value is.
 */
package com.galrarel.lib.com.gozo.lib.repositories;

import android.location.Location;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Date;

public class LocationRepository {
    private static LocationRepository _instance;
    private MutableLiveData<Location> mLocation = new MutableLiveData<Location>();
    private Date lastUpdatedAt;

    public static LocationRepository getInstance() {
        if (_instance == null) {
            _instance = new LocationRepository();
        }
        return _instance;
    }

    public LiveData<Location> getLocation() {
        return mLocation;
    }

    public void setLocation(Location location) {
        mLocation.postValue(location);
        this.lastUpdatedAt = new Date();
    }

    public long lastUpdatedAt() {
        // Whole seconds since the last setLocation call, truncated by integer division: readings
        // 2500 ms apart give 2.
        return ( new Date().getTime() - lastUpdatedAt.getTime() ) / 1000;
    }
}
