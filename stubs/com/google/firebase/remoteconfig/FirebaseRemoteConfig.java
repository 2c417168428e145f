// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served). There is no
// Firebase backend here: the store holds only activated values, a fetch finds nothing new, and reads
// of absent keys give the library's static defaults ("" and false).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, FirebaseRemoteConfigValue> activated = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Completes with false: no fetched config was newer than the activated one. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        FirebaseRemoteConfigValue value = activated.get(key);
        return value == null ? "" : value.asString();
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new HashSet<>();
        for (String key : activated.keySet()) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        return new HashMap<>(activated);
    }
}
