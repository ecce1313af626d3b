/*
 * An immutable single sign-on identity provider holding an OpenID Connect role mapping, connection
 * settings and the login button, on top of the common provider fields.
 */
package com.drarara.platform.idm.core.config.idp;

import java.util.Objects;
import java.util.Set;

/**
 * An OpenID Connect provider that users sign in to through its login button; the roles claim
 * maps to platform roles.
 */
public final class OidcIdP extends IdentityProvider {

    private final RoleMapping roleMapping;
    private final OidcServiceSettings serviceSettings;
    private final LoginButton loginButton;

    public OidcIdP(IdPName idPName, Set<String> defaultRoles,
            RoleMapping roleMapping, OidcServiceSettings serviceSettings, LoginButton loginButton,
            ProfileSettings userProfileSettings, boolean enabled) {
        // The three fields below are all required, but the super call runs first, so a null name,
        // default roles set or profile settings fails there before them.
        super(idPName, defaultRoles, userProfileSettings, enabled);
        this.roleMapping = Objects.requireNonNull(roleMapping);
        this.serviceSettings = Objects.requireNonNull(serviceSettings);
        this.loginButton = Objects.requireNonNull(loginButton);
    }

    public RoleMapping getRoleMapping() {
        return roleMapping;
    }

    public OidcServiceSettings getServiceSettings() {
        return serviceSettings;
    }

    public LoginButton getLoginButton() {
        return loginButton;
    }
}
