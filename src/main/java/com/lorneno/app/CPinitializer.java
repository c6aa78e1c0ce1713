/*
 * Application subclass holding a point count in memory; it starts at 0 and is not stored anywhere.
 * AppLovin is initialized only when initAppLovin is called, with this Application as its context.
 */
package com.lorneno.app;

import android.app.Application;

import com.applovin.sdk.AppLovinSdk;

/**
 * The application: keeps the user's point total for the whole app and starts the ad SDK.
 */
public class CPinitializer extends Application {

    int points;

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void initAppLovin() {
        AppLovinSdk.initializeSdk(this);
    }
}
