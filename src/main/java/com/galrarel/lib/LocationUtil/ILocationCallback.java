package com.galrarel.lib.LocationUtil;

import android.location.Location;

/**
 * Receives a new device location.
 */
public interface ILocationCallback {
    void onNewLocation(Location location);
}
