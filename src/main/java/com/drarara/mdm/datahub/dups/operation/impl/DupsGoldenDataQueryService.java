/*
 * Loads golden records together with their merge details. For a non-empty set of golden ids, one
 * list query on the SA4L view fetches the requested expressions for all of them. Then, for each
 * returned row, a separate singleton query on the UG view reads its merge columns. Each row and
 * its merge map are combined into an immutable list of DupsGoldenRecord, in the order the list
 * query returns them, which is run with empty sort criteria.
 */
package com.drarara.mdm.datahub.dups.operation.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.AttributeNamesProvider;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterConditionFactory;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.dups.DupsData.DupsGoldenRecord;
import com.drarara.mdm.datahub.dups.GoldenConfirmationStatus;
import com.drarara.mdm.datahub.dups.SuggestionId;

import java.util.Collection;
import java.util.Set;

public class DupsGoldenDataQueryService {

    /**
     * The four merge columns read from the UG view. createDupsGoldenRecord looks up these same
     * names in the returned map.
     */
    private static final ExpressionSet MERGE_INFO_EXPRESSION_SET = ExpressionSet.from("ConfidenceScore", "ConfirmationStatus", "MastersCount",
            "SuggestedMergeID");
    private final DataQueryService dataQueryService;
    private final FilterConditionFactory filterConditionFactory;
    private final AttributeNamesProvider attributeNamesProvider;

    public DupsGoldenDataQueryService(final DataQueryService dataQueryService, final AttributeNamesProvider attributeNamesProvider,
            final FilterConditionFactory filterConditionFactory) {
        this.dataQueryService = dataQueryService;
        this.attributeNamesProvider = attributeNamesProvider;
        this.filterConditionFactory = filterConditionFactory;
    }

    public Collection<DupsGoldenRecord> queryDupsGoldenRecords(final DataLocationName dataLocationName, final EntityName entityName,
            final LoadId loadId, final ExpressionSet dataMapExpressionSet, final Set<RecordID> goldenIds) {

        checkNotNull(dataLocationName);
        checkNotNull(entityName);
        checkNotNull(loadId);
        checkNotNull(dataMapExpressionSet);
        checkNotNull(goldenIds);

        // An empty id set returns an empty list without querying either view.
        if (goldenIds.isEmpty()) {
            return ImmutableList.of();
        }

        // Ids that the SA4L query does not return produce no record. There is one UG query per
        // returned row, so three ids cost one list query plus up to three singleton queries.
        final Collection<DataRow> recordsData = this.fetchRecordsAuthoringData(dataLocationName, entityName, loadId, goldenIds, dataMapExpressionSet);
        final Builder<DupsGoldenRecord> dupsGoldenRecordsBuilder = ImmutableList.builder();
        for (final DataRow recordData : recordsData) {
            dupsGoldenRecordsBuilder
                    .add(this.createDupsGoldenRecord(recordData, this.fetchRecordMergeInfo(dataLocationName, entityName, loadId, recordData.recordID())));
        }

        return dupsGoldenRecordsBuilder.build();

    }

    private DupsGoldenRecord createDupsGoldenRecord(final DataRow recordData, final DataMap mergeData) {
        checkNotNull(mergeData);
        checkNotNull(recordData);

        // A null SuggestedMergeID goes through fromNullable, and a null ConfidenceScore gives a
        // null confidence. MastersCount has no null branch, so a missing value throws
        // NullPointerException.
        final SuggestionId suggestionId = SuggestionId.fromNullable((Number) mergeData.get("SuggestedMergeID"));
        final Number numberConfidenceScore = (Number) mergeData.get("ConfidenceScore");
        final Long mastersCount = ((Number) mergeData.get("MastersCount")).longValue();
        // Any status other than GoldenConfirmationStatus.CONFIRMED, including null, gives false.
        final boolean confirmed = GoldenConfirmationStatus.CONFIRMED.equals(mergeData.get("ConfirmationStatus"));

        // intValue drops any fraction, so a Double score of 87.9 becomes 87.
        return DupsGoldenRecord.builder().dataRow(recordData).confirmed(confirmed).suggestionId(suggestionId)
                .confidenceScore(numberConfidenceScore == null ? null : numberConfidenceScore.intValue()).mastersCount(mastersCount).build();
    }

    private DataMap fetchRecordMergeInfo(final DataLocationName dataLocationName, final EntityName entityName, final LoadId loadId,
            final RecordID goldenId) {
        // Merge info is read from the UG view with a find-by-id filter on that view's context,
        // scoped to the given load.
        final DataAccessContext ugContext = DataAccessContext.getContext(dataLocationName, entityName, DataAccessViewType.UG);
        return this.dataQueryService
                .queryForSingleton(QueryContext.create(ugContext, loadId), MERGE_INFO_EXPRESSION_SET,
                        this.filterConditionFactory.getFindByIdFilterCondition(goldenId, ugContext))
                .dataMap();
    }

    private Collection<DataRow> fetchRecordsAuthoringData(final DataLocationName dataLocationName, final EntityName entityName, final LoadId loadId,
            final Set<RecordID> goldenIds, final ExpressionSet dataMapExpressionSet) {
        final DataAccessContext sa4lContext = DataAccessContext.getContext(dataLocationName, entityName, DataAccessViewType.SA4L);
        // The filter selects only the requested golden ids in the SA4L context. The trailing
        // arguments are 0 and the id count, which is 3 for three ids.
        return this.dataQueryService.queryForList(QueryContext.create(sa4lContext, loadId), dataMapExpressionSet,
                this.filterConditionFactory.getFindByIdsFilterCondition(goldenIds, sa4lContext), SortCriteria.EMPTY_SORT_CRITERIA, 0L,
                goldenIds.size());
    }

}
