package com.drarara.platform.idm.core.config.idp;

import java.util.Set;

/**
 * The platform's own identity provider: users sign in with a password the platform stores. There
 * is one, always named {@link #NAME}.
 */
public final class InternalIdP extends IdentityProvider {

    public static final IdPName NAME = new IdPName("internal");

    public InternalIdP(Set<String> defaultRoles, ProfileSettings userProfileSettings, boolean enabled) {
        super(NAME, defaultRoles, userProfileSettings, enabled);
    }
}
