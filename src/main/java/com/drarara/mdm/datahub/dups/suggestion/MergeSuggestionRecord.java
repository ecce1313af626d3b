/*
 * Value type for one merge suggestion: its optional ID, the data row, an optional confidence score
 * and the masters count. Instances are built through builder(), which returns
 * AutoValue_MergeSuggestionRecord.Builder.
 */
package com.drarara.mdm.datahub.dups.suggestion;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dups.SuggestionId;

import javax.annotation.Nullable;

@AutoValue
public abstract class MergeSuggestionRecord {

    @Nullable
    public abstract SuggestionId getSuggestionId();

    public abstract DataRow getDataRow();

    @Nullable
    public abstract Integer getConfidenceScore();

    /**
     * Required, although a primitive; build fails if it was never set.
     */
    public abstract long getMastersCount();

    public static Builder builder() {
        return new AutoValue_MergeSuggestionRecord.Builder();
    }

    /**
     * dataRow and mastersCount must be set before build; the other two may stay null.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder suggestionId(@Nullable SuggestionId suggestionId);

        public abstract Builder dataRow(DataRow dataRow);

        public abstract Builder confidenceScore(@Nullable Integer confidenceScore);

        public abstract Builder mastersCount(long mastersCount);

        public abstract MergeSuggestionRecord build();
    }
}
