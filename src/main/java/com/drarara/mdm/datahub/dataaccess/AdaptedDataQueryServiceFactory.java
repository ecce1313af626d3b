/*
 * Wraps an adaptable query service as a plain DataQueryService whose row queries all use one fixed
 * adapter and type resolver. Most methods forward to the adaptable overload that takes the
 * adapter. The parameterized list query has no such overload, so it rewrites the select
 * expressions and the rows itself. Counts pass straight through, since they return no rows to
 * adapt.
 */
package com.drarara.mdm.datahub.dataaccess;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService.DataAdapter;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Turns an {@link AdaptableDataQueryService} into a plain {@link DataQueryService} whose row queries all go
 * through one adapter and data type resolver. Counts are not adapted.
 */
public final class AdaptedDataQueryServiceFactory {

    /**
     * Only the static factory is used; no instances are made.
     */
    private AdaptedDataQueryServiceFactory() {
    }

    public static DataQueryService adaptQueryService(final AdaptableDataQueryService dataQueryService,
            final DataAdapter adapter, final DefaultDataTypeResolver resolver) {
        // Fails fast when wrapping rather than on the first query; the resolver is not checked and
        // is passed on as given.
        checkNotNull(dataQueryService);
        checkNotNull(adapter);
        return new DataQueryService() {

            @Override
            public List<DataRow> queryForList(QueryContext ctx, ExpressionSet selectExpressions, FilterCondition condition,
                    SortCriteria sortCriteria, long offset, int limit) {
                return dataQueryService.queryForList(ctx, selectExpressions, condition, sortCriteria, offset, limit, adapter, resolver);
            }

            @Override
            public List<DataRow> queryForList(QueryContext ctx, ExpressionSet selectExpressions, FilterCondition condition,
                    SortCriteria sortCriteria, long offset, int limit, Map<String, TypedData> parameters) {
                // The select list is rewritten before the query, and each returned row is then
                // rewritten against the caller's original selectExpressions, not the rewritten
                // ones, so the adapter can map results back to what was asked for.
                final ExpressionSet rewritten = adapter.rewriteSelectExpressions(ctx.getDataAccessContext(), selectExpressions, resolver);
                // Calls the underlying service's parameterized overload, which takes no adapter,
                // so the adaptation happens here; the collected list is unmodifiable.
                return dataQueryService.queryForList(ctx, rewritten, condition, sortCriteria, offset, limit, parameters)
                        .stream()
                        .map(dataRow -> adapter.rewriteDataRow(dataRow, selectExpressions, resolver))
                        .collect(Collectors.toUnmodifiableList());
            }

            @Override
            public DataPage<DataRow> queryForDataPage(QueryContext ctx, ExpressionSet selectExpressions, FilterCondition condition,
                    SortCriteria sortCriteria, long offset, int limit, Map<String, TypedData> parameters) {
                // Passes the parameters as extra bindings; the underlying service adapts the
                // page's rows.
                return dataQueryService.queryForDataPage(ctx, selectExpressions, condition, sortCriteria, offset, limit, adapter,
                        resolver, parameters);
            }

            @Override
            public DataRow queryForSingleton(QueryContext ctx, ExpressionSet selectExpressions, FilterCondition condition)
                    throws DataRowNotFoundException {
                return dataQueryService.queryForSingleton(ctx, selectExpressions, condition, adapter, resolver);
            }

            @Override
            public long countDataRows(QueryContext ctx, FilterCondition condition) {
                // Counts bypass the adapter because they select no expressions and return no rows.
                return dataQueryService.countDataRows(ctx, condition);
            }

            @Override
            public long countDataRows(QueryContext ctx, FilterCondition condition, Map<String, TypedData> parameters) {
                return dataQueryService.countDataRows(ctx, condition, parameters);
            }
        };
    }
}
