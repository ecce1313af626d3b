/*
 * Computes a user's PlatformAuthorizations from a set of role names. Outside the admin shortcut it
 * starts with every privilege DENIED. Only when IPlatformStatusProvider reports the platform ready
 * does it walk the roles from PlatformRoleProvider, raising each privilege to the highest level
 * granted by any role the user holds.
 */
package com.drarara.mdm.platform.security;

import com.google.common.base.Preconditions;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.mdm.platform.roles.PlatformRole;
import com.drarara.mdm.platform.roles.PlatformRoleProvider;
import com.drarara.mdm.platform.roles.StandardPlatformPrivGrants;
import com.drarara.platform.setup.IPlatformStatusProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultPlatformAuthorizationsProvider implements PlatformAuthorizationsProvider {

    private final Logger logger  = LoggerFactory.getLogger(getClass());
    private final PlatformRoleProvider platformRoleProvider;
    private final IPlatformStatusProvider platformStatusProvider;

    public DefaultPlatformAuthorizationsProvider(final PlatformRoleProvider platformRoleProvider,
                                                 final IPlatformStatusProvider platformStatusProvider) {
        this.platformRoleProvider = Preconditions.checkNotNull(platformRoleProvider);
        this.platformStatusProvider = Preconditions.checkNotNull(platformStatusProvider);
    }

    @Override
    public PlatformAuthorizations getPlatformAuthorizations(final Set<String> roles) {
        Preconditions.checkNotNull(roles);
        // Membership in drararaAdmin skips all role lookups and grants READ_WRITE on every
        // privilege, even while the platform is not ready.
        final boolean isPlatformAdmin = roles.contains("drararaAdmin");
        if (isPlatformAdmin) {
            return PlatformAuthorizations.from(StandardPlatformPrivGrants.ADMIN_GRANTS);
        }
        // Pre-filling DENIED gives every privilege an explicit entry and guarantees maxPriv always
        // receives one non-null argument, so a role lacking a privilege cannot make it throw.
        final Map<PlatformPriv, PlatformAccessType> userPrivs = new HashMap<>();
        for (PlatformPriv priv : PlatformPriv.values()) {
            userPrivs.put(priv, PlatformAccessType.DENIED);
        }
        if (platformStatusProvider.isPlatformReady()) {
            for (PlatformRole role : platformRoleProvider.getPlatformRoles()) {
                // Role names the user holds that are absent from the provider's list are ignored,
                // as are provider roles the user lacks.
                if (roles.contains(role.getName())) {
                    for (PlatformPriv privilege : PlatformPriv.values()) {
                        final PlatformAccessType roleAccessType = role.getGrantedPrivileges().get(privilege);
                        // Merging with maxPriv makes the outcome independent of role order: roles
                        // granting APP_DESIGN as READ and as READ_WRITE yield READ_WRITE either
                        // way, and a null role grant leaves the current value.
                        final PlatformAccessType globalAccess = PlatformAccessType.maxPriv(userPrivs.get(privilege), roleAccessType);
                        userPrivs.put(privilege, globalAccess);
                    }
                }
            }
        } else {
            logger.debug("Cannot retrieve platform privileges: platform isn't ready " +
                            "user will be denied platform privs");
        }
        return PlatformAuthorizations.from(userPrivs);
    }
}
