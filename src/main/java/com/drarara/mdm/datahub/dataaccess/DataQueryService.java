package com.drarara.mdm.datahub.dataaccess;

import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.List;
import java.util.Map;

/**
 * Query interface for Data Rows.
 *
 * This job of this class is to retrieve {@link DataRow} objects from the data.
 * Such objectts are return for a given entity of a given Base Layer (context), encapsulating:<ul>
 * <li>The requested attribute values (using path expressions relatives to the context)</li>
 * <li>The record ID of the data row</li>
 * <li>The context (Base Layer and Entity) of the data row</li>
 * </ul>
 *
 * @see DataRow, DataMap
 */
public interface DataQueryService {

    /**
     * The offset is a long while the limit is an int, so offsets may exceed the int range but a
     * single page cannot.
     */
    List<DataRow> queryForList(QueryContext ctx, ExpressionSet selectExpressions, FilterCondition condition, SortCriteria sortCriteria, long offset, int limit);
    List<DataRow> queryForList(QueryContext ctx, ExpressionSet selectExpressions, FilterCondition condition, SortCriteria sortCriteria, long offset, int limit, Map<String, TypedData> parameters);

    /**
     * Delegates with an empty immutable parameter map.
     */
    default DataPage<DataRow> queryForDataPage(QueryContext ctx, ExpressionSet selectExpressions, FilterCondition condition, SortCriteria sortCriteria, long offset, int limit) {
        return queryForDataPage(ctx, selectExpressions, condition, sortCriteria, offset, limit, Map.of());
    }
    DataPage<DataRow> queryForDataPage(QueryContext ctx, ExpressionSet selectExpressions, FilterCondition condition, SortCriteria sortCriteria, long offset, int limit, Map<String, TypedData> parameters);

    /**
     * Unlike the list queries, this takes no sort criteria, offset or limit.
     */
    DataRow queryForSingleton(QueryContext ctx, ExpressionSet selectExpressions, FilterCondition condition) throws DataRowNotFoundException;
    long countDataRows(QueryContext ctx, FilterCondition condition);
    /**
     * Counting uses only the filter and parameters; no selection or sort applies.
     */
    long countDataRows(QueryContext ctx, FilterCondition condition, Map<String, TypedData> parameters);
}
