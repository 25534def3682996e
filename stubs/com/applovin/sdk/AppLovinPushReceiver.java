// Stand-in for AppLovin's AppLovinPushReceiver (ad SDK, not served): hands each intent to the notification service.
package com.applovin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.applovin.impl.sdk.AppLovinSdkImpl;

public class AppLovinPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLovinSdkImpl.getInstance(context).getNotificationService().handleMessage(context, intent);
    }
}
