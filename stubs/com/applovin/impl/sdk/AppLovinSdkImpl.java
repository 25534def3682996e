// Stand-in for AppLovin's SDK core (ad SDK, not served): holds the context, settings, tasks and the
// notification service it creates.
package com.applovin.impl.sdk;

import android.content.Context;

import com.applovin.sdk.Logger;

public class AppLovinSdkImpl {
    private static AppLovinSdkImpl instance;

    private final Context context;
    private final Logger logger = new Logger();
    private final e settings;
    private final TaskManager tasks = new TaskManager();
    private final AppLovinNotificationServiceImpl notificationService;

    public AppLovinSdkImpl(Context context) {
        this.context = context.getApplicationContext();
        this.settings = new e(this.context.getSharedPreferences("com.applovin.sdk", Context.MODE_PRIVATE));
        this.notificationService = new AppLovinNotificationServiceImpl(this);
    }

    public static synchronized AppLovinSdkImpl getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdkImpl(context);
        }
        return instance;
    }

    public AppLovinNotificationServiceImpl getNotificationService() {
        return notificationService;
    }

    Context getApplicationContext() {
        return context;
    }

    Logger getLogger() {
        return logger;
    }

    e getSettingsManager() {
        return settings;
    }

    Object a(b key) {
        return settings.a(key);
    }

    TaskManager a() {
        return tasks;
    }

    boolean hasCriticalErrors() {
        return false;
    }
}
