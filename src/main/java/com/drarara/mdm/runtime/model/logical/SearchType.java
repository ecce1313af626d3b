package com.drarara.mdm.runtime.model.logical;

/***
 * Represents the types of search available when searching in a {@link BusinessObjectView}.
 */
public enum SearchType {
    /**
     * ADVANCED has no counterpart in SearchFormType.
     */
    ADVANCED,
    BY_FORM,
    CUSTOM_FORM,
    SEMQL,
    TEXT
}
