// Stand-in for Play services' AdvertisingIdClient: answers the id a device gives when the user
// has opted out of ad personalisation (all zeros), and logs the look-up.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // This is a fixed id on any thread; the real call throws on the main thread.
        Info info = new Info("00000000-0000-0000-0000-000000000000");
        Log.i("AdvertisingIdClient", "getAdvertisingIdInfo " + info.getId());
        return info;
    }

    public static final class Info {

        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
