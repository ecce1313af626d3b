/*
 * Checks the filter conditions that `DupsMgmtMasterRecordsCondition` builds from a list of
 * fuzzy-matched master IDs or from a suggestion's merge ID.
 */
package com.drarara.mdm.datahub.dups.mgmt;

import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId;
import com.drarara.mdm.datahub.dups.SuggestionId;
import com.google.common.collect.ImmutableList;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The conditions that select the master records of a duplicates management operation bind every
 * ID value and keep each publisher with its source ID.
 */
class DupsMgmtMasterRecordsConditionTest {

    @Test
    void masterIdsAreBoundPairwise() {
        // The first argument is null here.
        final FilterCondition condition = DupsMgmtMasterRecordsCondition.fromMasterIds(null, ImmutableList.of(
                FuzzyMatchedMasterRecordId.create("CRM", "42"), FuzzyMatchedMasterRecordId.create("MKT", "it's")));

        // Each ID becomes a parenthesised PublisherID and SourceID pair, and the pairs are joined
        // with `or`. The second pair's binding names get suffix 0, so the two pairs bind
        // separately.
        assertEquals("((PublisherID = :PublisherID) and (SourceID = :SourceID)) or "
                + "((PublisherID = :PublisherID0) and (SourceID = :SourceID0))", condition.getCondition());
        // The value containing a quote goes into a binding, not into the condition text.
        assertEquals("it's", condition.getBindings().get("SourceID0").data());
        assertEquals("CRM", condition.getBindings().get("PublisherID").data());
        // no master record: nothing is selected
        assertEquals(FilterCondition.FALSE, DupsMgmtMasterRecordsCondition.fromMasterIds(null, ImmutableList.of()));
    }

    @Test
    void suggestionIsBound() {
        final FilterCondition condition = DupsMgmtMasterRecordsCondition.fromSuggestedMergeId(SuggestionId.fromMatchGroup(7));
        assertEquals("SuggestedMergeID = :SuggestedMergeID", condition.getCondition());
        // Suggestion 7 is bound as the long 7 under SuggestedMergeID.
        assertEquals(7L, condition.getBindings().get("SuggestedMergeID").data());
    }
}
