package com.drarara.platform.idm.service.role;

import com.drarara.platform.idm.core.xdmrole.PlatformRole;

import java.util.List;
import java.util.Optional;

/**
 * Reads the platform roles that the identity management (IDM) stores.
 */
public interface PlatformRoleQueryService {

    /**
     * All platform roles, ordered by name.
     *
     * @param includeBuiltinRoles also list the roles that the platform itself declares
     */
    List<PlatformRole> allPlatformRoles(boolean includeBuiltinRoles);

    /** The role with that name; empty when there is none. */
    Optional<PlatformRole> platformRole(String name);
}
