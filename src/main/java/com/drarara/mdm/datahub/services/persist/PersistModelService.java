package com.drarara.mdm.datahub.services.persist;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.IView;

/**
 * What the model of a data location says about persisting the records of an entity: the view in
 * which they are written and their source ID attribute.
 */
public interface PersistModelService {

    /** Whether the record gives a value to the source ID attribute of its entity. */
    boolean isSourceIdDefined(DataLocationName dataLocationName, LoadDataRecord loadDataRecord);

    String getSourceIdAttributeName(DataLocationName dataLocationName, EntityName entityName);

    DataTypeInfo getSourceIdTypeInfo(DataLocationName dataLocationName, EntityName entityName);

    /** The view in which the records of the entity are written. */
    IView getPersistView(DataLocationName dataLocationName, EntityName entityName);
}
