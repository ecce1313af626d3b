/*
 * Holds the configuration of one SAML identity provider. The common provider settings go to the
 * superclass, and this class adds the role mapping, the SAML service settings and the login
 * button, each required and fixed at construction.
 */
package com.drarara.platform.idm.core.config.idp;

import java.util.Objects;
import java.util.Set;

/**
 * A SAML 2.0 identity provider that users sign in to through its login button; the roles
 * attribute maps to platform roles.
 */
public final class SamlIdP extends IdentityProvider {

    private final RoleMapping roleMapping;
    private final SamlServiceSettings serviceSettings;
    private final LoginButton loginButton;

    public SamlIdP(IdPName idPName, Set<String> defaultRoles,
            RoleMapping roleMapping, SamlServiceSettings serviceSettings, LoginButton loginButton,
            ProfileSettings userProfileSettings, boolean enabled) {
        super(idPName, defaultRoles, userProfileSettings, enabled);
        // Each of the three SAML parts is rejected when null, so the getters never return null.
        this.roleMapping = Objects.requireNonNull(roleMapping);
        this.serviceSettings = Objects.requireNonNull(serviceSettings);
        this.loginButton = Objects.requireNonNull(loginButton);
    }

    public RoleMapping getRoleMapping() {
        return roleMapping;
    }

    public SamlServiceSettings getServiceSettings() {
        return serviceSettings;
    }

    public LoginButton getLoginButton() {
        return loginButton;
    }
}
