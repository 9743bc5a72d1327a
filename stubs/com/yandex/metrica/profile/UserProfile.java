package com.yandex.metrica.profile;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for YandexMetrica's user profile: named attribute values. */
public final class UserProfile {
    public final Map<String, String> attributes;

    private UserProfile(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final Map<String, String> attributes = new HashMap<>();

        public Builder apply(UserProfileUpdate update) {
            // A repeated name keeps only its last value; YandexMetrica keeps every update.
            attributes.put(update.name, update.value);
            return this;
        }

        public UserProfile build() {
            return new UserProfile(new HashMap<>(attributes));
        }
    }
}
