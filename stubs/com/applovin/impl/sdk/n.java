// Stand-in for AppLovin's C2DM REGISTRATION handler (ad SDK, not served): stores the new token and
// schedules its registration.
package com.applovin.impl.sdk;

import android.content.Intent;

class n implements Runnable {
    private final Intent intent;
    private final AppLovinSdkImpl sdk;

    n(Intent intent, AppLovinSdkImpl sdk) {
        this.intent = intent;
        this.sdk = sdk;
    }

    @Override
    public void run() {
        String token = intent.getStringExtra("registration_id");
        if (token != null) {
            sdk.getSettingsManager().a(b.O, token);
            sdk.getSettingsManager().b();
            sdk.getNotificationService().scheduleRegistration();
        }
    }
}
