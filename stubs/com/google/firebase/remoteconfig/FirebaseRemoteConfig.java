/*
 * Stand-in for the Firebase Remote Config client and its server, which are not served here. It
 * keeps the client calls the app makes: getInstance, setDefaultsAsync (the defaults XML:
 * <defaultsMap><entry><key/><value/></entry>...), fetchAndActivate (completed through a real
 * play-services Task) and getString. The "server" holds nothing unless a test puts values in it
 * with setServerValues; getString gives the activated server value, else the default, else "".
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private static final Map<String, String> serverValues = new HashMap<String, String>();

    private final Map<String, String> defaults = new HashMap<String, String>();
    private final Map<String, String> activated = new HashMap<String, String>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** For tests only: the values the "server" serves from now on (null serves nothing). */
    public static synchronized void setServerValues(Map<String, String> values) {
        serverValues.clear();
        if (values != null) serverValues.putAll(values);
    }

    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        try {
            XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId);
            String key = null;
            String value = "";
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("key")) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && parser.getName().equals("value")) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
                    if (key != null) defaults.put(key, value);
                    key = null;
                    value = "";
                }
            }
            parser.close();
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    /** Fetches the server's values and activates them; true when the active values changed. */
    public Task<Boolean> fetchAndActivate() {
        boolean changed;
        synchronized (FirebaseRemoteConfig.class) {
            synchronized (this) {
                changed = !activated.equals(serverValues);
                activated.clear();
                activated.putAll(serverValues);
            }
        }
        return Tasks.forResult(Boolean.valueOf(changed));
    }

    public synchronized String getString(String key) {
        if (activated.containsKey(key)) return activated.get(key);
        if (defaults.containsKey(key)) return defaults.get(key);
        return "";
    }
}
