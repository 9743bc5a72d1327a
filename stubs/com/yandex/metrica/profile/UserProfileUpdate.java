package com.yandex.metrica.profile;

/** Stand-in for YandexMetrica's attribute update: one name and its value. */
public final class UserProfileUpdate {
    final String name;
    final String value;

    UserProfileUpdate(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
