package com.drarara.mdm.datahub.services.persist;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.domain.ids.MasterRecordId;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;

/**
 * What a persist of external data needs from the model of a data location: the view in which the
 * records of an entity are written (the data entry view, SD4L, over the entity's SD_ table of the
 * load), the name and type of the source ID attribute in that view, and the ID of a persisted
 * record.
 */
public class PersistMetadata {

	private final IModel logicalModel;
	private final IDataAccessModel dataAccessModel;

	public PersistMetadata(IModel logicalModel, IDataAccessModel dataAccessModel) {
		this.logicalModel = checkNotNull(logicalModel);
		this.dataAccessModel = checkNotNull(dataAccessModel);
	}

	public IEntity entity(EntityName entityName) {
		return logicalModel.getEntity(entityName);
	}

	/**
	 * The view that the entity's records land in: SA4L for a basic entity (authoring data), SD4L for
	 * the others.
	 */
	public IView persistView(EntityName entityName) {
		final IEntity entity = entity(entityName);
		return entity.isBasic() ? dataAccessModel.getView(entityName, DataAccessViewType.SA4L) : dataAccessModel.getDataEntryView(entity);
	}

	/**
	 * The source ID attribute of the persist view: the golden ID attribute (Gold_ plus the PK name)
	 * of an ID-matched entity, SourceID of a fuzzy-matched one.
	 */
	public String sourceIdAttributeName(EntityName entityName) {
		return AttributeNames.sourceIdName(persistView(entityName));
	}

	public DataTypeInfo sourceIdTypeInfo(EntityName entityName) {
		return persistView(entityName).getAttribute(sourceIdAttributeName(entityName)).getDataTypeInfo();
	}

	public Object sourceIdValue(LoadDataRecord loadDataRecord) {
		return loadDataRecord.get(sourceIdAttributeName(loadDataRecord.entityName()));
	}

	/**
	 * The ID of the record in the load: its publisher and its source ID.
	 */
	public MasterRecordId buildLoadRecordId(LoadDataRecord loadDataRecord) {
		return MasterRecordId.create(entity(loadDataRecord.entityName()).getEntityType(), loadDataRecord.publisherId(),
				sourceIdValue(loadDataRecord));
	}
}
