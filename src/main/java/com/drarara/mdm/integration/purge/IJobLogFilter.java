package com.drarara.mdm.integration.purge;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

/**
 * Common contract for job log filters that render themselves as SQL for a given database type.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface IJobLogFilter {

	/**
	 * Generates an SQL statement that returns UUIDs from a filter in the given DB
	 * 
	 * @param dbType the DB dialect
	 * @return An SQL statement that returns the MTA_JOB_LOG UUIDs based on the
	 *         filter
	 */
	String toSql(DBType dbType);

}
