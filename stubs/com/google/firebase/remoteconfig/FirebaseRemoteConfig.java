// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig).
// Values come from the active (fetched and activated) values, else from the defaults, else
// "" / false / 0. The console is stood in for by the class-path file remote-config.properties
// (stubs/remote-config.properties): fetch reads it, activate makes it the active values.
// Every task completes on the main looper.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final String CONSOLE_FILE = "/remote-config.properties";
    private static final List<String> TRUE_VALUES = Arrays.asList("1", "true", "t", "yes", "y", "on");
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return onMainLooper(() -> null);
    }

    /** Reads a defaults XML resource: defaultsMap / entry / key + value. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        return onMainLooper(() -> {
            Map<String, String> values = new HashMap<>();
            XmlResourceParser parser = appContext().getResources().getXml(resourceId);
            try {
                String tag = null;
                String key = null;
                String value = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                    } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                        value = parser.getText();
                    } else if (event == XmlPullParser.END_TAG) {
                        if ("entry".equals(parser.getName()) && key != null) {
                            values.put(key, value == null ? "" : value);
                            key = null;
                            value = null;
                        }
                        tag = null;
                    }
                }
            } finally {
                parser.close();
            }
            synchronized (this) {
                defaults.clear();
                defaults.putAll(values);
            }
            return null;
        });
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        return onMainLooper(() -> {
            synchronized (this) {
                defaults.clear();
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            return null;
        });
    }

    /** Reads the console's values; they take effect only after activate. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return onMainLooper(() -> {
            readConsole();
            return null;
        });
    }

    /** True when fetched values were made active, false when there was nothing new. */
    public Task<Boolean> activate() {
        return onMainLooper(this::activateFetched);
    }

    public Task<Boolean> fetchAndActivate() {
        return onMainLooper(() -> {
            readConsole();
            return activateFetched();
        });
    }

    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return TRUE_VALUES.contains(getString(key).trim().toLowerCase());
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private void readConsole() throws Exception {
        InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(CONSOLE_FILE);
        if (in == null) {
            throw new IllegalStateException("no " + CONSOLE_FILE + " on the class path");
        }
        Properties properties = new Properties();
        try {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        Map<String, String> values = new HashMap<>();
        for (String name : properties.stringPropertyNames()) {
            values.put(name, properties.getProperty(name));
        }
        synchronized (this) {
            fetched = values;
        }
        Log.i(TAG, "fetched " + values.size() + " values");
    }

    private synchronized Boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    private static Context appContext() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }

    private static <T> Task<T> onMainLooper(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            T result;
            try {
                result = work.call();
            } catch (Exception e) {
                Log.w(TAG, "task failed", e);
                source.setException(e);
                return;
            }
            source.setResult(result);
        });
        return source.getTask();
    }
}
