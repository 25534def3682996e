// Stand-in for AppLovin's setting keys (ad SDK, not served).
package com.applovin.impl.sdk;

final class b {
    /** Push registration token. */
    static final b O = new b("push_token");
    /** Token last registered with the ad server. */
    static final b P = new b("push_token_registered");
    /** Class name of the bar notification factory. */
    static final b R = new b("bar_notification_factory");

    final String name;

    private b(String name) {
        this.name = name;
    }
}
