package com.soltador.common.parse;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.soltador.common.util.Logger;
import com.soltador.promo.AppDetails;
import com.soltador.promo.UserDetails;

/**
 * Keeps the device's location, follows it through a location listener while the screen that
 * asked for it lives, and saves it to the Parse backend as a UserDetails object.
 */
public class ParseLocationProxy {

	private static final String TAG = ParseLocationProxy.class.getSimpleName();

	/** The Parse backend; Parse SDK calls go to this URL. */
	public static final String PARSE_SERVER = "https://parse.example/parse/";
	private static final String PARSE_APP_ID = "YOUR_PARSE_APP_ID";
	private static final String PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";

	/** Location updates at most once a minute, or after 100 metres. */
	private static final long MIN_UPDATE_TIME = 60 * 1000;
	private static final float MIN_UPDATE_DISTANCE = 100;

	/**
	 * Holds the application context, never an activity.
	 */
	private static ParseLocationProxy instance;

	private final Context context;
	private LocationManager locationManager;
	private Location location;

	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// Replaces the kept location; send always uses the latest one.
			setLocationData(location);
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

	private ParseLocationProxy(Context context) {
		this.context = context;
		// Subclasses are registered before Parse starts, so AppDetails.getUser can cast.
		ParseObject.registerSubclass(AppDetails.class);
		ParseObject.registerSubclass(UserDetails.class);
		// Runs once, because the constructor only runs on the first getInstance.
		Parse.initialize(new Parse.Configuration.Builder(context)
				.applicationId(PARSE_APP_ID).clientKey(PARSE_CLIENT_KEY)
				.server(PARSE_SERVER).build());
	}

	/**
	 * Parse is set up on the first call; every call registers the location listener on the given
	 * context until unregisterListener.
	 */
	public static synchronized ParseLocationProxy getInstance(Context context) {
		if (instance == null) {
			// Application context, so the singleton outlives the caller.
			instance = new ParseLocationProxy(context.getApplicationContext());
		}
		// Every call moves the registration to this context's LocationManager.
		instance.registerListener(context);
		return instance;
	}

	private void registerListener(Context context) {
		// Only one registration exists at a time.
		unregisterListener();
		try {
			LocationManager manager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			// Network provider only.
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					MIN_UPDATE_TIME, MIN_UPDATE_DISTANCE, locationListener);
			// Set only after the request succeeded, so unregisterListener removes only a live
			// registration.
			locationManager = manager;
		} catch (Exception e) {
			// No location permission or no network provider: the location then comes from
			// setLocationData only.
			Logger.printE(TAG, "No location updates: " + e.getMessage());
		}
	}

	public void unregisterListener() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager = null;
		}
	}

	public void setLocationData(Location location) {
		this.location = location;
	}

	/**
	 * Saves the kept location with the app's package and the given email ("" when unknown).
	 */
	public void send(String email) {
		// Needs a kept location. With no fix and no setLocationData yet, location is null and
		// getLatitude throws NullPointerException.
		UserDetails userDetails = new UserDetails();
		userDetails.put("location", new ParseGeoPoint(location.getLatitude(),
				location.getLongitude()));
		userDetails.put("packageId", context.getPackageName());
		userDetails.put("email", email);
		// Saved in the background. A failure is only logged; there is no retry.
		userDetails.saveInBackground(new SaveCallback() {

			@Override
			public void done(ParseException e) {
				if (e == null)
					Logger.print(TAG, "Location saved");
				else
					Logger.printE(TAG, "Location not saved: " + e.getMessage());
			}
		});
	}
}
