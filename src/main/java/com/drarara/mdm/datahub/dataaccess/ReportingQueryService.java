/*
 * Declares one grouped query returning a page of rows. It takes the select, where, group-by,
 * having and sort parts separately, plus an offset and a page size.
 */
package com.drarara.mdm.datahub.dataaccess;

import com.drarara.commons.util.pagination.DataPage;

/**
 * Aggregating queries: grouped values with a having condition.
 */
public interface ReportingQueryService {

    DataPage<DataMap> queryForReport(QueryContext context,
                                     ExpressionSet selectExpressions,
                                     FilterCondition whereCondition,
                                     ExpressionSet grpByExpressions,
                                     FilterCondition havingCondition,
                                     SortCriteria sortCriteria,
                                     long offset,
                                     int limit);
}
