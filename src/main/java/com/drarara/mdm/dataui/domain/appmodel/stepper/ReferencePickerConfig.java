/*
 * Immutable AutoValue settings for a reference picker: the referenced entity, the source of the
 * foreign id, the viewer shown in the picker, the sort order, and an optional filter factory and
 * fuzzy lookup rule. builder() presets an empty sort, and toBuilder() derives variants from an
 * existing config.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.dataaccess.ReferenceFilterConditionFactory;
import com.drarara.mdm.dataui.domain.valuesources.ForeignIdValueSource;

import java.util.Optional;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class ReferencePickerConfig {

    public static Builder builder() {
        return new AutoValue_ReferencePickerConfig.Builder()
                .sortCriteria(SortCriteria.EMPTY_SORT_CRITERIA);
    }

    /**
     * Both Optional properties, this one and getFuzzyLookupRule, stay empty unless their setter is
     * called.
     */
    public abstract Optional<ReferenceFilterConditionFactory> getFilterConditionFactory();

    public abstract ForeignIdValueSource getForeignIdValueSource();

    public abstract EntityName getReferencedEntity();

    public abstract SortCriteria getSortCriteria();
    
    public abstract Optional<FuzzyLookupRule> getFuzzyLookupRule();

    public abstract Builder toBuilder();

    /**
     * Typed to the PickerReferenceViewer marker interface, so any implementing viewer can be
     * supplied. This viewer, the entity and the value source are all required by build().
     */
    public abstract PickerReferenceViewer getReferenceViewer();

    @AutoValue.Builder
    public static abstract class Builder {

        public abstract Builder filterConditionFactory(ReferenceFilterConditionFactory filterConditionFactory);
        public abstract Builder foreignIdValueSource(ForeignIdValueSource ForeignIdValueSource);
        public abstract Builder referenceViewer(PickerReferenceViewer referenceViewer);
        public abstract Builder referencedEntity(EntityName referencedEntity);
        public abstract Builder sortCriteria(SortCriteria sortCriteria);
        public abstract Builder fuzzyLookupRule(FuzzyLookupRule rule);

        public abstract ReferencePickerConfig build();
    }
}
