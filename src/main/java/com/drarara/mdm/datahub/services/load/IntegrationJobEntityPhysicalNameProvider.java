package com.drarara.mdm.datahub.services.load;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.IntegrationJobName;

import java.util.Collection;

/**
 * Gives the names of the source tables that an integration job reads for its entities.
 */
public interface IntegrationJobEntityPhysicalNameProvider {

    /**
     * @return the physical names of the source tables of the job's entities (of every entity of
     *         the model when no job has this name)
     */
    Collection<String> getEntityTableNames(DataLocationName dataLocationName, IntegrationJobName jobName);
}
