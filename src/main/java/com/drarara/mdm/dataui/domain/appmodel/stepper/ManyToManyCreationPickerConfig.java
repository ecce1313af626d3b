/*
 * Immutable AutoValue settings for a picker that chooses records of a referenced entity when
 * creating many-to-many links from a collection step. It holds the viewer, the referenced entity,
 * the foreign-id value source, an optional filter factory and the sort.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.dataaccess.ManyToManyReferenceFilterConditionFactory;
import com.drarara.mdm.dataui.domain.valuesources.ForeignIdValueSource;

import java.util.Optional;

@AutoValue
public abstract class ManyToManyCreationPickerConfig {

    public abstract CollectionPickerRefViewer getReferenceViewer();
    public abstract EntityName getReferencedEntity();
    public abstract ForeignIdValueSource getForeignIdValueSource();
    /**
     * Empty unless filterConditionFactory was called.
     */
    public abstract Optional<ManyToManyReferenceFilterConditionFactory> getFilterConditionFactory();
    public abstract SortCriteria getSortCriteria();

    /**
     * Unlike ReferencePickerConfig, no defaults are preset here. sortCriteria must be set
     * explicitly, for example to SortCriteria.EMPTY_SORT_CRITERIA, or build() throws
     * IllegalStateException.
     */
    public static Builder builder() {
        return new AutoValue_ManyToManyCreationPickerConfig.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {

        public abstract Builder referenceViewer(CollectionPickerRefViewer referenceViewer);
        public abstract Builder referencedEntity(EntityName referencedEntity);
        public abstract Builder foreignIdValueSource(ForeignIdValueSource ForeignIdValueSource);
        public abstract Builder filterConditionFactory(ManyToManyReferenceFilterConditionFactory filterConditionFactory);
        public abstract Builder sortCriteria(SortCriteria sortCriteria);

        public abstract ManyToManyCreationPickerConfig build();
    }
}
