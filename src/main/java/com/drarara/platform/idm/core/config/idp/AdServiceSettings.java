/*
 * Immutable Active Directory connection settings built through the generated AutoValue builder.
 * Every text setting is optional, and a null passed to its setter leaves it empty.
 */
package com.drarara.platform.idm.core.config.idp;

import com.google.auto.value.AutoValue;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * How to reach an Active Directory domain. Unless overridden, users are searched from the
 * domain's root.
 */
@AutoValue
public abstract class AdServiceSettings {

    public abstract Optional<String> getDomainName();

    public abstract Optional<String> getServerUrl();

    public abstract Optional<String> getSearchFilter();

    public abstract boolean isOverrideUserSearchBase();

    /**
     * It is kept even when isOverrideUserSearchBase is false; nothing here ties the two together.
     */
    public abstract Optional<String> getUserSearchBase();

    public static Builder builder() {
        // The flag is preset because a primitive property has no empty state; without it, build
        // would throw when the caller never sets it.
        return new AutoValue_AdServiceSettings.Builder().overrideUserSearchBase(false);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder domainName(@Nullable String domainName);

        public abstract Builder serverUrl(@Nullable String serverUrl);

        public abstract Builder searchFilter(@Nullable String searchFilter);

        public abstract Builder overrideUserSearchBase(boolean overrideUserSearchBase);

        public abstract Builder userSearchBase(@Nullable String userSearchBase);

        public abstract AdServiceSettings build();
    }
}
