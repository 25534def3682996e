// Stand-in for AppBrain's remote-settings holder (ad SDK, not served): keeps the settings
// preferences; with no AppBrain server, a sync has nothing to fetch.
package com.appbrain.sync;

import android.content.SharedPreferences;

import com.appbrain.c.l;
import com.appbrain.d.b;

class v {
    private static v instance;
    private final SharedPreferences preferences;

    v(SharedPreferences preferences) {
        this.preferences = preferences;
        instance = this;
    }

    static v a() {
        return instance;
    }

    SharedPreferences d() {
        return preferences;
    }

    void syncPreferences() throws l, b {
    }
}
