package com.drarara.mdm.datahub.dups.mgmt;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId;
import com.drarara.mdm.datahub.dups.SuggestionId;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.Collection;

/**
 * SemQL conditions that select master records in the UM view of a fuzzy matched entity. The
 * values are bound, never written in the condition; an empty ID collection selects nothing.
 */
public final class DupsMgmtMasterRecordsCondition {

    private static final String PUBLISHER_ID = "PublisherID";
    private static final String SOURCE_ID = "SourceID";
    private static final String SUGGESTED_MERGE_ID = "SuggestedMergeID";
    /** Prefix of the attribute that holds the golden ID of a master record. */
    private static final String GOLD_PREFIX = "Gold_";

    private DupsMgmtMasterRecordsCondition() {
    }

    /** The master records with these publisher and source IDs. */
    public static FilterCondition fromMasterIds(final IView umView, final Collection<FuzzyMatchedMasterRecordId> masterIds) {
        final BindingNameProvider provider = BindingNameProvider.create();
        final ImmutableList.Builder<FilterCondition> conditions = ImmutableList.builder();
        for (final FuzzyMatchedMasterRecordId masterId : masterIds) {
            conditions.add(FilterCondition.and(
                    equalTo(PUBLISHER_ID, TypedData.createString(masterId.publisherIdString()), provider),
                    equalTo(SOURCE_ID, TypedData.createString(masterId.sourceId()), provider)));
        }
        return anyOf(conditions.build());
    }

    /** The master records of a merge suggestion. */
    public static FilterCondition fromSuggestedMergeId(final SuggestionId suggestionId) {
        return equalTo(SUGGESTED_MERGE_ID, TypedData.createLong(suggestionId.getInternalId()), BindingNameProvider.create());
    }

    /** The master records currently attached to these golden records. */
    public static FilterCondition fromCurrentGoldenIds(final IView umView, final Collection<FuzzyMatchedGoldenRecordId> goldenIds) {
        final String goldIdAttribute = GOLD_PREFIX + umView.getEntity().getPKAttribute().getName();
        final BindingNameProvider provider = BindingNameProvider.create();
        final ImmutableList.Builder<FilterCondition> conditions = ImmutableList.builder();
        for (final FuzzyMatchedGoldenRecordId goldenId : goldenIds) {
            conditions.add(equalTo(goldIdAttribute, TypedData.createWithUnknownType(goldenId.logicalId()), provider));
        }
        return anyOf(conditions.build());
    }

    private static FilterCondition equalTo(final String attribute, final TypedData value, final BindingNameProvider provider) {
        final String bindingName = provider.getBindingName(attribute);
        return FilterCondition.from(attribute + " = :" + bindingName, ImmutableMap.of(bindingName, value));
    }

    private static FilterCondition anyOf(final ImmutableList<FilterCondition> conditions) {
        return conditions.isEmpty() ? FilterCondition.FALSE : FilterCondition.or(conditions);
    }
}
