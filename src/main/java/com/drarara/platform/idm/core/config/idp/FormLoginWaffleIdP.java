package com.drarara.platform.idm.core.config.idp;

import java.util.Objects;
import java.util.Set;

/**
 * Windows sign-in (Waffle) with the user name and password typed in the login form; the
 * Windows groups map to platform roles.
 */
public final class FormLoginWaffleIdP extends IdentityProvider {

    private final RoleMapping roleMapping;

    public FormLoginWaffleIdP(IdPName idPName, Set<String> defaultRoles,
            RoleMapping roleMapping,
            ProfileSettings userProfileSettings, boolean enabled) {
        super(idPName, defaultRoles, userProfileSettings, enabled);
        this.roleMapping = Objects.requireNonNull(roleMapping);
    }

    public RoleMapping getRoleMapping() {
        return roleMapping;
    }
}
