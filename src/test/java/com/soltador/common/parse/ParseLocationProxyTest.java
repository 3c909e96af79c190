package com.soltador.common.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.soltador.UberIrisFree.MainActivity;
import com.soltador.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

/** At start the last known location goes to the Parse stand-in; the listener goes on destroy. */
@RunWith(RobolectricTestRunner.class)
public class ParseLocationProxyTest {

    @Test
    public void startSavesLocationToParseAndDestroyRemovesListener() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before setup, because the test expects a network
        // listener and a Parse post as soon as the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        here.setTime(System.currentTimeMillis());
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // The count is taken before setup. The server's record of posts is static and outlives
        // each test, so only the entry at index before belongs to this start.
        int before = StandInServer.posted("/parse/classes/UserDetails").size();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        List<String> posted = StandInServer.posted("/parse/classes/UserDetails");
        // This waits up to 200 × 50 ms = 10 s. The main looper is idled on each round so that
        // callbacks queued by the save can run. If nothing arrives, the get below fails.
        for (int i = 0; i < 200 && posted.size() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            posted = StandInServer.posted("/parse/classes/UserDetails");
        }
        JSONObject location = new JSONObject(posted.get(before)).getJSONObject("location");
        assertEquals(48.85, location.getDouble("latitude"), 1e-9);
        assertEquals(2.35, location.getDouble("longitude"), 1e-9);

        main.pause().stop().destroy();
        // Destroying the activity must unregister the one network listener counted after setup.
        assertTrue(locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
    }
}
