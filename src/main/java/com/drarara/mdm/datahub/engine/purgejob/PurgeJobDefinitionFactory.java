/*
 * Contract for building a purge JobDefinition from a retention policy; V_PURGE_REPO is the name
 * PurgeJobModelFactory wraps as engine.V_PURGE_REPO in its execute-when condition.
 */
package com.drarara.mdm.datahub.engine.purgejob;

import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;
import com.drarara.platform.repository.domain.repository.JobDefinition;

public interface PurgeJobDefinitionFactory {
  public static final String V_PURGEREPO = "V_PURGE_REPO";
  
  public JobDefinition createPurgeJobDefinition(IRuntimeRetentionPolicy pRetentionPolicy, ObjMgr objMgr);
}
