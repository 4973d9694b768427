/*
 * Reads the newest last-known fix from the enabled location providers without asking for fresh
 * updates.
 */
package cn.miteren.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * The device's last known position.
 */
public class LocationUtil {

    /**
     * Returns {longitude, latitude}; both 0 when the app may not read the location or none is
     * known.
     */
    public static double[] getLocation() {
        // Longitude comes first in the array, and the zeros are what is returned whenever no fix
        // is used.
        double[] lngLat = new double[]{0, 0};
        Context context = AppUtils.getContext();
        // The method returns early only when both permissions are denied; either coarse or fine
        // permission is enough to go on.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return lngLat;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked, and the fix with the latest getTime wins; for example
        // a network fix newer than a GPS fix is chosen.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            lngLat[0] = best.getLongitude();
            lngLat[1] = best.getLatitude();
        }
        return lngLat;
    }
}
