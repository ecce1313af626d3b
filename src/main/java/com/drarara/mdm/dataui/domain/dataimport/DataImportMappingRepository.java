/*
 * Storage contract for named, reusable import mappings, addressed by a mapping context plus a
 * mapping name, with per-user operations that span every context of a user within a data location.
 * Both exceptions are unchecked, so the throws clauses only document which calls report a missing
 * or duplicate mapping.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;

import java.util.List;
import java.util.Map;

@ParametersAndReturnValuesAreNonnullByDefault
public interface DataImportMappingRepository {
    void createMapping(DataImportMappingContext context, String mappingName, DataImportMapping mapping)
            throws DataImportMappingAlreadyExistsException;

    void updateMapping(DataImportMappingContext context, String mappingName, DataImportMapping mapping)
            throws DataImportMappingNotFoundException;

    /**
     * Declares neither exception, unlike createMapping and updateMapping.
     */
    void createOrUpdateMapping(DataImportMappingContext context, String mappingName, DataImportMapping mapping);

    void deleteMapping(DataImportMappingContext context, String mappingName) throws DataImportMappingNotFoundException;

    DataImportMapping readMapping(DataImportMappingContext context, DataImportMapping.Type type, String mappingName) throws
            DataImportMappingNotFoundException;

    /**
     * Restricts the listing to one mapping type within the given context.
     */
    List<DataImportMapping> listMappings(DataImportMappingContext context, DataImportMapping.Type type) throws
            DataImportMappingNotFoundException;

    long countMappingsForUser(DataLocationName dlocName, String userName);

    void deleteMappingsForUser(DataLocationName dlocName, String userName);

    /**
     * Groups a user's mappings by the context they were saved under.
     */
    Map<DataImportMappingContext, List<DataImportMapping>> listMappingsForUser(DataLocationName dlocName, String userName);

    class DataImportMappingNotFoundException extends RuntimeException {
        public DataImportMappingNotFoundException(String message) {
            super(message);
        }
    }

    class DataImportMappingAlreadyExistsException extends RuntimeException {
        public DataImportMappingAlreadyExistsException(String message) {
            super(message);
        }
    }
}
