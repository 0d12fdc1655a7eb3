package io.nlopez.smartlocation;

import android.location.Location;

/**
 * Stand-in for the SmartLocation library (not served by any registry here): called with each
 * location the platform reports.
 */
public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
