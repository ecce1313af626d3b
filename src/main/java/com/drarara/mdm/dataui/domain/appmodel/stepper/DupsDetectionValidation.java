/*
 * Immutable AutoValue validation that holds one collection view per source data type, besides the
 * id, entity and blocking flag set through its builder. The string constants name a match-rule
 * column, a match-score column and a background expression, together with background values, for
 * code that renders those views. getCollectionView fetches the view for a given type.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.SourceDataType;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;

import java.util.Map;
import java.util.Objects;

@AutoValue
public abstract class DupsDetectionValidation implements Validation {

    public static final String COL_MATCH_RULE_NAME = "$matchRuleName";
    public static final String COL_MATCH_SCORE = "$matchScore";
    public static final String BG_EXPRESSION_NAME = "$background";

    public static final String BG_VALUE_FOR_SOURCE = "rgba(0, 128, 256, 0.075)";
    public static final String BG_VALUE_FOR_DUP = "";

    public abstract Map<SourceDataType, CollectionView> getCollectionViews() ;

    /**
     * Fails fast with a NullPointerException naming the type when the map has no entry for it,
     * instead of returning null.
     */
    public CollectionView getCollectionView(SourceDataType sourceDataType) {
        return Objects.requireNonNull(getCollectionViews().get(sourceDataType), "No collection view for " + sourceDataType);
    }

    public static Builder builder() {
        return new AutoValue_DupsDetectionValidation.Builder();
    }

    public abstract Builder toBuilder();

    @AutoValue.Builder
    public static abstract class Builder {

        public abstract Builder validationId(ValidationId validationId);
        public abstract Builder entityName(EntityName entityName);
        public abstract Builder blocking(boolean blocking);
        public abstract Builder collectionViews(Map<SourceDataType, CollectionView> collectionViews);

        public abstract DupsDetectionValidation build();

    }
}
