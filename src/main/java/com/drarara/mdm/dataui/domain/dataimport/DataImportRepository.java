/*
 * Storage contract for in-progress imports: createImport stores content, settings and entity info
 * and returns the UUID that every later call pairs with the import context. Reads and updates of
 * an unknown import report DataImportNotFoundException, which is unchecked, while deleteImport
 * declares no exception.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import java.util.UUID;

@ParametersAndReturnValuesAreNonnullByDefault
public interface DataImportRepository {
    UUID createImport(
            DataImportContext ctx,
            DataImportContent importContent,
            DataImport.Settings settings,
            DataImport.EntityInfo entityInfo
    );

    void updateImport(DataImportContext ctx, UUID importId, DataImportContent newContent) throws DataImportNotFoundException;

    DataImportContent getImportContent(DataImportContext ctx, UUID importId) throws DataImportNotFoundException;

    DataImport.EntityInfo getEntityInfo(DataImportContext ctx, UUID importId) throws DataImportNotFoundException;

    DataImport.Settings getSettings(DataImportContext ctx, UUID importId) throws DataImportNotFoundException;

    void updateSettings(DataImportContext ctx, UUID importId, DataImport.Settings newSettings) throws DataImportNotFoundException;

    /**
     * Named and ordered mappings are read through separate methods, while a single updateMapping
     * takes whichever mapping is to be stored.
     */
    DataImportMapping getNamedMapping(DataImportContext ctx, UUID importId) throws DataImportNotFoundException;

    DataImportMapping getOrderedMapping(DataImportContext ctx, UUID importId) throws DataImportNotFoundException;

    void updateMapping(DataImportContext ctx, UUID importId, DataImportMapping mapping) throws DataImportNotFoundException;

    void deleteImport(DataImportContext ctx, UUID importId);

    class DataImportNotFoundException extends RuntimeException {
        public DataImportNotFoundException(String message) {
            super(message);
        }
    }
}
