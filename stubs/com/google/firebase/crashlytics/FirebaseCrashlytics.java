// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics), which no
// package registry here serves. It sends nothing: it keeps what the app records (exceptions, log
// lines, user id, custom keys, the collection flag) in memory, where tests can read it.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    /** Recorded non-fatal exceptions, oldest first. */
    public final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());
    /** Log lines, oldest first. */
    public final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> customKeys = Collections.synchronizedMap(new LinkedHashMap<>());
    public volatile String userId;
    /** Null until the app sets it (the real library then follows the manifest, default on). */
    public volatile Boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        // A null throwable is kept here, while the real library ignores it.
        exceptions.add(throwable);
    }

    public void log(String message) {
        logs.add(message);
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setCustomKey(String key, String value) {
        // There is no cap on key count or length here, unlike Crashlytics.
        customKeys.put(key, value);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
