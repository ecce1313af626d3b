/*
 * Builds integration job definitions from a runtime model: the full list for one data location, or
 * a single definition chosen by configuration name with an object manager, each using a Groovy
 * evaluator service. A built definition can then be asked which entities it processes. The
 * typed-name overload only turns the name into a string and calls the string variant, so
 * implementations supply just that one.
 */
package com.drarara.mdm.datahub.engine.integjob;

import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationJob;
import com.drarara.platform.repository.domain.repository.JobDefinition;

import java.util.List;

public interface IntegrationJobDefinitionFactory {

    List<DataLocationJob> createIntegrationJobDefinitions(IModel dataLocationRuntimeDef, DataLocation dataLocation, GroovyEvaluatorService groovyEvaluatorService);

    JobDefinition createIntegrationJobDefinition(IModel dataLocationRuntimeDef, String confName, ObjMgr objMgr, GroovyEvaluatorService groovyEvaluatorService);

    /**
     * Implementers need not override this, because any change in behaviour belongs in the
     * string-named variant it forwards to.
     */
    default JobDefinition createIntegrationJobDefinition(IModel dataLocationRuntimeDef, IntegrationJobName jobName, ObjMgr objMgr, GroovyEvaluatorService groovyEvaluatorService) {
        return createIntegrationJobDefinition(dataLocationRuntimeDef, jobName.nameString(), objMgr, groovyEvaluatorService);
    }

    List<EntityName> listProcessedEntities(JobDefinition jobDefinition);
}
