package com.drarara.platform.idm.core.config.idp;

import java.util.Objects;
import java.util.Set;

/**
 * A configured identity provider: how users sign in, the roles every user of the provider gets
 * and how the provider fills the user profiles.
 */
public abstract class IdentityProvider {

    private final IdPName idPName;
    private final Set<String> defaultRoles;
    private final ProfileSettings userProfileSettings;
    private final boolean enabled;

    protected IdentityProvider(IdPName idPName, Set<String> defaultRoles, ProfileSettings userProfileSettings, boolean enabled) {
        this.idPName = Objects.requireNonNull(idPName);
        this.defaultRoles = Set.copyOf(defaultRoles);
        this.userProfileSettings = Objects.requireNonNull(userProfileSettings);
        this.enabled = enabled;
    }

    public IdPName getIdPName() {
        return idPName;
    }

    /** The roles that every user signed in through this provider gets. */
    public Set<String> getDefaultRoles() {
        return defaultRoles;
    }

    public ProfileSettings getUserProfileSettings() {
        return userProfileSettings;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + idPName + ")";
    }
}
