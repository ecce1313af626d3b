package com.drarara.platform.idm.core.config.idp;

import java.util.Objects;
import java.util.Set;

/**
 * Windows single sign-on (Waffle) through a login button, with the session of the signed-in
 * Windows user; the Windows groups map to platform roles.
 */
public final class SsoLoginWaffleIdP extends IdentityProvider {

    private final RoleMapping roleMapping;
    private final LoginButton loginButton;

    public SsoLoginWaffleIdP(IdPName idPName, Set<String> defaultRoles,
            RoleMapping roleMapping, LoginButton loginButton,
            ProfileSettings userProfileSettings, boolean enabled) {
        super(idPName, defaultRoles, userProfileSettings, enabled);
        this.roleMapping = Objects.requireNonNull(roleMapping);
        this.loginButton = Objects.requireNonNull(loginButton);
    }

    public RoleMapping getRoleMapping() {
        return roleMapping;
    }

    public LoginButton getLoginButton() {
        return loginButton;
    }
}
