/*
 * Answers read requests from the data API: named-query collections, ad hoc collections, single
 * records and counts, all by delegating to the data access layer. Named-query paths AND the
 * query's own filter with the caller's filter, merge the sort criteria, and run through either the
 * atomic or the batched named-query executor, chosen on each call by execution mode. Ad hoc paths
 * first resolve the requested aliased expressions through the data model service, query rows, and
 * turn each row into record data. When the context is an error view, they also attach a looked-up
 * error message. The only state is the collaborators passed in at construction.
 */
package com.drarara.mdm.api.domain.query.impl;

import com.drarara.mdm.api.domain.query.AliasedExpressionSet;
import com.drarara.mdm.api.domain.query.ApiDataQueryService;
import com.drarara.mdm.api.domain.query.CountOptions;
import com.drarara.mdm.api.domain.query.DataRecordNotFoundException;
import com.drarara.mdm.api.domain.query.ExecutionMode;
import com.drarara.mdm.api.domain.query.QueryCollectionOptions;
import com.drarara.mdm.api.domain.query.QueryRecordOptions;
import com.drarara.mdm.api.domain.query.RecordCollectionData;
import com.drarara.mdm.api.domain.query.RecordData;
import com.drarara.mdm.api.infra.DataModelService;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.DataRowNotFoundException;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.FilterConditionFactory;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.dataaccess.error.ErrorMessageLookupService;
import com.drarara.mdm.datahub.namedquery.AtomicNamedQueryService;
import com.drarara.mdm.datahub.namedquery.BatchedNamedQueryService;
import com.drarara.mdm.datahub.namedquery.NamedQuery;
import com.drarara.mdm.datahub.namedquery.NamedQueryRecordCollectionData;
import com.drarara.mdm.datahub.namedquery.NamedQueryService;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DefaultApiDataQueryService implements ApiDataQueryService {

    private final DataQueryService dataQueryService;
    private final DataModelService dataModelService;
    private final AtomicNamedQueryService namedQueryService;
    /**
     * Either supplied directly or built by the two shorter constructors around the same atomic
     * named-query service and data query service.
     */
    private final BatchedNamedQueryService batchedNamedQueryService;
    private final ErrorMessageLookupService errorMessageLookupService;

    /**
     * Builds the batched executor from the atomic service, the data query service, the filter
     * condition factory and the transaction manager provider, then delegates to the full
     * constructor.
     */
    public DefaultApiDataQueryService(DataQueryService dataQueryService,
                                      DataModelService apiDataModelService,
                                      AtomicNamedQueryService namedQueryService,
                                      FilterConditionFactory filterConditionFactory,
                                      DataLocationTransactionManagerProvider transactionManagerProvider,
                                      ErrorMessageLookupService errorMessageLookupService) {
        this(dataQueryService,
                apiDataModelService,
                namedQueryService,
                new BatchedNamedQueryService(namedQueryService, dataQueryService, filterConditionFactory, transactionManagerProvider),
                errorMessageLookupService
        );
    }

    /**
     * Builds the batched executor from only the atomic service and the data query service.
     */
    public DefaultApiDataQueryService(DataQueryService dataQueryService,
                                      DataModelService apiDataModelService,
                                      AtomicNamedQueryService namedQueryService,
                                      ErrorMessageLookupService errorMessageLookupService) {
        this(dataQueryService,
                apiDataModelService,
                namedQueryService,
                new BatchedNamedQueryService(namedQueryService, dataQueryService),
                errorMessageLookupService
        );
    }

    /**
     * Every collaborator must be non-null, so a missing dependency fails here with a
     * NullPointerException rather than on the first query.
     */
    public DefaultApiDataQueryService(DataQueryService dataQueryService,
                                      DataModelService apiDataModelService,
                                      AtomicNamedQueryService namedQueryService,
                                      BatchedNamedQueryService batchedNamedQueryService,
                                      ErrorMessageLookupService errorMessageLookupService) {
        this.dataQueryService = Objects.requireNonNull(dataQueryService);
        this.dataModelService = Objects.requireNonNull(apiDataModelService);
        this.namedQueryService = Objects.requireNonNull(namedQueryService);
        this.batchedNamedQueryService = Objects.requireNonNull(batchedNamedQueryService);
        this.errorMessageLookupService = Objects.requireNonNull(errorMessageLookupService);
    }

    @Override
    public NamedQueryRecordCollectionData queryForCollection(final QueryContext rootContext,
                                                             final NamedQuery namedQuery,
                                                             final QueryCollectionOptions options,
                                                             final Map<String, TypedData> bindings,
                                                             final ExecutionMode executionMode) {
        // Without this check a null mode would fail the == comparison below and silently run the
        // atomic executor.
        Objects.requireNonNull(executionMode);

        // Only BATCHED selects the batched executor; any other mode runs the atomic named-query
        // service.
        NamedQueryService namedQueryExecutor = (executionMode == ExecutionMode.BATCHED)
                ? batchedNamedQueryService
                : namedQueryService;
        return queryForCollectionInternal(rootContext, namedQuery, options, bindings, namedQueryExecutor);
    }

    private NamedQueryRecordCollectionData queryForCollectionInternal(final QueryContext rootContext,
                                                                      final NamedQuery namedQuery,
                                                                      final QueryCollectionOptions options,
                                                                      final Map<String, TypedData> bindings,
                                                                      NamedQueryService namedQueryExecutor) {
        Objects.requireNonNull(rootContext);
        Objects.requireNonNull(namedQuery);
        Objects.requireNonNull(options);
        Objects.requireNonNull(bindings);

        // Results must satisfy both the named query's own filter and any extra filter the caller
        // supplies.
        FilterCondition filterCondition = FilterCondition.and(namedQuery.filterCondition(), options.getFilterCondition());
        // The caller's sort criteria are combined with the named query's own criteria through
        // withCriteria.
        SortCriteria sortCriteria = options.getSortCriteria().withCriteria(namedQuery.sortCriteria());

        // The executor takes an int offset, so the long offset from the options is narrowed here
        // while the limit passes through as given.
        return NamedQueryRecordCollectionData.create(namedQueryExecutor.queryRecords(rootContext, namedQuery, bindings,
                filterCondition,
                sortCriteria,
                (int) options.getOffset(), options.getLimit()));
    }

    /**
     * Counting ignores sort and paging. It applies only the combined filter with the bindings and
     * queries the data query service directly, not either named-query executor.
     */
    @Override
    public long countRecords(QueryContext queryContext, NamedQuery namedQuery, CountOptions options, Map<String, TypedData> bindings) {
        Objects.requireNonNull(queryContext);
        Objects.requireNonNull(namedQuery);
        Objects.requireNonNull(options);
        Objects.requireNonNull(bindings);

        FilterCondition filterCondition = FilterCondition.and(namedQuery.filterCondition(), options.getFilterCondition());
        return dataQueryService.countDataRows(queryContext, filterCondition, bindings);
    }


    /**
     * Ad hoc collection query with no named query: the filter, sort, offset and limit from the
     * options reach the data query service unchanged.
     */
    @Override
    public RecordCollectionData queryForCollection(final QueryContext queryContext,
                                                   final QueryCollectionOptions collectionOptions) {
        final DataAccessContext dataAccessContext = queryContext.getDataAccessContext();
        // The same resolved set selects the columns in the query and later maps each returned row
        // back to its aliases.
        final AliasedExpressionSet aliasedExpressionSet = dataModelService.resolveExpressionsToQuery(dataAccessContext, collectionOptions.getQueryExpressionSet());

        // Querying the database
        final List<DataRow> dataPage =
                dataQueryService.queryForList(queryContext,
                        aliasedExpressionSet.toExpressionSet(),
                        collectionOptions.getFilterCondition(),
                        collectionOptions.getSortCriteria(),
                        collectionOptions.getOffset(),
                        collectionOptions.getLimit());
        // Each row is converted on its own, so in an error view every row triggers a separate
        // error message lookup.
        List<RecordData> records = dataPage.stream()
                .map(dataRow -> withErrorMessage(queryContext, dataRow, aliasedExpressionSet))
                .toList();
        return RecordCollectionData.create(records);
    }

    /**
     * Fetches one record by id, using the same expression resolution and error-view handling as
     * the ad hoc collection query.
     */
    @Override
    public RecordData queryForRecord(QueryContext queryContext, RecordID recordId, QueryRecordOptions recordOptions) {
        final DataAccessContext dataAccessContext = queryContext.getDataAccessContext();
        final AliasedExpressionSet aliasedExpressionSet = dataModelService.resolveExpressionsToQuery(dataAccessContext, recordOptions.getQueryExpressionSet());

        try {
            // The data model service turns the record id into the filter that should match exactly
            // one row.
            final DataRow dataRow = dataQueryService.queryForSingleton(queryContext,
                    aliasedExpressionSet.toExpressionSet(),
                    dataModelService.getFindByIdFilterCondition(recordId, dataAccessContext));

            return withErrorMessage(queryContext, dataRow, aliasedExpressionSet);
        } catch (DataRowNotFoundException ignore) {
            // The data-layer not-found exception is translated into the API's own exception, which
            // carries the query context and the requested id.
            throw new DataRecordNotFoundException(queryContext, recordId);
        }

    }

    /**
     * Adds the error message data if querying an Error View.
     *
     * @param context               the query context. Could be an Error View
     * @param dataRow               the database row result
     * @param aliasedExpressionSet  the resolved alias
     * @return  a RecordData containing the error message if present
     */
    private RecordData withErrorMessage(QueryContext context, DataRow dataRow, AliasedExpressionSet aliasedExpressionSet) {
        // The record is built before the view type check so that non-error views return it with no
        // extra lookup.
        RecordData recordData = RecordData.fromDataRow(dataRow, aliasedExpressionSet);
        if (!context.getViewType().isErrorViewType()) {
            return recordData;
        }

        // The lookup is keyed by data location, entity and the row's raw column map; if it finds
        // nothing, the record is returned without a message.
        return errorMessageLookupService
                .query(context.getDloc(), context.getEntity(), dataRow.dataMap().asMap())
                .map(recordData::withErrorMessage)
                .orElse(recordData);
    }

    /**
     * Unlike the named-query count, this overload uses only the options' filter and passes no
     * bindings.
     */
    @Override
    public long countRecords(QueryContext queryContext, CountOptions options) {
        return dataQueryService.countDataRows(queryContext, options.getFilterCondition());
    }
}
