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
import java.util.TreeMap;
import java.util.function.Supplier;

/**
 * Platform roles as the identity management's administration provisions them (with label,
 * description, e-mail addresses and privilege grants), beside the roles that the repository
 * declares (the roles table that the repository's Role objects map) and the built-in platform
 * administrator role, which grants READ_WRITE on every privilege. The repository stores role names
 * only: a declared role that is not provisioned has no label, description, e-mail address or
 * privilege grant.
 */
public class RepositoryPlatformRoleQueryService implements PlatformRoleQueryService {

    public static final String PLATFORM_ADMIN_ROLE = "drararaAdmin";

    private static final PlatformRole PLATFORM_ADMIN = new PlatformRole(PLATFORM_ADMIN_ROLE, "Platform administrator",
            null, allPrivileges(), Collections.emptySet());

    private final RepositoryBasedPlatformRolesProvider declaredRoles;
    private final Supplier<List<PlatformRole>> provisionedRoles;

    public RepositoryPlatformRoleQueryService(RepositoryRealm repositoryRealm) {
        this(repositoryRealm, List::of);
    }

    /**
     * @param provisionedRoles the platform roles that the identity management's administration
     *        provisions
     */
    public RepositoryPlatformRoleQueryService(RepositoryRealm repositoryRealm, Supplier<List<PlatformRole>> provisionedRoles) {
        this.declaredRoles = new RepositoryBasedPlatformRolesProvider(Objects.requireNonNull(repositoryRealm));
        this.provisionedRoles = Objects.requireNonNull(provisionedRoles);
    }

    @Override
    public List<PlatformRole> allPlatformRoles(boolean includeBuiltinRoles) {
        final Map<String, PlatformRole> roles = new TreeMap<>();
        for (String name : declaredRoles.getDeclaredPlatformRoles()) {
            roles.put(name, declared(name));
        }
        for (PlatformRole role : provisionedRoles.get()) {
            roles.put(role.getName(), role);
        }
        roles.remove(PLATFORM_ADMIN_ROLE);
        final List<PlatformRole> all = new ArrayList<>(roles.values());
        if (includeBuiltinRoles) {
            all.add(PLATFORM_ADMIN);
        }
        all.sort(Comparator.comparing(PlatformRole::getName));
        return Collections.unmodifiableList(all);
    }

    @Override
    public Optional<PlatformRole> platformRole(String name) {
        Objects.requireNonNull(name);
        if (PLATFORM_ADMIN_ROLE.equals(name)) {
            return Optional.of(PLATFORM_ADMIN);
        }
        final Optional<PlatformRole> provisioned = provisionedRoles.get().stream().filter(role -> role.getName().equals(name)).findFirst();
        if (provisioned.isPresent()) {
            return provisioned;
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
