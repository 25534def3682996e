// Stand-in for AppLovin's push setup (ad SDK, not served): schedules the registration of a stored token.
package com.applovin.impl.sdk;

class cd {
    private final AppLovinNotificationServiceImpl service;

    cd(AppLovinNotificationServiceImpl service, AppLovinSdkImpl sdk) {
        this.service = service;
    }

    void a() {
        service.scheduleRegistration();
    }
}
