/*
 * Reads the names of all Role objects from the repository domain through a read-only work unit and
 * keeps them in memory. Later calls return the same cached set without reading again. Either
 * constructor only locates the domain, so nothing is read until the first getPlatformRoles call.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.Role;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PlatformRolesProvider implements IPlatformRolesProvider {

  private Set<String> mRoleNames;

  private RepositoryDomain mRepositoryDomain;

  public PlatformRolesProvider(MDADomainManager pMgr) {
    mRepositoryDomain =
      (RepositoryDomain) pMgr.getDomain("com.drarara.mda.domain.repository");
  }

  public PlatformRolesProvider(RepositoryDomain repositoryDomain) {
    this.mRepositoryDomain = repositoryDomain;
  }

  @Override
  public Set<String> getPlatformRoles() {
    if (mRoleNames == null) {
      IWorkUnit wu =
        mRepositoryDomain.getRealm("UNIQUE").createWorkUnit(
          "READONLY");

      // The names are stored only after the whole loop finishes, so a failed read leaves the cache
      // null and the next call tries again.
      try {
        Set<String> roleNames = new HashSet<String>();
        Collection<Role> roles = wu.getObjects(Role.class, null);
        Iterator<Role> iterator = roles.iterator();
        while (iterator.hasNext()) {
          Role role = iterator.next();
          roleNames.add(role.getName());
        }
        mRoleNames = roleNames;
      }
      finally {
        // The work unit is closed in finally, so it is released even when reading fails.
        wu.close();
      }
    }

    return mRoleNames;
  }
}
