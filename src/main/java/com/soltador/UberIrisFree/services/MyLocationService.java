package com.soltador.UberIrisFree.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.Nullable;

import java.math.BigDecimal;

public class MyLocationService {

    private static final String TAG = "MyLocationService";

    public enum LocationAwareness {
        NORMAL,      // We want normal location
        TRUNCATED,   // We want location rounded to the given precision
        DISABLED     // We don't want location at all
    };

    /**
     * Returns the most recent previously detected location using both Network and GPS.
     *
     * @param context           A {@link Context} used to get the {@link LocationManager} Service
     * @param precision         Number of decimal places kept when the location is truncated
     * @param locationAwareness How the location should be returned
     * @return The most recent previously detected location, or null if none is known or location is disabled.
     */
    @Nullable
    public static android.location.Location getLastKnownLocation( Context context, int precision, LocationAwareness locationAwareness) {
        if( locationAwareness == LocationAwareness.DISABLED ){
            // We do nothing now
            return null;
        }
        // Get the location manager
        final LocationManager locationManager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE);
        // Each provider is read in its own try block, so that a missing permission or an unknown
        // provider on one side still leaves the other side's fix usable.
        Location locationGPS = null;
        try {
            locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }catch ( SecurityException | IllegalArgumentException ex){
            // Do nothing
        }catch (NullPointerException ex){
            // Do nothing
        }

        Location locationNet = null;
        try {
            locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }catch ( SecurityException | IllegalArgumentException ex){
            // Do nothing
        }catch (NullPointerException ex){
            // Do nothing
        }

        // With no cached fix from either provider there is nothing to choose or truncate.
        if(locationGPS==null && locationNet==null ) return null;

        android.location.Location location=null;
        if(locationGPS!=null && locationNet!=null){
            // The newer fix wins by timestamp; on equal times the network fix is kept.
            if(locationGPS.getTime() > locationNet.getTime()){
                location=locationGPS;
            }else{
                location=locationNet;
            }

        }else if(locationGPS!=null){
            location=locationGPS;
        }else {
            location = locationNet;
        }

        // Truncation changes the returned Location object itself rather than a copy made here.
        if(locationAwareness == LocationAwareness.TRUNCATED ) {
            // Truncate the location with the help of rounding
            BigDecimal scaledLatitude = BigDecimal.valueOf( location.getLatitude()).setScale(precision, BigDecimal.ROUND_HALF_DOWN);
            BigDecimal scaledLongitude = BigDecimal.valueOf( location.getLongitude()).setScale(precision, BigDecimal.ROUND_HALF_DOWN);
            location.setLatitude(scaledLatitude.doubleValue());
            location.setLongitude(scaledLongitude.doubleValue());
        }

        return location;
    }
}
