package com.drarara.mdm.datahub.services.persist;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;

import java.util.Map;

/**
 * persistExternalData may throw InvalidDataAccessAPIUsageException, the supertype of both
 * exceptions in this package. The values passed to generateSourceId should include the attributes
 * computeGenerateSourceIdInputAttributes returns for the same location, load and entity.
 */
public interface ExternalDataPersistService {
    /**
     * @param dataLocationName the location to persist to.
     * @param loadId           the load id to use.
     * @param dataRecord       the data record to persist.
     * @param persistOptions   the persist options.
     * @return a persist result.
     */
    PersistResult persistExternalData(DataLocationName dataLocationName,
                                      LoadId loadId,
                                      LoadDataRecord dataRecord,
                                      PersistOptions persistOptions)
            throws InvalidDataAccessAPIUsageException;

    /**
     * Computes the attributes required for the generation of a Source ID value.
     *
     * @param dataLocationName the location to persist to.
     * @param loadId           the load id to use.
     * @param entityName       the target entity
     * @return a set of required attributes
     */
    ImmutableSet<String> computeGenerateSourceIdInputAttributes(DataLocationName dataLocationName,
                                                                LoadId loadId, EntityName entityName);

    /**
     * Calls the source ID generator for a data record.
     *
     * @param dataLocationName the location to persist to.
     * @param loadId           the load id to use.
     * @param entityName       the target entity
     * @param dataRecordValues the data record.
     * @return the generated source ID
     */
    Object generateSourceId(DataLocationName dataLocationName,
                            LoadId loadId,
                            EntityName entityName,
                            Map<String, Object> dataRecordValues);
}
