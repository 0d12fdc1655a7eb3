package io.nlopez.smartlocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Stand-in for the SmartLocation library (not served by any registry here): location updates from
 * the platform's LocationManager, GPS when it is on, else the network provider. One request at a
 * time: stop() ends it, whichever SmartLocation started it.
 */
public class SmartLocation {
    private static LocationListener active;
    private final Context context;

    private SmartLocation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return new LocationControl();
    }

    public class LocationControl {
        private final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        @SuppressLint("MissingPermission")
        public void start(final OnLocationUpdatedListener listener) {
            stop();
            active = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationUpdated(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // The SmartLocation library by default asks Google Play Services' fused provider and
            // falls back to LocationManager. This stub goes to LocationManager only, choosing GPS
            // when it is on and the network provider otherwise.
            String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            manager.requestLocationUpdates(provider, 0, 0, active, Looper.getMainLooper());
        }

        public void stop() {
            if (active != null)
                manager.removeUpdates(active);
            active = null;
        }
    }
}
