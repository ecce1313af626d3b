/*
 * Turns a retention policy into a job definition in two steps: PurgeJobModelFactory builds the
 * purge job model, then a translator built with the given ObjMgr converts that model into a
 * JobDefinition.
 */
package com.drarara.mdm.datahub.engine.purgejob;

import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.datahub.engine.purgejob.model.IPurgeJob;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;
import com.drarara.platform.repository.domain.repository.JobDefinition;

public class DefaultPurgeJobDefinitionFactory implements PurgeJobDefinitionFactory {

  private final PurgeJobModelFactory purgeJobModelFactory = new PurgeJobModelFactory();

  @Override
  public JobDefinition createPurgeJobDefinition(IRuntimeRetentionPolicy pRetentionPolicy, ObjMgr objMgr) {
    IPurgeJob pPurgeJob = purgeJobModelFactory.getPurgeJob(pRetentionPolicy);
    // A null model yields a null definition and skips the translator.
    if(pPurgeJob==null){
      return null;
    }
    return new PurgeJobModelToJobDefinitionTranslator(objMgr).
        getPurgeJobDefinition(pPurgeJob);
  }
}
