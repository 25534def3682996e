// Stand-in for AppLovin's push registration task (ad SDK, not served; no ad server is called):
// records the token as registered.
package com.applovin.impl.sdk;

class aq implements Runnable {
    private final AppLovinSdkImpl sdk;

    aq(AppLovinSdkImpl sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        e settings = sdk.getSettingsManager();
        settings.a(b.P, (String) sdk.a(b.O));
        settings.b();
    }
}
