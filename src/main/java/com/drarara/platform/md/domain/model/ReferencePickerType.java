package com.drarara.platform.md.domain.model;

/**
 * the type of picker for a FormField of Reference type
 * 
 */
public enum ReferencePickerType
{
    /**
     * Picker kinds a Reference form field can use, with NONE among them.
     */
    AUTO_COMPLETE,
    COLLECTION,
    NONE
}
