package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.IDataPage;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.DataAccessException;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 *  The DataManager exposes features to retrieve the entity model view data.
 */
public interface IDataManager {

	/**
	 * Interface fields are implicitly public, static and final, so implementations share this
	 * logger.
	 */
	static final Logger LOGGER = LoggerFactory.getLogger( IDataManager.class );

	/**
	 * Select expression text used to count rows.
	 */
	String COUNT_EXPR = "count(1)";

	/**
	 * Returns a Data Row from an ID.
	 *
	 * @param pEntityID
	 *            The data row id.
	 * @return The corresponding data row
	 */
	IEntityDataRow getById( IEntityDataRow pEntityID, Collection<String> pAttributeNames, boolean pIncludeAll ) throws DataAccessException;

	/**
	 * These overloads take either one navigation node or a list of nodes, both starting from
	 * pFromRow.
	 */
	IEntityDataRow getReferenced( IEntityDataRow pFromRow, INavigationNode pNode, Collection<String> pAttributeNames, boolean pIncludeAll ) throws DataAccessException;

	IEntityDataRow getReferenced( IEntityDataRow pFromRow, List<? extends INavigationNode> pNodes, Collection<String> pAttributeNames, boolean pIncludeAll ) throws DataAccessException;

	/**
	 * Fetches all the rows matching a given query.
	 *
	 * @param pQuery The query
	 * @return The list of matching data rows
	 */
	List<IDataRow> getAllRows( Query pQuery ) throws DataAccessException;


	/**
	 * Gets the total number of rows matching the query.
	 *
	 * @param pQuery The query
	 * @return The row count.
	 */
	long getRowCount( Query pQuery ) throws DataAccessException;

	/**
	 * Retrieves a data page matching the query and page criteria.
	 *
	 * @param pQuery The query
	 * @param pPageCriteria the pagination criteria.
	 *
	 * @return The data page.
	 */
	IDataPage getDataPage( Query pQuery, PageCriteria pPageCriteria ) throws DataAccessException;


	IDataRow queryRow( Query query );
	
            
    public void cancel( Thread pThread );

	/**
	 * Unlike the IEntityDataRow overload, these EntityRowID overloads declare no checked
	 * DataAccessException.
	 */
	IEntityDataRow getById( EntityRowID pEntityID );
	IEntityDataRow getById( EntityRowID pEntityID, Collection<String> pAttributeNames );
	IEntityDataRow getById( EntityRowID pEntityID, Collection<String> pAttributeNames, boolean pIncludeAll );

}
