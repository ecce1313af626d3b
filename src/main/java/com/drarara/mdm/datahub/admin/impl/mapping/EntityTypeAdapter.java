package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.datahub.admin.model.EntityType;

import javax.annotation.Nullable;

/**
 * Type checks that accept null. Null matches no type, so every check returns false for it.
 */
final class EntityTypeAdapter {

    private EntityTypeAdapter() {
        // Statics only
    }
    /**
     * Check if the specified entity type is an authoring entity
     * @param entityType - The specified entity type
     * @return <code>true</code> if the specified entity type is an authoring entity.
     *
     */
    static boolean isBasic(@Nullable EntityType entityType) {
        return entityType == EntityType.BASIC ? true : false;
    }
    /**
     * Check if the specified entity type is an ID matched entity
     * @param entityType - The specified entity type
     * @return <code>true</code> if the specified entity type is an ID matched entity.
     *
     */
    static boolean isIdMatched(@Nullable EntityType entityType) {
        return entityType == EntityType.ID_MATCHED? true : false;
    }
    /**
     * Check if the specified entity type is a fuzzy matched entity
     * @param entityType - The specified entity type
     * @return <code>true</code> if the specified entity type is a fuzzy matched entity.
     *
     */
    static boolean isFuzzyMatched(@Nullable EntityType entityType) {
        return entityType == EntityType.FUZZY_MATCHED? true : false;
    }
    /**
     * Check if the specified entity type is a multi publisher entity
     * @param entityType - The specified entity type
     * @return <code>true</code> if the specified entity type is a multi publisher entity.
     */
    static boolean isMultiPub(@Nullable EntityType entityType) {
        // Multi publisher means ID matched or fuzzy matched. BASIC is never multi publisher.
        return isIdMatched(entityType) || isFuzzyMatched(entityType);
    }

}
