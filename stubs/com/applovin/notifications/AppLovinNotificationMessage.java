// Stand-in for AppLovin's push message (ad SDK, not served): the extras of the intent that carried it.
package com.applovin.notifications;

import android.os.Bundle;

public class AppLovinNotificationMessage {
    private final Bundle data;

    public AppLovinNotificationMessage(Bundle data) {
        this.data = data == null ? new Bundle() : data;
    }
}
