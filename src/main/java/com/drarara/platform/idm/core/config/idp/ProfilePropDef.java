package com.drarara.platform.idm.core.config.idp;

import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * How an identity provider fills one profile property: when it synchronizes the value, from which
 * attribute or claim, the value to use when the provider sends none, and what users may do with
 * the property.
 */
public final class ProfilePropDef {

    private final ProfileProperty property;
    private final ProfileSyncMode synchronizationMode;
    private final UserAccessMode userAccessMode;
    @Nullable
    private final String synchronizedFrom;
    @Nullable
    private final String defaultValue;

    public ProfilePropDef(ProfileProperty property, ProfileSyncMode synchronizationMode, UserAccessMode userAccessMode,
            @Nullable String synchronizedFrom, @Nullable String defaultValue) {
        this.property = Objects.requireNonNull(property);
        this.synchronizationMode = Objects.requireNonNull(synchronizationMode);
        this.userAccessMode = Objects.requireNonNull(userAccessMode);
        this.synchronizedFrom = synchronizedFrom;
        this.defaultValue = defaultValue;
    }

    /** Not synchronized, no default value, editable by the user. */
    public static ProfilePropDef defaultDef(ProfileProperty property) {
        return new ProfilePropDef(property, ProfileSyncMode.NEVER, UserAccessMode.READ_WRITE, null, null);
    }

    public ProfileProperty getProperty() {
        return property;
    }

    public ProfileSyncMode getSynchronizationMode() {
        return synchronizationMode;
    }

    public UserAccessMode getUserAccessMode() {
        return userAccessMode;
    }

    public Optional<String> getSynchronizedFrom() {
        return Optional.ofNullable(synchronizedFrom);
    }

    public Optional<String> getDefaultValue() {
        return Optional.ofNullable(defaultValue);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProfilePropDef that && property == that.property
                && synchronizationMode == that.synchronizationMode && userAccessMode == that.userAccessMode
                && Objects.equals(synchronizedFrom, that.synchronizedFrom) && Objects.equals(defaultValue, that.defaultValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(property, synchronizationMode, userAccessMode, synchronizedFrom, defaultValue);
    }
}
