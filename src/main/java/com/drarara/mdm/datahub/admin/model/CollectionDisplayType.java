package com.drarara.mdm.datahub.admin.model;

/**
 * Type d'affichage d'une collection
 */
public enum CollectionDisplayType {
    /**
     * CollectionStep and its many-to-many table both default to TABLE.
     */
    GRID,
    LIST,
    TABLE
}
