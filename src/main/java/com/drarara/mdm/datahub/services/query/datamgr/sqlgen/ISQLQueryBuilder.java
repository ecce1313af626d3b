package com.drarara.mdm.datahub.services.query.datamgr.sqlgen;

import com.drarara.platform.data.core.datamgr.sqlgen.InternalRowLevelPrivQuery;

import com.drarara.mdm.datahub.security.datapermission.DataPermissionDeniedException;
import com.drarara.mdm.datahub.services.query.datamgr.InvalidSemQLQueryException;
import com.drarara.mdm.datahub.services.query.datamgr.Query;
import com.drarara.mdm.runtime.commons.PageCriteria;

/**
 * Turns SemQL queries into SQL. Each returned query carries the bind values of the query passed
 * in.
 */
public interface ISQLQueryBuilder {

    /**
     * This method brings pagination and adapts the result query to the dialect.
     *
     * @param query a semql query
     * @param pageCriteria pagination information defined how to return the result set
     * @param pInternalRowLevelPrivQuery The {@link InternalRowLevelPrivQuery} object associated to the current SemQL query
     * @return A sql query built from the original semQL query
     * @throws InvalidSemQLQueryException an invalid query
     * @throws DataPermissionDeniedException a data permission denied exception
     */
    public ISQLQuery
    buildSelectQuery(Query query, PageCriteria pageCriteria, InternalRowLevelPrivQuery pInternalRowLevelPrivQuery)
        throws InvalidSemQLQueryException, DataPermissionDeniedException;


    /**
     * This method return a SQL query that correspond to the Query object passed as arguments (no pagination information)
     *
     * @param query a semql query
     * @param pInternalRowLevelPrivQuery the {@link InternalRowLevelPrivQuery} object associated to the current SemQL query
     * @return A sql query built from the original semQL query
     * @throws InvalidSemQLQueryException an invalid query
     * @throws DataPermissionDeniedException a data permission denied exception
     */
    public ISQLQuery buildSelectQuery(Query query, InternalRowLevelPrivQuery pInternalRowLevelPrivQuery)
        throws InvalidSemQLQueryException, DataPermissionDeniedException;

    /**
     * This method return a SQL query that count the  number of records returned for  the Query object passed as arguments
     *
     * @param query a SemQL query
     * @param pInternalRowLevelPrivQuery The {@link InternalRowLevelPrivQuery} object associated to the current SemQL query
     * @return A sql query built from the original semQL query
     * @throws InvalidSemQLQueryException an invalid query
     * @throws DataPermissionDeniedException a data permission denied exception
     */
    public ISQLQuery buildCountQuery(Query query, InternalRowLevelPrivQuery pInternalRowLevelPrivQuery)
        throws InvalidSemQLQueryException, DataPermissionDeniedException;


    /**
     * Controls whether a default order by is added when select statements are generated.
     */
    public void setDisableDefaultOrderBy(boolean disableDefaultOrderBy);

}
