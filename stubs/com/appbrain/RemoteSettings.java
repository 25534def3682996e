// Stand-in for AppBrain's remote settings (ad service, not served): no settings arrive, so every
// key answers its default.
package com.appbrain;

public class RemoteSettings {
    public String get(String key, String defaultValue) {
        return defaultValue;
    }
}
