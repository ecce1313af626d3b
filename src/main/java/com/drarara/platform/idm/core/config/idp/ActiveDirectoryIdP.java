/*
 * An immutable identity provider that adds an Active Directory role mapping and connection
 * settings to the common provider fields.
 */
package com.drarara.platform.idm.core.config.idp;

import java.util.Objects;
import java.util.Set;

/**
 * A Microsoft Active Directory domain that checks the users' passwords and whose groups map to
 * platform roles.
 */
public final class ActiveDirectoryIdP extends IdentityProvider {

    private final RoleMapping roleMapping;
    private final AdServiceSettings serviceSettings;

    public ActiveDirectoryIdP(IdPName idPName, Set<String> defaultRoles,
            RoleMapping roleMapping, AdServiceSettings serviceSettings,
            ProfileSettings userProfileSettings, boolean enabled) {
        // The superclass checks the name and profile settings and copies the default roles first,
        // so a null there fails before the two checks below.
        super(idPName, defaultRoles, userProfileSettings, enabled);
        this.roleMapping = Objects.requireNonNull(roleMapping);
        this.serviceSettings = Objects.requireNonNull(serviceSettings);
    }

    public RoleMapping getRoleMapping() {
        return roleMapping;
    }

    public AdServiceSettings getServiceSettings() {
        return serviceSettings;
    }
}
