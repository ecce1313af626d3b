package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.auto.value.AutoValue;

import java.util.Optional;
import java.util.Set;

@AutoValue
public abstract class FieldMetadata {

    /**
     * Only masterValuesPickerEnabled defaults to false. reevaluateOnValueChange, writableCondition
     * and enrichOnButtonClick must be set, using an empty set when there are no enrichers.
     */
    public static Builder builder() {
        return new AutoValue_FieldMetadata.Builder()
                .masterValuesPickerEnabled(false);
    }

    protected FieldMetadata() {
    }

    /**
     * Indicates whether or not the control associated to this field must be updated when other fields of the form change.
     *
     * @return {@code true} if the control associated to this field must be updated when other fields of the form change
     */
    public abstract boolean isReevaluateOnValueChange();

    public abstract boolean isMasterValuesPickerEnabled();

    public abstract WritableCondition getWritableCondition();

    /**
     * Empty unless referencePickerConfig is set. That setter wraps its argument and rejects null.
     */
    public abstract Optional<ReferencePickerConfig> getReferencePickerConfig();

    public abstract Set<Enricher> getEnrichOnButtonClick();

    public abstract Builder toBuilder();

    @AutoValue.Builder
    public abstract static class Builder {

        /* package protected */ Builder() {
        }

        public abstract Builder reevaluateOnValueChange(boolean reevaluateOnValueChange);

        public abstract Builder masterValuesPickerEnabled(boolean masterValuesPickerEnabled);

        public abstract Builder writableCondition(WritableCondition writableCondition);

        public abstract Builder referencePickerConfig(ReferencePickerConfig referencePickerConfig);

        public abstract Builder enrichOnButtonClick(Set<Enricher> enrichers);

        public abstract FieldMetadata build();
    }
}
