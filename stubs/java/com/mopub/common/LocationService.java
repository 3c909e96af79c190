// Stand-in for the MoPub SDK (com.mopub.common.LocationService): the newer of the GPS and network
// providers' last known fixes, or null when there is none or no permission.
package com.mopub.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationService {

    public static Location getLastKnownLocation(Context context, int precision,
                                                MoPub.LocationAwareness locationAwareness) {
        // This ignores precision and awareness, which MoPub uses to round or withhold the fix.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime()))
                    best = location;
            } catch (SecurityException | IllegalArgumentException e) {
                // no fix from this provider
            }
        }
        return best;
    }
}
