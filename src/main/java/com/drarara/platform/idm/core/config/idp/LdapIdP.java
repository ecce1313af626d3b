package com.drarara.platform.idm.core.config.idp;

import java.util.Objects;
import java.util.Set;

/**
 * An LDAP directory that checks the users' passwords, by binding as the user or by comparing the
 * stored password, and whose groups map to platform roles.
 */
public final class LdapIdP extends IdentityProvider {

    private final RoleMapping roleMapping;
    private final LdapServiceSettings serviceSettings;

    public LdapIdP(IdPName idPName, Set<String> defaultRoles,
            RoleMapping roleMapping, LdapServiceSettings serviceSettings,
            ProfileSettings userProfileSettings, boolean enabled) {
        super(idPName, defaultRoles, userProfileSettings, enabled);
        this.roleMapping = Objects.requireNonNull(roleMapping);
        this.serviceSettings = Objects.requireNonNull(serviceSettings);
    }

    public RoleMapping getRoleMapping() {
        return roleMapping;
    }

    public LdapServiceSettings getServiceSettings() {
        return serviceSettings;
    }
}
