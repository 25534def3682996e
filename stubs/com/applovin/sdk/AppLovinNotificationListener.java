// Stand-in for AppLovin's notification listener type (ad SDK, not served).
package com.applovin.sdk;

import android.content.Context;

import com.applovin.notifications.AppLovinNotificationMessage;

public interface AppLovinNotificationListener {
    void notificationRecieved(AppLovinNotificationMessage message, Context context);
}
