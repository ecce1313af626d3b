/*
 * Builds ISQLQuery objects from data-manager inputs: paged or unpaged selects from a Query,
 * counts, fetch by row id for a view, and fetch of the rows referenced through a navigation node
 * from a foreign-key data row. Every build method takes an InternalRowLevelPrivQuery saying which
 * row-level privileges to query and which rows to keep. Each one can fail with
 * InvalidSemQLQueryException or DataAccessPermissionDeniedException. setDisableDefaultOrderBy is a
 * setting held on the builder rather than a per-call argument.
 */
package com.drarara.platform.data.core.datamgr.sqlgen;

import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.data.core.datamgr.InvalidSemQLQueryException;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.impl.EntityDataRow;

import java.util.Collection;

public interface ISQLQueryBuilder {

	public ISQLQuery buildSelectQuery(Query scopedQuery,
			PageCriteria pPageCriteria,
			InternalRowLevelPrivQuery internalPrivQuery)
			throws InvalidSemQLQueryException,
			DataAccessPermissionDeniedException;

	public ISQLQuery buildSelectQuery(Query scopedQuery,
			InternalRowLevelPrivQuery internalPrivQuery)
			throws InvalidSemQLQueryException,
			DataAccessPermissionDeniedException;

	ISQLQuery buildCountQuery(Query pQueryEngineQuery,
			InternalRowLevelPrivQuery internalPrivQuery)
			throws InvalidSemQLQueryException,
			DataAccessPermissionDeniedException;

	public ISQLQuery buildGetByIdQuery(IView dataAccessView,
			EntityDataRow idDataRow,
			Collection<String> attributesToInclude,
			InternalRowLevelPrivQuery internalPrivQuery)
			throws InvalidSemQLQueryException,
			DataAccessPermissionDeniedException;

	public ISQLQuery buildGetReferencedQuery(INavigationNode dataAccessNavNode,
			final EntityDataRow fkDataRow,
			Collection<String> attributesToInclude,
			InternalRowLevelPrivQuery internalPrivQuery)
			throws InvalidSemQLQueryException,
			DataAccessPermissionDeniedException;

	public void setDisableDefaultOrderBy(boolean pDisable);
}
