/*
 * Collects the names of the Role objects in the repository into a set, reading them through a work
 * unit opened on the repository realm in READONLY mode and closed once the read is done.
 */
package com.drarara.mdm.backend.platform.roles;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.Role;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Returns the names of the platform roles stored in the repository.
 */
public class RepositoryBasedPlatformRolesProvider implements PlatformRoleNamesProvider {

    private final RepositoryRealm repositoryRealm;

    public RepositoryBasedPlatformRolesProvider(RepositoryRealm pRepositoryRealm) {
        repositoryRealm = pRepositoryRealm;

    }

    public Set<String> getDeclaredPlatformRoles() {
        // The work unit is opened before the try, so the finally block only closes one that was
        // actually created, and it closes it even if the read throws.
        final IWorkUnit wu = repositoryRealm.createWorkUnit("READONLY");
        try {
            // A HashSet keeps one entry when two roles share a name; with no roles the result is
            // an empty set.
            Set<String> roleNames = new HashSet<String>();

            // Retrieve Platform roles
            Collection<Role> roles = wu.getObjects(Role.class, null);
            for (Role role : roles) {
                roleNames.add(role.getName());
            }

            return roleNames;
        } finally {
            wu.close();
        }
    }

}
