/*
 * Builds the "explain matches" data for one golden record: the golden row, its master rows and,
 * when the golden record carries a suggestion id, every other golden and master row of that
 * suggestion plus the suggestion row itself. explainMatchesForGoldenRecord runs the initial golden
 * and master queries and hands them to queryFromInitialSelection, which adds the suggestion-wide
 * rows, the direct match pairs and the transitive match pairs computed from them. The golden rows
 * come from the GD view and the master rows from the MD view. Each query selects the descriptor's
 * node expressions plus a fixed set of built-in columns that the record-creation methods read back
 * by name.
 */
package com.drarara.mdm.dataui.domain.appmodel.explain.dups.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.domain.ids.conversion.RecordIdConversionService;
import com.drarara.mdm.datahub.dups.DupsData;
import com.drarara.mdm.datahub.dups.DupsData.DupsGoldenRecord;
import com.drarara.mdm.datahub.dups.DupsData.DupsMasterRecord;
import com.drarara.mdm.datahub.dups.MasterConfirmationStatus;
import com.drarara.mdm.datahub.dups.SuggestionId;
import com.drarara.mdm.datahub.dups.matches.DirectMatchPair;
import com.drarara.mdm.datahub.dups.matches.DirectMatchPairsQueryService;
import com.drarara.mdm.datahub.dups.matches.TransitiveMatchPair;
import com.drarara.mdm.datahub.dups.matches.impl.TransitiveMatchPairsComputationAdapter;
import com.drarara.mdm.datahub.dups.suggestion.MergeSuggestionRecord;
import com.drarara.mdm.datahub.dups.suggestion.SuggestionDataQueryService;
import com.drarara.mdm.dataui.domain.appmodel.explain.dups.ExplainDupsDataProvider;
import com.drarara.mdm.dataui.domain.appmodel.explain.dups.ExplainDupsDescriptor;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataTypeResolverFactory;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapter;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Stateless after construction: every field is final and each call builds its own contexts and
 * results.
 */
public class DefaultExplainDupsDataProvider implements ExplainDupsDataProvider {

    // A set of built-in GD expressions that should be queried when querying golden records
    private static final ExpressionSet GD_BUILTIN_EXPRESSION_SET = ExpressionSet.from("ConfidenceScore", "IsConfirmed",
            "MastersCount", "SuggestedMergeID");

    /**
     * Upper bound on rows for the list queries, all run from offset 0 with no sort, so at most 500
     * golden or 500 master rows come back per query.
     */
    private static final int LIMIT = 500;

    private final LongObjectToUrlAdapter longObjectAdapter;
    private final AdaptableDataQueryService dataQueryService;
    private final DataModelService dataModelService;
    private final DirectMatchPairsQueryService matchPairsQueryService;
    private final SuggestionDataQueryService suggestionDataQueryService;
    private final RecordIdConversionService recordIdConversionService;

    public DefaultExplainDupsDataProvider(LongObjectToUrlAdapterFactory adapterFactory,
            AdaptableDataQueryService dataQueryService, DataModelService dataModelService,
            DirectMatchPairsQueryService matchPairsQueryService,
            SuggestionDataQueryService suggestionDataQueryService,
            RecordIdConversionService recordIdConversionService) {
        // Only the URL-based adapter is kept; it is passed to every data query for large object
        // values.
        this.longObjectAdapter = Preconditions.checkNotNull(adapterFactory).forUrl();
        this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
        this.dataModelService = Preconditions.checkNotNull(dataModelService);
        this.matchPairsQueryService = Preconditions.checkNotNull(matchPairsQueryService);
        this.suggestionDataQueryService = Preconditions.checkNotNull(suggestionDataQueryService);
        this.recordIdConversionService = Preconditions.checkNotNull(recordIdConversionService);
    }

    @Override
    public DupsData explainMatchesForGoldenRecord(QueryContext goldenQueryContext,
            ExplainDupsDescriptor explainDupsDescriptor, RecordID goldenRecordId) {
        // Fails with IllegalArgumentException unless the caller's context is in the GD view, since
        // the golden id condition and the golden query below are built from it.
        Preconditions.checkArgument(goldenQueryContext.getViewType() == DataAccessViewType.GD);

        /*
         * Query golden record -- limit of 1 guaranteed
         */

        FilterCondition goldenIdCondition = dataModelService.forFilterCondition().getFindByIdFilterCondition(goldenRecordId,
                goldenQueryContext.getDataAccessContext());
        // Selects the descriptor's golden expressions plus the GD built-ins, so ConfidenceScore,
        // IsConfirmed, MastersCount and SuggestedMergeID are present when the row is converted.
        DupsGoldenRecord initialGoldenSelection = queryDupsGoldenRecord(goldenQueryContext, explainDupsDescriptor,
                goldenIdCondition);

        /*
         * Query explain matches master records
         */

        // All master records associated with the record
        QueryContext masterQueryContext = QueryContext
                .create(goldenQueryContext.getDataAccessContext().withViewType(DataAccessViewType.MD));
        // Same data access context switched to the MD view; masters are matched on the golden id
        // value taken from the GD-keyed record id.
        FilterCondition masterRecordsCondition = mastersByGoldenIdCondition(goldenRecordId,
                masterQueryContext.getDataAccessContext());
        ImmutableList<DupsMasterRecord> initialMasterSelection = queryExplainMatchesMasterRecords(masterQueryContext,
                explainDupsDescriptor, masterRecordsCondition);

        /*
         * Query from initial selection: query other golden and master records of the suggestion, if any, then compute other
         * relevant data from function parameters and data read
         */
        return queryFromInitialSelection(goldenQueryContext, masterQueryContext, explainDupsDescriptor,
                initialGoldenSelection, initialMasterSelection);
    }

    /**
     * Merges the initial selection with suggestion-wide data; every suggestion-only query is
     * skipped when the golden record has no suggestion id.
     */
    private DupsData queryFromInitialSelection(
            QueryContext goldenQueryContext,
            QueryContext masterQueryContext,
            ExplainDupsDescriptor explainMatchesDescriptor,
            DupsGoldenRecord initialGoldenSelection,
            ImmutableList<DupsMasterRecord> initialMasterSelection) {

        // A null suggestion id becomes empty here, and that alone decides between the suggestion
        // path and the golden-id path below.
        Optional<SuggestionId> suggestionId = Optional.ofNullable(initialGoldenSelection.getSuggestionId());
        RecordID initialSelectionGoldenId = initialGoldenSelection.getGoldenRecordId();

        // Rows for the same suggestion minus the initial golden id, so the initial golden record
        // is not listed twice.
        ImmutableList<DupsGoldenRecord> additionalGoldenRecords = suggestionId
                .map(it -> queryGoldenRecordsForSuggestion(goldenQueryContext, explainMatchesDescriptor, it, initialSelectionGoldenId))
                .orElseGet(ImmutableList::of);
        ImmutableList<DupsMasterRecord> additionalMasterRecords = suggestionId
                .map(it -> queryMasterRecordsForSuggestion(masterQueryContext, explainMatchesDescriptor, it, initialSelectionGoldenId))
                .orElseGet(ImmutableList::of);

        // The initial golden record always comes first, followed by the other members of the
        // suggestion in query order.
        ImmutableList<DupsGoldenRecord> allGolden = ImmutableList.<DupsGoldenRecord>builder()
                .add(initialGoldenSelection).addAll(additionalGoldenRecords).build();
        ImmutableList<DupsMasterRecord> allMasters = ImmutableList.<DupsMasterRecord>builder()
                .addAll(initialMasterSelection).addAll(additionalMasterRecords).build();

        // Empty when there is no suggestion id, or when the suggestion service returns nothing for
        // it.
        Optional<MergeSuggestionRecord> suggestionRecord = suggestionId
                .flatMap(it -> suggestionDataQueryService.query(goldenQueryContext.getDloc(),
                        goldenQueryContext.getEntity(),
                        explainMatchesDescriptor.getSuggestionNodeDescriptor().getExpressionSet(),
                        it));

        // With a suggestion, pairs are read for the whole suggestion; without one, only for the
        // single golden record, using its id value under the GD golden id expression.
        Collection<DirectMatchPair> directMatchPairs = suggestionId.map(
                id -> matchPairsQueryService.queryMatchPairsWithMdFromSuggestionId(
                        goldenQueryContext.getDloc(),
                        goldenQueryContext.getEntity(),
                        id))
                .orElseGet(() -> matchPairsQueryService.queryMatchPairsWithMdFromGoldenId(
                        goldenQueryContext.getDloc(),
                        goldenQueryContext.getEntity(),
                        initialSelectionGoldenId.get(dataModelService.forExpression().getGoldenIdExpression(goldenQueryContext.getDataAccessContext()))));

        // Transitive pairs are derived here from all masters and the direct pairs, so they cover
        // exactly the masters gathered above.
        Collection<TransitiveMatchPair> transitiveMatchPairs =
                new TransitiveMatchPairsComputationAdapter(recordIdConversionService)
                        .computeTransitiveMatchPairs(allMasters, directMatchPairs);

        // Suggestion record and pair collections pass through unchanged; only the record lists are
        // assembled by this class.
        return DupsData.builder()
                .goldenRecords(allGolden)
                .masterRecords(allMasters)
                .suggestionRecord(suggestionRecord)
                .directMatchPairs(directMatchPairs)
                .transitiveMatchPairs(transitiveMatchPairs)
                .build();
    }

    /**
     * Masters already read by golden id are dropped here: for golden id G, a suggestion holding
     * masters under G and H yields only the H masters.
     */
    private ImmutableList<DupsMasterRecord> queryMasterRecordsForSuggestion(
            QueryContext masterQueryContext,
            ExplainDupsDescriptor explainMatchesDescriptor,
            SuggestionId suggestionId,
            RecordID goldenIdToIgnore) {

        FilterCondition masterRecordsCondition = bySuggestionIdFilterCondition(suggestionId);
        ImmutableList<DupsMasterRecord> allInSuggestions = queryExplainMatchesMasterRecords(masterQueryContext,
                explainMatchesDescriptor, masterRecordsCondition);

        // Relies on RecordID equality between the initial golden id and the id built in
        // createExplainMatchesMasterRecord, both keyed by the GD golden id expression.
        return allInSuggestions.stream().filter(m -> !goldenIdToIgnore.equals(m.getGoldenRecordId()))
                .collect(GuavaCollectors.toImmutableList());
    }

    /**
     * Golden counterpart of queryMasterRecordsForSuggestion, using the same suggestion filter
     * against the GD view.
     */
    private ImmutableList<DupsGoldenRecord> queryGoldenRecordsForSuggestion(
            QueryContext goldenQueryContext,
            ExplainDupsDescriptor explainMatchesDescriptor,
            SuggestionId suggestionId,
            RecordID goldenIdToIgnore) {

        FilterCondition goldenRecordsCondition = bySuggestionIdFilterCondition(suggestionId);
        ImmutableList<DupsGoldenRecord> allInSuggestions = queryDupsGoldenRecords(goldenQueryContext,
                explainMatchesDescriptor, goldenRecordsCondition);

        return allInSuggestions.stream().filter(m -> !goldenIdToIgnore.equals(m.getGoldenRecordId()))
                .collect(GuavaCollectors.toImmutableList());
    }

    /*
     * Filter conditions
     */

    private FilterCondition mastersByGoldenIdCondition(RecordID goldenId, DataAccessContext mdDataAccessContext) {
        // The value is read with the GD-view expression but the criterion is keyed by the MD-view
        // expression, carrying one golden id value across the two views.
        Object goldenIdValue = goldenId.get(goldenIdExpressionForMdContext(mdDataAccessContext.withViewType(DataAccessViewType.GD)));
        DataMap criteria = DataMap.create(goldenIdExpressionForMdContext(mdDataAccessContext), goldenIdValue);
        return dataModelService.forFilterCondition().getFindByCriteriaFilterCondition(criteria, mdDataAccessContext);
    }

    /*
     * Queries
     */

    private ImmutableList<DupsGoldenRecord> queryDupsGoldenRecords(QueryContext goldenQueryContext,
            ExplainDupsDescriptor explainMatchesDescriptor,
            FilterCondition goldenRecordsCondition) {

        // Same selected expressions as queryDupsGoldenRecord, so every row can go through
        // createDupsGoldenRecord.
        List<DataRow> goldenDataRows = dataQueryService.queryForList(goldenQueryContext,
                ExpressionSet.fromSets(
                        explainMatchesDescriptor.getGoldenNodeDescriptor().getExpressionSet(),
                        GD_BUILTIN_EXPRESSION_SET),
                goldenRecordsCondition,
                SortCriteria.EMPTY_SORT_CRITERIA, 0, LIMIT, longObjectAdapter, DefaultDataTypeResolverFactory.NO_RESOLVER);

        return goldenDataRows.stream().map(this::createDupsGoldenRecord).collect(GuavaCollectors.toImmutableList());
    }

    /**
     * Single-row variant used for the initial lookup by golden id.
     */
    private DupsGoldenRecord queryDupsGoldenRecord(QueryContext goldenQueryContext,
            ExplainDupsDescriptor explainMatchesDescriptor,
            FilterCondition goldenIdCondition) {

        DataRow goldenDataRow = dataQueryService.queryForSingleton(goldenQueryContext,
                ExpressionSet.fromSets(
                        explainMatchesDescriptor.getGoldenNodeDescriptor().getExpressionSet(),
                        GD_BUILTIN_EXPRESSION_SET),
                goldenIdCondition,
                longObjectAdapter, DefaultDataTypeResolverFactory.NO_RESOLVER);

        return createDupsGoldenRecord(goldenDataRow);
    }

    /**
     * Shared by the golden-id and suggestion master queries; the MD built-ins depend on the
     * context because the golden id column name comes from the data model.
     */
    private ImmutableList<DupsMasterRecord> queryExplainMatchesMasterRecords(QueryContext queryContext,
            ExplainDupsDescriptor explainMatchesDescriptor, FilterCondition masterRecordsCondition) {
        List<DataRow> dataRows = dataQueryService.queryForList(queryContext,
                ExpressionSet.fromSets(
                        explainMatchesDescriptor.getMasterNodeDescriptor().getExpressionSet(),
                        mdBuiltinExpressionSet(queryContext.getDataAccessContext())),
                masterRecordsCondition,
                SortCriteria.EMPTY_SORT_CRITERIA, 0, LIMIT, longObjectAdapter, DefaultDataTypeResolverFactory.NO_RESOLVER);

        // The MD context is passed so each row's golden id can be read with the same expression
        // the query selected.
        return dataRows.stream().map(dataRow -> createExplainMatchesMasterRecord(queryContext.getDataAccessContext(), dataRow))
                .collect(GuavaCollectors.toImmutableList());
    }

    /**
     * The suggestion's internal id is bound as a long under the SUGGID name used in the filter
     * text.
     */
    private FilterCondition bySuggestionIdFilterCondition(SuggestionId suggestionId) {
        ImmutableMap<String, TypedData> bindings = ImmutableMap.of("SUGGID",
                TypedData.createLong(suggestionId.getInternalId()));
        // The explicit not-null test keeps rows without a suggestion out of the result.
        return FilterCondition.from("SuggestedMergeID is not null and SuggestedMergeID = :SUGGID", bindings);
    }

    // region Record Creation Methods

    private ExpressionSet mdBuiltinExpressionSet(DataAccessContext mdContext) {
        // Columns read back in createExplainMatchesMasterRecord; the golden id column name is
        // resolved from the data model rather than fixed.
        return ExpressionSet.from(goldenIdExpressionForMdContext(mdContext), "ConfirmationStatus", "PublisherID",
                "SuggestedMergeID");
    }

    private String goldenIdExpressionForMdContext(DataAccessContext mdContext) {
        return dataModelService.forExpression().getGoldenIdExpression(mdContext);
    }

    private DupsGoldenRecord createDupsGoldenRecord(DataRow goldenDataRow) {
        DataMap dataMap = goldenDataRow.dataMap();
        // Numeric columns are read as BigDecimal; ConfidenceScore may be null and stays null,
        // while 87.6 becomes 87 through intValue truncation.
        BigDecimal confidenceScore = (BigDecimal) dataMap.get("ConfidenceScore");
        BigDecimal masterCount = (BigDecimal) dataMap.get("MastersCount");
        // A missing MastersCount fails with IllegalStateException, and a missing IsConfirmed below
        // fails with NullPointerException, so both must be selected and non-null.
        Preconditions.checkState(masterCount != null, "Master count should not be null");

        // SuggestedMergeID goes through SuggestionId.fromNullable, which feeds the null check in
        // queryFromInitialSelection.
        return DupsGoldenRecord.builder()
                .dataRow(goldenDataRow)
                .confirmed(Objects.requireNonNull((Boolean) dataMap.get("IsConfirmed")))
                .confidenceScore((confidenceScore == null) ? null : Integer.valueOf(confidenceScore.intValue()))
                .mastersCount(masterCount.intValue())
                .suggestionId(SuggestionId.fromNullable((Number) dataMap.get("SuggestedMergeID")))
                .build();
    }

    private DupsMasterRecord createExplainMatchesMasterRecord(DataAccessContext mdContext, DataRow masterDataRow) {
        DataMap dataMap = masterDataRow.dataMap();

        // Reads the golden id under the MD-view expression, the same one mdBuiltinExpressionSet
        // selected.
        Object goldenLogicalId = dataMap.get(goldenIdExpressionForMdContext(mdContext));
        // Re-keys the value under the GD-view expression, the reverse of the conversion in
        // mastersByGoldenIdCondition, so it lines up with golden-side ids.
        RecordID goldenRecordId = RecordID.create(
                dataModelService.forExpression().getGoldenIdExpression(mdContext.withViewType(DataAccessViewType.GD)),
                goldenLogicalId);
        String publisherId = (String) dataMap.get("PublisherID");

        // A master counts as confirmed only when ConfirmationStatus equals the CONFIRMED
        // constant's name; any other value, or null, gives false.
        return DupsMasterRecord.builder()
                .dataRow(masterDataRow)
                .goldenRecordId(goldenRecordId)
                .confirmed(MasterConfirmationStatus.CONFIRMED.name().equals(dataMap.get("ConfirmationStatus")))
                .publisherId(publisherId)
                .suggestionId(SuggestionId.fromNullable((Number) dataMap.get("SuggestedMergeID")))
                .build();
    }

    // endregion

}
