// Stand-in for AppLovin's settings manager (ad SDK, not served): settings kept in SharedPreferences.
package com.applovin.impl.sdk;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class e {
    private final SharedPreferences preferences;
    private final Map<String, String> pending = new HashMap<String, String>();

    e(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    void a(b key, String value) {
        pending.put(key.name, value);
    }

    String a(b key) {
        return pending.containsKey(key.name) ? pending.get(key.name) : preferences.getString(key.name, null);
    }

    void b() {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : pending.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
        pending.clear();
    }
}
