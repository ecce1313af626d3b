package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Tracks Data Entry rows whose Hub record changed more recently than the transaction row, along
 * with the attributes in conflict.
 */
public interface IDataEntryConcurrentChangeService{

	/**
	 * Keys are Data Entry row IDs and values are the Hub row IDs that conflict with them. The
	 * overload restricts the result to one entity.
	 */
	Map<EntityRowID, EntityRowID> getConcurrentChangeDataRows(UUID pTaskInstanceExecutionId);

	Map<EntityRowID, EntityRowID> getConcurrentChangeDataRows(UUID pTaskInstanceExecutionId, IEntity pEntity);

	void markAsMerged(UUID pTaskInstanceExecutionId, EntityRowID pSDERowId);

	Set<IViewAttribute<?>> getConflictingViewAttributes(UUID pTaskInstanceExecutionId, EntityRowID pMasterRowId, EntityRowID pCurrentHubRowId);

	/**
	 *
	 * Get all updated attributes in the current row compared to the reference row.
	 *
	 * @param pTaskInstanceExecutionId
	 * @param pCurrentRow
	 * @param pSDERowId  the reference row id, can be the tx id or hub id
	 * @return the attributes that have been changed in the current row vs the tx/hub row
	 */
	Set<IViewAttribute<?>> getConflictingViewAttributes(UUID pTaskInstanceExecutionId, IEntityDataRow pCurrentRow, EntityRowID pSDERowId);

}
