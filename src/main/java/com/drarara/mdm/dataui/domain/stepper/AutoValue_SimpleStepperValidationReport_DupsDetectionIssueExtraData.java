/*
 * Holds the extra data attached to a duplicate-detection issue in a stepper validation report as
 * an immutable value. This data is the record's id, its authored record type, its data map, the
 * match rules with their duplicates, and whether the record is new. The package-private
 * constructor rejects null for each of the four object values before storing it, so the getters,
 * equals and hashCode never meet null. Equality and hashing use all five values.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;

import java.util.List;

final class AutoValue_SimpleStepperValidationReport_DupsDetectionIssueExtraData
        extends SimpleStepperValidationReport.DupsDetectionIssueExtraData {

    private final RecordID recordId;

    private final AuthoredRecordType authoredRecordType;

    private final DataMap recordDataMap;

    private final List<MatchRuleAndDuplicates> matchRulesAndDuplicates;

    private final boolean newRecord;

    /**
     * Values are checked and assigned one at a time in declaration order, so the exception names
     * the first null argument in that order. newRecord is a primitive and needs no check.
     */
    AutoValue_SimpleStepperValidationReport_DupsDetectionIssueExtraData(
            RecordID recordId,
            AuthoredRecordType authoredRecordType,
            DataMap recordDataMap,
            List<MatchRuleAndDuplicates> matchRulesAndDuplicates,
            boolean newRecord) {
        if (recordId == null) {
            throw new NullPointerException("Null recordId");
        }
        this.recordId = recordId;
        if (authoredRecordType == null) {
            throw new NullPointerException("Null authoredRecordType");
        }
        this.authoredRecordType = authoredRecordType;
        if (recordDataMap == null) {
            throw new NullPointerException("Null recordDataMap");
        }
        this.recordDataMap = recordDataMap;
        if (matchRulesAndDuplicates == null) {
            throw new NullPointerException("Null matchRulesAndDuplicates");
        }
        // The list is stored without being copied. equals and hashCode therefore follow List
        // semantics, which compare elements in order, so the same rules listed in a different
        // order make two instances unequal.
        this.matchRulesAndDuplicates = matchRulesAndDuplicates;
        this.newRecord = newRecord;
    }

    @Override
    public RecordID getRecordId() {
        return recordId;
    }

    @Override
    public AuthoredRecordType getAuthoredRecordType() {
        return authoredRecordType;
    }

    @Override
    public DataMap getRecordDataMap() {
        return recordDataMap;
    }

    @Override
    public List<MatchRuleAndDuplicates> getMatchRulesAndDuplicates() {
        return matchRulesAndDuplicates;
    }

    @Override
    public boolean isNewRecord() {
        return newRecord;
    }

    @Override
    public String toString() {
        return "DupsDetectionIssueExtraData{"
                + "recordId=" + recordId + ", "
                + "authoredRecordType=" + authoredRecordType + ", "
                + "recordDataMap=" + recordDataMap + ", "
                + "matchRulesAndDuplicates=" + matchRulesAndDuplicates + ", "
                + "newRecord=" + newRecord
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any DupsDetectionIssueExtraData and compares all five values through its
        // getters.
        if (o instanceof SimpleStepperValidationReport.DupsDetectionIssueExtraData) {
            SimpleStepperValidationReport.DupsDetectionIssueExtraData that =
                    (SimpleStepperValidationReport.DupsDetectionIssueExtraData) o;
            return this.recordId.equals(that.getRecordId())
                    && this.authoredRecordType.equals(that.getAuthoredRecordType())
                    && this.recordDataMap.equals(that.getRecordDataMap())
                    && this.matchRulesAndDuplicates.equals(that.getMatchRulesAndDuplicates())
                    && this.newRecord == that.isNewRecord();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the four object hashes in order, then the boolean as 1231 or 1237, using the
        // multiply-by-1000003-then-XOR step.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= recordId.hashCode();
        h$ *= 1000003;
        h$ ^= authoredRecordType.hashCode();
        h$ *= 1000003;
        h$ ^= recordDataMap.hashCode();
        h$ *= 1000003;
        h$ ^= matchRulesAndDuplicates.hashCode();
        h$ *= 1000003;
        h$ ^= newRecord ? 1231 : 1237;
        return h$;
    }

}
