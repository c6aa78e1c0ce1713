package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin ad SDK, which no registry here serves: starting it shows no ads and
 * reaches no network.
 */
public class AppLovinSdk {

    public static void initializeSdk(Context context) {
    }
}
