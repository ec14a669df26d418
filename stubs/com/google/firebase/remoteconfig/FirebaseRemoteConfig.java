// Stand-in for Firebase Remote Config: defaults from the XML, server values from an in-memory table.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    /** The server's values, empty unless a test or a run fills it. */
    private static final Map<String, String> SERVER = new HashMap<>();
    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /** One per application; @throws IllegalStateException before FirebaseApp.initializeApp */
    public static FirebaseRemoteConfig getInstance() {
        Context context = FirebaseApp.getContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseRemoteConfig(context);
        }
        return instance;
    }

    public static void setServerValue(String key, String value) {
        SERVER.put(key, value);
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /** Reads {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...}. */
    public void setDefaults(int xmlResId) {
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    defaults.put(key, parser.nextText());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        } finally {
            parser.close();
        }
    }

    /** The active value over the default; a missing key reads 0. */
    public long getLong(String key) {
        String value = getValue(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getValue(key));
    }

    private String getValue(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }

    /** Answers from the server table whatever the cache time; always successful. */
    public Task<Void> fetch(long cacheSeconds) {
        fetched = new HashMap<>(SERVER);
        return new Task<>(true);
    }

    /** Makes the fetched values current; false when none are new. */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }
}
