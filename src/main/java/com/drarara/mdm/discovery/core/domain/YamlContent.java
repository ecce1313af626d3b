/*
 * Holds YAML text as a value, with EMPTY as a shared empty instance and toString returning the raw
 * text.
 */
package com.drarara.mdm.discovery.core.domain;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nonnull;

@AutoValue
public abstract class YamlContent {
    public static final YamlContent EMPTY = YamlContent.valueOf("");

    public boolean isEmpty() {
        // Whitespace-only text such as "  \n" counts as empty here even though it does not equal
        // EMPTY.
        return toString().trim().isEmpty();
    }

    public static YamlContent valueOf(@Nonnull String yaml) {
        return new AutoValue_YamlContent(yaml);
    }

    public String toString() {
        return this.yaml();
    }

    @Nonnull
    abstract String yaml();
}
