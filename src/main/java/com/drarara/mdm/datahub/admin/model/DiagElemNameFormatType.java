/*
 * Four ways to format an element's name: label, name, or both orders.
 */
package com.drarara.mdm.datahub.admin.model;

public enum DiagElemNameFormatType {
    LABEL,
    LABEL_NAME,
    NAME,
    NAME_LABEL,
}
