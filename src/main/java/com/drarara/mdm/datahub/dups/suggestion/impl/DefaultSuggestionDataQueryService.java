/*
 * Fetches one merge suggestion from the MS view by SuggestedMergeID and wraps it in a
 * MergeSuggestionRecord. When the pushdown property is on, it also sets a thread-local SQL
 * condition on the consolidation source view before the query. That condition is cleared in
 * finally, so it never outlives the call on that thread. A missing row gives an empty Optional.
 */
package com.drarara.mdm.datahub.dups.suggestion.impl;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.DataRowNotFoundException;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dups.SuggestionId;
import com.drarara.mdm.datahub.dups.suggestion.MergeSuggestionRecord;
import com.drarara.mdm.datahub.dups.suggestion.SuggestionDataQueryService;
import com.drarara.mdm.datahub.sqlgen.consolidate.nestedafquery.DataAccessViewConsolidationSource;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.Optional;

public class DefaultSuggestionDataQueryService implements SuggestionDataQueryService {

    /**
     * Both the filter condition and the pushed-down condition name this parameter, but only the
     * filter supplies a binding map, holding the suggestion's internal ID.
     */
    public static final String SUGGID_BINDING = "SUGGID";
    private final DataQueryService dataQueryService;
    private final boolean usePushDownPredicate;

    public DefaultSuggestionDataQueryService(DataQueryService dataQueryService) {
        this.dataQueryService = dataQueryService;
        // Read once at construction, defaulting to true; later changes to the property do not
        // affect existing instances.
        this.usePushDownPredicate = SystemProperties.booleanProp("xdm.DefaultSuggestionDataQueryService.pushdownpredicate", true);
    }

    @Override
    public Optional<MergeSuggestionRecord> query(DataLocationName dataLocation, EntityName entityName,
            ExpressionSet baseExpressionSet, SuggestionId suggestionId) {
        DataAccessContext ctx = DataAccessContext.getContext(dataLocation, entityName, DataAccessViewType.MS);
        // Adds the three attributes createSuggestionRecord reads; the record's row is later cut
        // back to baseExpressionSet.
        ExpressionSet queryExpressionSet = baseExpressionSet.withSet("SuggestedMergeID",
                "SuggestedMergeConfidenceScore", "SuggestedMergeMastersCount");

        try {
            if (this.usePushDownPredicate) {
                // Push the suggestion filter down into the consolidation source view for this thread
                DataAccessViewConsolidationSource.setConsolidationSourceViewSqlConditionThreadLocal(
                        "S." + "B_SUGGMERGEID" + " is not null " + "and S."
                                + "B_SUGGMERGEID" + " = " + ":" + SUGGID_BINDING);
            }
            // A missing row surfaces as DataRowNotFoundException and becomes an empty Optional;
            // any other exception propagates after the finally block runs.
            DataRow dataRow = this.dataQueryService.queryForSingleton(QueryContext.create(ctx), queryExpressionSet,
                    bySuggestionIdCondition(suggestionId));

            return Optional.of(createSuggestionRecord(dataRow, baseExpressionSet));
        } catch (DataRowNotFoundException e) {
            return Optional.empty();
        } finally {
            if (this.usePushDownPredicate) {
                // Runs on success, on not-found and on any other exception, so later queries on
                // this thread do not pick up the suggestion filter.
                DataAccessViewConsolidationSource.clearConsolidationSourceViewSqlConditionThreadLocal();
            }
        }
    }

    private MergeSuggestionRecord createSuggestionRecord(DataRow dr, ExpressionSet baseExpressionSet) {
        DataMap dataMap = dr.dataMap();

        // The confidence score may be null and stays null instead of being unboxed.
        final Integer confidenceScore = toInteger(
                (Number) dataMap.get("SuggestedMergeConfidenceScore"));
        // The masters count and the ID must be present, since they are unboxed directly; the count
        // is narrowed to int here and widened back to long by the builder.
        final int mastersCount = ((Number) dataMap.get("SuggestedMergeMastersCount")).intValue();
        final SuggestionId suggestionId = SuggestionId
                .fromMatchGroup(((Number) dataMap.get("SuggestedMergeID")).longValue());

        return MergeSuggestionRecord.builder().confidenceScore(confidenceScore).mastersCount(mastersCount)
                .dataRow(dr.withExpressions(baseExpressionSet)).suggestionId(suggestionId).build();

    }

    /**
     * Converts with intValue, so a Double score of 87.9 becomes 87.
     */
    private Integer toInteger(Number confidenceScore) {
        if (confidenceScore == null) {
            return null;
        }
        return confidenceScore.intValue();
    }

    /**
     * For internal ID 15 the condition reads "SuggestedMergeID is not null and SuggestedMergeID =
     * :SUGGID", with SUGGID bound to 15 as a long.
     */
    private FilterCondition bySuggestionIdCondition(SuggestionId suggestionId) {
        ImmutableMap<String, TypedData> bindings = ImmutableMap.of(SUGGID_BINDING,
                TypedData.createLong(suggestionId.getInternalId()));
        String condition = "SuggestedMergeID" + " is not null " + "and "
                + "SuggestedMergeID" + " = " + ":" + SUGGID_BINDING;

        return FilterCondition.from(condition, bindings);
    }

}
