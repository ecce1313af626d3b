/*
 * Answers access questions for whoever is connected on the current thread. The role names come
 * from the security context. For a privilege, each named role is looked up and its grant for that
 * privilege is merged with AccessMode.max, starting from DENIED. The administrator role returns
 * READ_WRITE at once, without any lookup.
 */
package com.drarara.platform.idm.service.access;

import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.idm.core.xdmrole.AccessMode;
import com.drarara.platform.idm.core.xdmrole.PlatformRole;
import com.drarara.platform.idm.core.xdmrole.PrivilegeType;
import com.drarara.platform.idm.service.role.PlatformRoleQueryService;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

/**
 * Reads the connected user from the thread's {@link SecurityContextHolder} and the privileges of
 * the user's roles from the {@link PlatformRoleQueryService}. The platform administrator role
 * grants READ_WRITE on every privilege; several roles merge to the highest access mode.
 */
public class AccessApplicationServiceImpl implements AccessApplicationService {

    public static final String PLATFORM_ADMIN_ROLE = "drararaAdmin";

    private final PlatformRoleQueryService platformRoleQueryService;

    public AccessApplicationServiceImpl(PlatformRoleQueryService platformRoleQueryService) {
        this.platformRoleQueryService = Objects.requireNonNull(platformRoleQueryService);
    }

    @Override
    public AccessMode getAccessMode(PrivilegeType privilege) {
        Objects.requireNonNull(privilege);
        final Set<String> roles = connectedUserRoles();
        // This check comes first, so the administrator gets full access whether or not a stored
        // role has that name.
        if (roles.contains(PLATFORM_ADMIN_ROLE)) {
            return AccessMode.READ_WRITE;
        }
        AccessMode accessMode = AccessMode.DENIED;
        for (String roleName : roles) {
            // A role name with no stored role is skipped. A role without a grant for this
            // privilege gives null, which max treats as DENIED. For example, one role granting
            // READ and another granting nothing give READ.
            final PlatformRole role = platformRoleQueryService.platformRole(roleName).orElse(null);
            if (role != null) {
                accessMode = AccessMode.max(accessMode, role.getGrantedPrivileges().toMap().get(privilege));
            }
        }
        return accessMode;
    }

    @Override
    public boolean isInRole(String role) {
        return connectedUserRoles().contains(role);
    }

    private static Set<String> connectedUserRoles() {
        final UserAuth userAuth = SecurityContextHolder.getSecurityContext().getUserAuth();
        // Without an authentication the role set is empty, so every check yields DENIED or false.
        return userAuth == null ? Collections.emptySet() : userAuth.roles();
    }
}
