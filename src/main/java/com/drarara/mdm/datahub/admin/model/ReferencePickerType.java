package com.drarara.mdm.datahub.admin.model;

/**
 * NONE is the default used by ReferenceFormFieldConfig.
 */
public enum ReferencePickerType {
    AUTO_COMPLETE,
    COLLECTION,
    NONE
}
