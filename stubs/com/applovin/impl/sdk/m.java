// Stand-in for AppLovin's RECEIVE handler (ad SDK, not served): dispatches the intent's extras as a
// RECEIVED message.
package com.applovin.impl.sdk;

import android.content.Intent;

import com.applovin.notifications.AppLovinNotificationMessage;

class m implements Runnable {
    private final Intent intent;
    private final AppLovinSdkImpl sdk;

    m(Intent intent, AppLovinSdkImpl sdk) {
        this.intent = intent;
        this.sdk = sdk;
    }

    @Override
    public void run() {
        sdk.getNotificationService().dispatchMessage(AppLovinNotificationServiceImpl.NotificationType.RECEIVED,
                new AppLovinNotificationMessage(intent.getExtras()));
    }
}
