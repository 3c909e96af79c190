// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinSdk): nothing to set up.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    public static void initializeSdk(Context context) {
    }
}
