// Stand-in for the Tapjoy SDK's video ad callback (ad service, not served).
package com.tapjoy;

public interface TapjoyVideoNotifier {
    void videoReady();

    void videoError(int statusCode);

    void videoComplete();
}
