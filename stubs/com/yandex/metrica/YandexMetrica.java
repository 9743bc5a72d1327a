package com.yandex.metrica;

import android.util.Log;

import com.yandex.metrica.profile.UserProfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the YandexMetrica analytics SDK: it logs what is reported and keeps the events. */
public final class YandexMetrica {
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static volatile UserProfile profile;

    /**
     * The SDK uploads events; this stub only logs and stores them.
     */
    public static void reportEvent(String name) {
        Log.i("YandexMetrica", "event " + name);
        events.add(name);
    }

    public static void reportError(String message, String identifier, Throwable error) {
        Log.e("YandexMetrica", message + " " + identifier, error);
    }

    public static void reportUserProfile(UserProfile userProfile) {
        profile = userProfile;
    }
}
