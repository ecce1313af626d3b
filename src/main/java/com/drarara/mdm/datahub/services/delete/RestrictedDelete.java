package com.drarara.mdm.datahub.services.delete;

import com.google.auto.value.AutoValue;

/**
 * A record that cannot be deleted because a record still references it through a reference with
 * a restrict delete rule.
 */
@AutoValue
public abstract class RestrictedDelete {

    /** The record that would be deleted. */
    public abstract WithEntityRecordId deletedRecord();

    /** The record that references it. */
    public abstract WithEntityRecordId referencingRecord();

    /** The multi record navigation from the deleted record to the referencing records. */
    public abstract String multiRecordExpression();

    public static Builder builder() {
        return new AutoValue_RestrictedDelete.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder deletedRecord(WithEntityRecordId deletedRecord);

        public abstract Builder referencingRecord(WithEntityRecordId referencingRecord);

        public abstract Builder multiRecordExpression(String multiRecordExpression);

        public abstract RestrictedDelete build();
    }
}
