package com.yandex.metrica.profile;

/** Stand-in for YandexMetrica's string attribute. */
public final class StringAttribute {
    private final String name;

    StringAttribute(String name) {
        this.name = name;
    }

    public UserProfileUpdate withValue(String value) {
        return new UserProfileUpdate(name, value);
    }
}
