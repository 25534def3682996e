// Stand-in for AppLovin's notification types (ad SDK, not served).
package com.applovin.impl.sdk;

public enum AppLovinNotificationServiceImpl$NotificationType {
    RECEIVED, CLICKED
}
