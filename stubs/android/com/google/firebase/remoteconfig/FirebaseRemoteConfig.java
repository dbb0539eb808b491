// Stand-in for Firebase Remote Config: values come from the class-path resource
// /remote_config.properties instead of a server.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class FirebaseRemoteConfig {
    static final String RESOURCE = "/remote_config.properties";

    private static FirebaseRemoteConfig instance;

    private volatile Properties values;

    private FirebaseRemoteConfig() {
        Properties p = read();
        values = p != null ? p : new Properties();
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** The value for key, or "" when the key is unknown. */
    public String getString(String key) {
        return values.getProperty(key, "");
    }

    /** Reads the resource again; the result tells whether it was found and made active. */
    public Task<Boolean> fetchAndActivate() {
        Properties fresh = read();
        boolean found = fresh != null;
        if (found) {
            values = fresh;
        }
        return Tasks.forResult(found);
    }

    /** The resource's values, or null when it is missing or unreadable. */
    private static Properties read() {
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                return null;
            }
            Properties p = new Properties();
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            return p;
        } catch (IOException e) {
            return null;
        }
    }
}
