package com.drarara.platform.md.domain.model;

/**
 * Layout type defines how to use the columns. The possibilities are one, two, three and four columns.
 * 
 */
public enum OldLayoutType {
    /**
     * Declaration order fixes ordinal(); ONE_COLUMN comes last.
     */
    NLAYOUT_2_COLS,
    NLAYOUT_3_COLS,
    NLAYOUT_4_COLS,
    ONE_COLUMN,
}
