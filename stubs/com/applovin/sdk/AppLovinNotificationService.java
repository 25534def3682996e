// Stand-in for AppLovin's public notification service type (ad SDK, not served).
package com.applovin.sdk;

import android.content.Context;
import android.content.Intent;

public interface AppLovinNotificationService {
    void handleMessage(Context context, Intent intent);

    void setBarNotificationFactory(Class notificationFactory);
}
