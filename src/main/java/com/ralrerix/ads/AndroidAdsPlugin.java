/*
 * Starts the MoPub SDK with a configuration built from the given ad unit id, reached through one
 * lazily created shared instance. No listener is passed, so completion is not reported back.
 */
package com.ralrerix.ads;

import android.content.Context;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

public class AndroidAdsPlugin {

    private static AndroidAdsPlugin instance = null;

    public static AndroidAdsPlugin getInstance() {

        if (instance == null)
            instance = new AndroidAdsPlugin();

        return instance;
    }

    public void mopubInit(Context context, String adUnitID) {
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitID).build();
        MoPub.initializeSdk(context, sdkConfiguration, null);

    }
}
