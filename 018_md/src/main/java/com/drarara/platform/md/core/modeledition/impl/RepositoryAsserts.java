/*
 * Checks that the repository reached through a work unit has an expected type, and throws a
 * RuntimeException naming the actual type when it does not. The factory overload opens its own
 * work unit, delegates the check, then closes the unit.
 */
package com.drarara.platform.md.core.modeledition.impl;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.mda.workunit.WorkUnitUtil;
import com.drarara.platform.repository.domain.repository.Repository;
import com.drarara.platform.repository.domain.repository.RepositoryType;

public class RepositoryAsserts {

   public static void assertRepositoryType(IWorkUnit pWu, RepositoryType pRepoType) {
      Repository lRepository = (Repository) WorkUnitUtil.getUniqueObject(pWu, Repository.class, null);
      if (lRepository.getRepositoryType() != pRepoType) {
         throw new RuntimeException("This operation cannot be performed on a repository of type " + lRepository.getRepositoryType());
      }
   }
   
   public static void assertRepositoryType(IWorkUnitFactory repoWUFactory, RepositoryType pRepoType) {
      IWorkUnit wu = repoWUFactory.createWorkUnit("REPO_TYPE_UTIL");
      try{
         assertRepositoryType(wu, pRepoType);
      }finally{
         wu.close();
      }
   }
}
