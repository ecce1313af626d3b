/*
 * Immutable AutoValue pair of an enricher name and its label key, created through builder() or
 * copied with toBuilder().
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

/**
 * Describes an enricher, used in :
 * <ul>
 *     <li>{@link FieldMetadata} enriched controls</li>
 * </ul>
 */
@AutoValue
public abstract class Enricher {

    public static Builder builder() {
        return new AutoValue_Enricher.Builder();
    }

    protected Enricher() {
    }

    public abstract String getName();

    public abstract MessageKey getLabelKey();

    public abstract Builder toBuilder();

    @AutoValue.Builder
    public abstract static class Builder {

        /* package protected */ Builder() {
        }

        public abstract Builder name(String name);
        public abstract Builder labelKey(MessageKey labelKey);

        /**
         * Both name and labelKey are required. AutoValue equality compares both, so two enrichers
         * with equal fields count as one in FieldMetadata's enrich-on-click set.
         */
        public abstract Enricher build();
    }
}
