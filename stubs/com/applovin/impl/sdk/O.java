// Stand-in for AppLovin's CLICK handler (ad SDK, not served): dispatches the intent's extras as a
// CLICKED message.
package com.applovin.impl.sdk;

import android.content.Intent;

import com.applovin.notifications.AppLovinNotificationMessage;

class O implements Runnable {
    private final Intent intent;
    private final AppLovinSdkImpl sdk;

    O(Intent intent, AppLovinSdkImpl sdk) {
        this.intent = intent;
        this.sdk = sdk;
    }

    @Override
    public void run() {
        sdk.getNotificationService().dispatchMessage(AppLovinNotificationServiceImpl.NotificationType.CLICKED,
                new AppLovinNotificationMessage(intent.getExtras()));
    }
}
