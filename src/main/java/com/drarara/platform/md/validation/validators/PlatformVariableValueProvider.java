/*
 * Loads the names of all VariableValueProvider objects once through a read-only work unit and
 * caches them. Later getNames calls reuse that set.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PlatformVariableValueProvider {

  private RepositoryDomain mRepositoryDomain;

  private Set<String> mNames;

  public PlatformVariableValueProvider(RepositoryDomain pMgr) {
    this.mRepositoryDomain = pMgr;
  }

  public Set<String> getNames() {
    if (mNames == null) {
      IWorkUnit wu = mRepositoryDomain.getRealm().createWorkUnit("READONLY");
      try {
        Set<String> names = new HashSet<String>();
        Collection<VariableValueProvider> prov =
          wu.getObjects(VariableValueProvider.class, null);
        Iterator<VariableValueProvider> iterator = prov.iterator();
        while (iterator.hasNext()) {
          VariableValueProvider role = iterator.next();
          names.add(role.getName());
        }
        // Assigned only after every name is collected, so a failed read leaves the cache empty and
        // allows a retry.
        mNames = names;
      }
      finally {
        // Closed in finally so a failed read still releases the work unit.
        wu.close();
      }
    }
    return mNames;
  }
}
