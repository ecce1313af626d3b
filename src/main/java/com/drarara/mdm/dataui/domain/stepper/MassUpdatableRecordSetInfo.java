/*
 * Immutable description of a record set for mass update, built through builder(). None of the six
 * properties is marked nullable, so build() throws IllegalStateException if any setter was
 * skipped.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.dataui.domain.appmodel.stepper.AuthoringForm;

import java.util.Collection;
import java.util.Set;

@AutoValue
public abstract class MassUpdatableRecordSetInfo {
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder recordCount(long recordCount);

        public abstract Builder singleValuedData(DataMap singleValuedData);

        public abstract Builder multiValuedFieldNames(Set<String> multiValuedFieldNames);

        public abstract Builder lobFieldNames(Set<String> lobFieldNames);

        public abstract Builder massUpdateForm(AuthoringForm massUpdateForm);

        /**
         * Set or Collection arguments are copied into the ImmutableSet that the getters return, so
         * duplicates collapse: a list of "a", "a", "b" yields a two-element set, and later changes
         * to the passed collection are not seen.
         */
        public abstract Builder writableFields(Collection<String> writableFields);

        public abstract MassUpdatableRecordSetInfo build();
    }

    public static Builder builder() {
        return new AutoValue_MassUpdatableRecordSetInfo.Builder();
    }

    public abstract long getRecordCount();

    public abstract DataMap getSingleValuedData();

    public abstract ImmutableSet<String> getMultiValuedFieldNames();

    public abstract ImmutableSet<String> getLobFieldNames();

    public abstract AuthoringForm getMassUpdateForm();

    public abstract ImmutableSet<String> getWritableFields();
}
