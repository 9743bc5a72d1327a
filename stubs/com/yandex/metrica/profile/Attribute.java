package com.yandex.metrica.profile;

/** Stand-in for YandexMetrica's attribute factory. */
public final class Attribute {
    public static StringAttribute customString(String name) {
        return new StringAttribute(name);
    }
}
