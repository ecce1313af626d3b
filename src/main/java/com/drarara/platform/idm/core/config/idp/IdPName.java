/*
 * A value type wrapping a provider name; two instances are equal exactly when their strings match,
 * case included.
 */
package com.drarara.platform.idm.core.config.idp;

import java.util.Objects;

/**
 * The name of an identity provider, unique among the configured providers.
 */
public final class IdPName {

    private final String name;

    public IdPName(String name) {
        Objects.requireNonNull(name);
        // isBlank also rejects names made only of whitespace, such as three spaces.
        if (name.isBlank()) {
            throw new IllegalArgumentException("An identity provider name cannot be blank");
        }
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // A null or an object of another type gives false.
        return o instanceof IdPName that && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
