// Stand-in for the AppBrain ad SDK's entry point (ad service, not served): no remote settings are
// fetched and no interstitial is shown.
package com.appbrain;

import android.content.Context;

public class AppBrain {
    private static final RemoteSettings settings = new RemoteSettings();
    private static final AdService ads = new AdService();

    public static void init(Context context) {
    }

    public static RemoteSettings getSettings() {
        return settings;
    }

    public static AdService getAds() {
        return ads;
    }
}
