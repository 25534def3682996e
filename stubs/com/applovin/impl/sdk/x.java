// Stand-in for AppLovin's task queue names (ad SDK, not served).
package com.applovin.impl.sdk;

enum x {
    MAIN, BACKGROUND
}
