package com.drarara.mdm.platform.roles;

import java.util.Collection;

/**
 * An empty result does not prove that no roles exist: the default implementation returns empty
 * collections when the role store fails.
 */
public interface PlatformRoleProvider {

    /**
     * Returns all platform roles.
     *
     * @return a collection containing all platform roles
     */
    Collection<PlatformRole> getPlatformRoles();

    /**
     * Returns the platform role by name.
     *
     * @param roleName the role name, not null.
     * @return the specified role. Never null.
     * @throws NoSuchPlatformRoleException if the role does not exist.
     */
    PlatformRole getPlatformRole(String roleName) throws NoSuchPlatformRoleException;

    /**
     * Get the list of all roles, including builtin ones.
     *
     * @return a collection containing all the roles.
     */
    Collection<PlatformRole> getPlatformWithBuiltinRoles();
}
