package com.drarara.mdm.datahub.services.query.datamgr;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.DataAccessException;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A data manager provides services to query data stored in a data location.
 * 
 */
public interface IDataManager {

	static final String INTERNAL_PLATFORM_USERNAME = "$$internal$$";

	/**
	 * Interface fields are implicitly public static final, so this logger is shared by every
	 * implementation.
	 */
	Logger LOGGER = LoggerFactory.getLogger(IDataManager.class);
	/**
	 * Counting the constant 1 counts every row, including rows whose columns are all null.
	 */
	static final String COUNT_EXPR = "count(1)";
	
	/**
	 * Retrieves the rows matching the specified query.
	 * 
	 * @param query query 
	 * 
	 * @return the list of matching rows or an empty list if there is no row to return.
	 * @throws DataAccessException an exception is thrown if an error occurs
	 */
	List<IDataRow> getAllRows(Query query)
	        throws DataAccessException;

	long getRowCount(Query query)
	        throws DataAccessException;

	/**
	 * Retrieves a page of rows matching the specified query.
	 * 
	 * @param query query 
	 * @param pageCriteria the page to retrieve
	 * @return the page of matching rows. In case of no match, the returned data page can be empty. 
	 * @throws DataAccessException an exception is thrown if an error occurs
	 */
	IDataPage getDataPage(Query query, PageCriteria pageCriteria)
	        throws DataAccessException;

	IDataRow queryRow(Query pQuery);

	/**
	 * fields limits which attributes of the row are returned.
	 */
	IEntityDataRow getById(EntityRowID rowID, Collection<String> fields);

	IDataAccessModel getDataAccessModel();

	IDataAccessParser getDataAccessParser();

	DBType dbType();
}
