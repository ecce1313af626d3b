/*
 * Answers source-id and persist-view questions about an entity in a data location by building a
 * PersistMetadata from that location's data-access model. Each public method checks its arguments
 * with Guava Preconditions, which throws NullPointerException on null, and then delegates to
 * persistMetadata(). The only state is the injected provider, so every call fetches the model
 * again and builds new metadata.
 */
package com.drarara.mdm.datahub.services.persist.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.services.persist.LoadDataRecord;
import com.drarara.mdm.datahub.services.persist.PersistMetadata;
import com.drarara.mdm.datahub.services.persist.PersistModelService;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;

@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultPersistModelService implements PersistModelService {

    private final DataAccessModelProvider dataAccessModelProvider;
    
    public DefaultPersistModelService(DataAccessModelProvider dataAccessModelProvider) {
        // Fails at construction with NullPointerException, so later calls never have to guard
        // against a null provider.
        this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
    }
    
    @Override
    public boolean isSourceIdDefined(DataLocationName dataLocationName, LoadDataRecord loadDataRecord) {
        Preconditions.checkNotNull(dataLocationName);
        Preconditions.checkNotNull(loadDataRecord);

        // A record counts as having a source id only when its value map holds a non-null value
        // under the entity's source-id attribute name; a missing key and an explicit null value
        // both give false.
        final String attributeName = persistMetadata(dataLocationName).sourceIdAttributeName(loadDataRecord.entityName());
        Object attributeValue = loadDataRecord.recordValues().get(attributeName);
        if (attributeValue != null) {
            return true;
        }

        return false;
    }
    
    @Override
    public String getSourceIdAttributeName(DataLocationName dataLocationName, EntityName entityName) {
        Preconditions.checkNotNull(dataLocationName);
        Preconditions.checkNotNull(entityName);
        return persistMetadata(dataLocationName).sourceIdAttributeName(entityName);
    }

    @Override
    public DataTypeInfo getSourceIdTypeInfo(DataLocationName dataLocationName, EntityName entityName) {
        Preconditions.checkNotNull(dataLocationName);
        Preconditions.checkNotNull(entityName);
        return persistMetadata(dataLocationName).sourceIdTypeInfo(entityName);
    }
    
    @Override
    public IView getPersistView(DataLocationName dataLocationName, EntityName entityName) {
        Preconditions.checkNotNull(dataLocationName);
        Preconditions.checkNotNull(entityName);
        return persistMetadata(dataLocationName).persistView(entityName);
    }
    
    /**
     * A new PersistMetadata is built on every call, wrapping the model returned by getModel()
     * together with the data-access model itself; nothing is cached, so each result follows
     * whatever the provider returns at that moment.
     */
    private PersistMetadata persistMetadata(DataLocationName dataLocationName) {
        IDataAccessModel dataModel = dataAccessModelProvider.getDataModel(dataLocationName);
        return new PersistMetadata(dataModel.getModel(), dataModel);
    }

}
