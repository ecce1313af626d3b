package com.drarara.mdm.datahub.dataaccess;

import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.List;
import java.util.Map;

/**
 * A {@link DataQueryService} whose queries can go through a {@link DataAdapter}: the adapter rewrites the select
 * expressions before the query and each returned row after it, against the caller's original expressions.
 */
public interface AdaptableDataQueryService extends DataQueryService {

    /**
     * Rewrites the select expressions of a query and the rows it returns (for example, to replace large objects by
     * URLs for the front end).
     */
    interface DataAdapter {

        /**
         * Adapter that leaves expressions and rows as they are.
         */
        DataAdapter NO_ADAPTER = new DataAdapter() {
            @Override
            public ExpressionSet rewriteSelectExpressions(DataAccessContext context, ExpressionSet selectExpressions,
                    DefaultDataTypeResolver dataTypeResolver) {
                return selectExpressions;
            }

            @Override
            public DataRow rewriteDataRow(DataRow dataRow, ExpressionSet originalExpressions,
                    DefaultDataTypeResolver dataTypeResolver) {
                return dataRow;
            }
        };

        ExpressionSet rewriteSelectExpressions(DataAccessContext context, ExpressionSet selectExpressions,
                DefaultDataTypeResolver dataTypeResolver);

        DataRow rewriteDataRow(DataRow dataRow, ExpressionSet originalExpressions, DefaultDataTypeResolver dataTypeResolver);
    }

    DataPage<DataRow> queryForDataPage(QueryContext ctx, ExpressionSet selectExpressions, FilterCondition condition,
            SortCriteria sortCriteria, long offset, int limit, DataAdapter adapter, DefaultDataTypeResolver resolver,
            Map<String, TypedData> extraBindings);

    /**
     * Same as the query above with no extra bindings.
     */
    default DataPage<DataRow> queryForDataPage(QueryContext ctx, ExpressionSet selectExpressions, FilterCondition condition,
            SortCriteria sortCriteria, long offset, int limit, DataAdapter adapter, DefaultDataTypeResolver resolver) {
        return queryForDataPage(ctx, selectExpressions, condition, sortCriteria, offset, limit, adapter, resolver, Map.of());
    }

    List<DataRow> queryForList(QueryContext ctx, ExpressionSet selectExpressions, FilterCondition condition,
            SortCriteria sortCriteria, long offset, int limit, DataAdapter adapter, DefaultDataTypeResolver resolver);

    DataRow queryForSingleton(QueryContext ctx, ExpressionSet selectExpressions, FilterCondition condition,
            DataAdapter adapter, DefaultDataTypeResolver resolver) throws DataRowNotFoundException;
}
