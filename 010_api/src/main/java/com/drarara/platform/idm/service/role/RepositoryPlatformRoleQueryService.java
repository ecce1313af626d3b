package com.drarara.platform.idm.service.role;

import com.drarara.mdm.backend.platform.roles.RepositoryBasedPlatformRolesProvider;
import com.drarara.platform.idm.core.xdmrole.AccessMode;
import com.drarara.platform.idm.core.xdmrole.GrantedPrivileges;
import com.drarara.platform.idm.core.xdmrole.PlatformRole;
import com.drarara.platform.idm.core.xdmrole.PrivilegeType;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Platform roles as the repository declares them (the roles table that the repository's Role
 * objects map), plus the built-in platform administrator role, which grants READ_WRITE on every
 * privilege. The repository stores role names only: a declared role has no label, description,
 * e-mail address or privilege grant.
 */
public class RepositoryPlatformRoleQueryService implements PlatformRoleQueryService {

    public static final String PLATFORM_ADMIN_ROLE = "drararaAdmin";

    private static final PlatformRole PLATFORM_ADMIN = new PlatformRole(PLATFORM_ADMIN_ROLE, "Platform administrator",
            null, allPrivileges(), Collections.emptySet());

    private final RepositoryBasedPlatformRolesProvider declaredRoles;

    public RepositoryPlatformRoleQueryService(RepositoryRealm repositoryRealm) {
        this.declaredRoles = new RepositoryBasedPlatformRolesProvider(Objects.requireNonNull(repositoryRealm));
    }

    @Override
    public List<PlatformRole> allPlatformRoles(boolean includeBuiltinRoles) {
        final List<PlatformRole> roles = new ArrayList<>();
        for (String name : declaredRoles.getDeclaredPlatformRoles()) {
            if (!PLATFORM_ADMIN_ROLE.equals(name)) {
                roles.add(declared(name));
            }
        }
        if (includeBuiltinRoles) {
            roles.add(PLATFORM_ADMIN);
        }
        roles.sort(Comparator.comparing(PlatformRole::getName));
        return Collections.unmodifiableList(roles);
    }

    @Override
    public Optional<PlatformRole> platformRole(String name) {
        Objects.requireNonNull(name);
        if (PLATFORM_ADMIN_ROLE.equals(name)) {
            return Optional.of(PLATFORM_ADMIN);
        }
        return declaredRoles.getDeclaredPlatformRoles().contains(name) ? Optional.of(declared(name)) : Optional.empty();
    }

    private static PlatformRole declared(String name) {
        return new PlatformRole(name, null, null, new GrantedPrivileges(Collections.emptyMap()), Collections.emptySet());
    }

    private static GrantedPrivileges allPrivileges() {
        final Map<PrivilegeType, AccessMode> grants = new EnumMap<>(PrivilegeType.class);
        for (PrivilegeType type : PrivilegeType.values()) {
            grants.put(type, AccessMode.READ_WRITE);
        }
        return new GrantedPrivileges(grants);
    }
}
