/*
 * Two matching strategies, exact on ID or fuzzy, derived from an entity type.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.core.domain.EntityType;

public enum MatchingBehavior {
    EXACT_ID_MATCHING,
    FUZZY_MATCHING;

    /**
     * Only ID_MATCHED and FUZZY_MATCHED convert. Any other EntityType throws
     * IllegalArgumentException naming it, and a null argument throws NullPointerException from the
     * switch.
     */
    public static MatchingBehavior fromEntityType(final EntityType entityType) {
        switch (entityType) {
            case ID_MATCHED:
                return MatchingBehavior.EXACT_ID_MATCHING;
            case FUZZY_MATCHED:
                return MatchingBehavior.FUZZY_MATCHING;
            default:
                throw new IllegalArgumentException("Cannot convert entity type " + entityType);
        }
    }
}
