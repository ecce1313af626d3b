/*
 * Turns the data-access query types (QueryContext, ExpressionSet, FilterCondition, SortCriteria)
 * into a data-manager Query and runs it to get lists, pages, single rows, counts and aggregated
 * reports. Every public method builds its Query through createDataManagerQuery, which picks the
 * view and adds the select expressions, the where condition and optional extra bindings. It then
 * adds ordering and runs the query on a data manager from createDataManager. The paging methods
 * fetch one row beyond the limit to work out hasNext. The adapter overloads rewrite the select
 * expressions before querying and map each resulting row back using the caller's original
 * expressions.
 */
package com.drarara.mdm.datahub.dataaccess.impl;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.ImmutableList.copyOf;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.DataRowNotFoundException;
import com.drarara.mdm.datahub.dataaccess.DefaultDataTypeResolver;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.services.query.datamgr.DataManagerFactory;
import com.drarara.mdm.datahub.services.query.datamgr.IDataManager;
import com.drarara.mdm.datahub.services.query.datamgr.IDataPage;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.OrderByCriterion;
import com.drarara.mdm.datahub.services.query.datamgr.Query;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IModel;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.Nullable;

/**
 * Default implementation of the data query services.
 */
public class DefaultDataQueryService implements DataQueryService, AdaptableDataQueryService, ReportingQueryService {

    private final DataManagerFactory dataManagerFactory;
    /**
     * Both providers are keyed by the context's data location: the logical model supplies the
     * entity, and the data-access model supplies the view queried for that entity.
     */
    private final DataLocationLogicalModelProvider logicalModelProvider;
    private final DataAccessModelProvider dataModelRegistry;

    /**
     * A null collaborator fails at once with a NullPointerException from checkNotNull, not later
     * during a query.
     */
    public DefaultDataQueryService(DataManagerFactory dataManagerFactory, DataLocationLogicalModelProvider logicalModelProvider,
        DataAccessModelProvider dataAccessModelProvider) {
        this.dataManagerFactory = checkNotNull(dataManagerFactory);
        this.logicalModelProvider = checkNotNull(logicalModelProvider);
        this.dataModelRegistry = checkNotNull(dataAccessModelProvider);
    }

    /**
     * Builds an aggregated query by adding group-by expressions, the having condition with its
     * bindings, and ordering to the base query. Rows come back as DataMap built from each row's
     * value map, so unlike queryForList no IEntityDataRow check is made.
     */
    @Override
    public DataPage<DataMap> queryForReport(QueryContext context,
                                            ExpressionSet selectExpressions,
                                            FilterCondition whereCondition,
                                            ExpressionSet grpByExpressions,
                                            FilterCondition havingCondition,
                                            SortCriteria sortCriteria,
                                            long offset,
                                            int limit) {
        checkNotNull(context, "context must not be null");
        checkNotNull(selectExpressions, "selectExpressions must not be null");
        checkNotNull(whereCondition, "whereCondition must not be null");
        checkNotNull(grpByExpressions, "grpByExpressions must not be null");
        checkNotNull(havingCondition, "havingCondition must not be null");
        checkNotNull(sortCriteria, "sortCriteria must not be null");
        checkArgument(offset >= 0, "offset must be >= 0");
        checkArgument(limit > 0, "limit must be > 0");

        // We ask for limit + 1 elements for pagination, except if the limit is already MAX_VALUE to avoid poisoning the
        // limit.
        final int limitForQuery = limit == Integer.MAX_VALUE ? Integer.MAX_VALUE : limit + 1;

        // Null bindings mean only the where condition's own bindings are on the query at this
        // point.
        final Query query = createDataManagerQuery(context, selectExpressions, whereCondition, null);
        // Add Group By expressions
        query.setGroupByExpressions(copyOf(grpByExpressions));
        query.setHavingCondition(havingCondition.getCondition());
        // Add Having bindings
        for (Entry<String, TypedData> binding : havingCondition.getBindings().entrySet()) {
            // Having bindings go straight to addBinding; the clash check applied to extra bindings
            // in createDataManagerQuery is not made for them.
            query.addBinding(binding.getKey(), binding.getValue().data(), binding.getValue().type());
        }

        // Add sort criteria
        for (SortCriteria.Criterion crit : sortCriteria) {
            query.addOrderByCriterion(OrderByCriterion.create(crit.getExpression(), crit.isAscending()));
        }

        // Query the data manager and adapt the returned rows.
        final IDataPage dataPage = createDataManager(context).getDataPage(query, new PageCriteria(offset, limitForQuery));
        // Each returned row is cast to IDataRow; a row of another type fails here with a
        // ClassCastException.
        final ImmutableList<DataMap> elements = FluentIterable.from(dataPage.getRows())
            .transform(dataRow -> DataMap.create(((IDataRow) dataRow).valueMap()))
            .toList();

        final boolean hasPrevious = offset > 0L;
        // Example: with limit 20 and offset 40, 21 rows are requested; 21 returned gives hasNext
        // true and the page is cut to 20, while 15 returned gives hasNext false and all 15 are
        // kept. With limit Integer.MAX_VALUE, hasNext is always false. hasPrevious depends only on
        // the offset being positive.
        final boolean hasNext = elements.size() > limit;

        return DataPage.create(
            elements.subList(0, Math.min(limit, elements.size())),
            offset,
            limit,
            hasPrevious,
            hasNext
        );
    }

    /**
     * Validation happens in queryForList, which sees limit + 1. A limit of 0 therefore passes as 1
     * and yields an empty page whose hasNext tells whether any row matched. A negative limit is
     * rejected.
     */
    @Override
    public DataPage<DataRow> queryForDataPage(QueryContext ctx, ExpressionSet selectExpressions, FilterCondition condition, SortCriteria sortCriteria, long offset, int limit, Map<String, TypedData> extraBindings) {
        // We ask for limit + 1 elements for pagination, except if the limit is already MAX_VALUE to avoid poisoning the limit.
        final int limitForQuery = limit == Integer.MAX_VALUE ? Integer.MAX_VALUE : limit + 1;

        final List<DataRow> queriedRows = queryForList(ctx, selectExpressions, condition, sortCriteria, offset, limitForQuery, extraBindings);
        // We ask for limit + 1 elements for pagination. That additional element alows to know whether there's a next page or not.
        // So if there are more elements thant the limit, there's a next page.
        final boolean hasPrevious = offset > 0L;
        final boolean hasNext = queriedRows.size() > limit;
        // subList caps the page at limit, dropping the single lookahead row when it was returned.
        final List<DataRow> rowsForPage = queriedRows.subList(0, Math.min(limit, queriedRows.size()));

        return DataPage.create(
            rowsForPage,
            offset,
            limit,
            hasPrevious,
            hasNext);
    }

    /**
     * The adapter and resolver rewrite the select expressions against the context's data-access
     * context before the query runs. Each row of the resulting page is then rewritten back with
     * the caller's original expressions. The resolver is not null-checked here.
     */
    @Override
    public DataPage<DataRow> queryForDataPage(final QueryContext ctx,
                                              final ExpressionSet selectExpressions,
                                              final FilterCondition condition,
                                              final SortCriteria sortCriteria,
                                              final long offset,
                                              final int limit,
                                              final DataAdapter adapter,
                                              final DefaultDataTypeResolver resolver,
                                              final Map<String, TypedData> extraBindings) {
        checkNotNull(ctx);
        checkNotNull(selectExpressions);
        checkNotNull(condition);
        checkNotNull(sortCriteria);
        checkNotNull(adapter);

        final ExpressionSet rewrittenSelectExpressions = adapter.rewriteSelectExpressions(ctx.getDataAccessContext(), selectExpressions, resolver);

        // Delegating to the extra-bindings overload keeps the limit + 1 lookahead, which now
        // applies to the rewritten query.
        final DataPage<DataRow> dataPage = queryForDataPage(ctx, rewrittenSelectExpressions, condition, sortCriteria, offset, limit, extraBindings);

        return dataPage.withMappedElements(dataRow -> adapter.rewriteDataRow(dataRow, selectExpressions, resolver));
    }
    
    /**
     * Passing an empty map satisfies the non-null check on extraBindings and adds no bindings.
     */
    @Override
    public List<DataRow> queryForList(QueryContext ctx, ExpressionSet selectExpressions, FilterCondition condition, SortCriteria sortCriteria, long offset, int limit) {
        return queryForList(ctx, selectExpressions, condition, sortCriteria, offset, limit, Collections.emptyMap());
    }

    /**
     * Unlike the page and singleton adapter variants, this one makes no explicit null checks: a
     * null ctx or adapter fails with a NullPointerException at the rewrite call. The rewritten
     * rows are collected into an immutable list.
     */
    @Override
    public List<DataRow> queryForList(final QueryContext ctx,
                                      final ExpressionSet selectExpressions,
                                      final FilterCondition condition,
                                      final SortCriteria sortCriteria,
                                      final long offset,
                                      final int limit,
                                      final DataAdapter adapter,
                                      final DefaultDataTypeResolver resolver) {
        final ExpressionSet rewrittenSelectExpressions = adapter.rewriteSelectExpressions(ctx.getDataAccessContext(), selectExpressions, resolver);

        return queryForList(ctx, rewrittenSelectExpressions, condition, sortCriteria, offset, limit)
            .stream()
            .map(dataRow -> adapter.rewriteDataRow(dataRow, selectExpressions, resolver))
            .collect(toImmutableList());
    }
    
    /**
     * Offset and limit go to PageCriteria unchanged, so this method adds no lookahead row; callers
     * that page add it themselves.
     */
    @Override
    public List<DataRow> queryForList(QueryContext ctx, ExpressionSet selectExpressions, FilterCondition condition, SortCriteria sortCriteria, long offset, int limit, Map<String, TypedData> extraBindings) {
        checkNotNull(ctx, "ctx must not be null");
        checkNotNull(selectExpressions, "selectExpressions must not be null");
        checkNotNull(condition, "condition must not be null");
        checkNotNull(sortCriteria, "sortCriteria must not be null");
        checkArgument(offset >= 0, "offset must be >= 0");
        checkArgument(limit > 0, "limit must be > 0");
        checkNotNull(extraBindings);

        final Query query = createDataManagerQuery(ctx, selectExpressions, condition, extraBindings);

        // Add sort criteria
        for (SortCriteria.Criterion crit : sortCriteria) {
            query.addOrderByCriterion(OrderByCriterion.create(crit.getExpression(), crit.isAscending()));
        }

        final IDataPage dataPage = createDataManager(ctx).getDataPage(query, new PageCriteria(offset, limit));

        return FluentIterable.from(dataPage.getRows())
            .transform(dataRow -> {
                IDataRow row = (IDataRow) dataRow;
                // DataRow is built only from entity-level rows, so a single row of another kind
                // aborts the whole list with IllegalStateException.
                if (!(row instanceof IEntityDataRow)) {
                    throw new IllegalStateException("DataManager returned data not instanceof IEntityDataRow");
                }
                // The select expressions passed in here are the ones the query ran with; in the
                // adapter paths these are the rewritten ones.
                return DataRow.fromEntityDataRow((IEntityDataRow) row, ctx, selectExpressions);
            })
            .toList();
    }

    /**
     * Uses the data manager's queryRow, with no paging or sort criteria.
     */
    @Override
    public DataRow queryForSingleton(QueryContext ctx, ExpressionSet selectExpressions, FilterCondition condition) {
        checkNotNull(ctx, "ctx must not be null");
        checkNotNull(selectExpressions, "selectExpressions must not be null");
        checkNotNull(condition, "condition must not be null");

        final Query query = createDataManagerQuery(ctx, selectExpressions, condition, null);

        final IDataRow queryRow = createDataManager(ctx).queryRow(query);
        if (queryRow == null) {
            // A null row from the data manager is reported as DataRowNotFoundException, naming the
            // context and condition, not as an empty result.
            throw new DataRowNotFoundException("No Data row found for query on " + ctx + " with condition " + condition);
        }
        if (!(queryRow instanceof IEntityDataRow)) {
            throw new IllegalStateException("DataManager returned data not instanceof IEntityDataRow");
        }
        return DataRow.fromEntityDataRow((IEntityDataRow) queryRow, ctx, selectExpressions);
    }

    /**
     * A DataRowNotFoundException from the plain singleton query propagates before the adapter's
     * row rewrite is reached.
     */
    @Override
    public DataRow queryForSingleton(final QueryContext ctx,
                                     final ExpressionSet selectExpressions,
                                     final FilterCondition condition,
                                     final DataAdapter adapter,
                                     final DefaultDataTypeResolver resolver) throws DataRowNotFoundException {
        checkNotNull(ctx);
        checkNotNull(selectExpressions);
        checkNotNull(condition);
        checkNotNull(adapter);

        final ExpressionSet rewrittenSelectExpressions = adapter.rewriteSelectExpressions(ctx.getDataAccessContext(), selectExpressions, resolver);

        final DataRow dataRow = queryForSingleton(ctx, rewrittenSelectExpressions, condition);

        return adapter.rewriteDataRow(dataRow, selectExpressions, resolver);
    }

    /**
     * Counting needs no columns, so the query carries an empty expression set and only the
     * condition and its bindings decide the count.
     */
    @Override
    public long countDataRows(QueryContext ctx, FilterCondition condition) {
        checkNotNull(ctx, "ctx must not be null");
        checkNotNull(condition, "condition must not be null");

        final Query query = createDataManagerQuery(ctx, ExpressionSet.from(), condition, null);
        return createDataManager(ctx).getRowCount(query);
    }

    @Override
    public long countDataRows(final QueryContext context, final FilterCondition condition, final Map<String, TypedData> extraBindings) {
        checkNotNull(context);
        checkNotNull(condition);
        checkNotNull(extraBindings);

        final Query query = createDataManagerQuery(context, ExpressionSet.EMPTY_EXPRESSION_SET, condition, extraBindings);

        return createDataManager(context).getRowCount(query);
    }

    /**
     * Resolves the entity in the logical model by its name string, then asks the data-access model
     * for that entity's view under the view type's enum name. Select expressions are collected
     * into a set, so duplicates collapse. The where condition is added together with its own
     * bindings before any extra bindings.
     */
    private Query createDataManagerQuery(QueryContext ctx, ExpressionSet selectExpressions, FilterCondition whereCondition, @Nullable Map<String, TypedData> bindings) {
        final IModel logicalModel = logicalModelProvider.getLogicalModel(ctx.getDloc());
        final IDataAccessModel dataModel = dataModelRegistry.getDataModel(ctx.getDloc());
        final Query query = new Query(
                dataModel.getView(logicalModel.getEntity(ctx.getEntity().nameString()), ctx.getViewType().name())
        );
        query.setSelectExpressions(FluentIterable.from(selectExpressions).toSet());
        query.appendCondition(new QueryCondition(whereCondition.getCondition(), whereCondition.getBindings()));

        if(bindings != null) {
            // Extra bindings are compared against the bindings already on the query, which at this
            // point come from the where condition.
            final Map<String, Object> existingBindings = query.getBindValuesAsMap();
            for (Entry<String, TypedData> entry : bindings.entrySet()) {
                Object existingBindingValue = existingBindings.get(entry.getKey());
                // Example: if the condition binds "id" to 5 and extraBindings also holds "id", an
                // IllegalStateException is thrown. Only a non-null existing value triggers this,
                // so a key already bound to null is not treated as a clash.
                if(existingBindingValue != null) {
                    throw new IllegalStateException("Binding " + entry.getKey() + " already exists with value [" + existingBindingValue + "]. Refusing to override it with new value [" + entry.getValue() + "]");
                }
                query.addBinding(entry.getKey(), entry.getValue().data(), entry.getValue().type());
            }
            return query;
        }else {
            return query;
        }
    }

    /**
     * Picks a data manager scoped to the context: a present load id wins, else a present batch id,
     * else the data location alone. When both ids are present, the batch id is ignored.
     */
    private IDataManager createDataManager(QueryContext context) {
        checkNotNull(context);
        if(context.getLoadId().isPresent()) {
            return dataManagerFactory.createDataManager(context.getDloc(), context.getLoadId().get());
        }else if(context.getBatchId().isPresent()) {
            return dataManagerFactory.createDataManager(context.getDloc(), context.getBatchId().get());
        }else {
            return dataManagerFactory.createDataManager(context.getDloc());
        }
    }
}
