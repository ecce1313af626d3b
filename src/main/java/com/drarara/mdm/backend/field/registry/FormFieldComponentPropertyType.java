/*
 * Closed set of data types that a form field component property may accept.
 */
package com.drarara.mdm.backend.field.registry;

public enum FormFieldComponentPropertyType {
    BOOLEAN,
    STRING,
    NUMBER,
    BINARY,
    LONG_TEXT,
    LOV,
    LOV_MULTI,
    DATE,
    TIMESTAMP,
    UUID,
    REFERENCE,
    DISPLAY_CARD,
    MARKDOWN,
    COLOR,
    COMPONENT_ENUM,
    IMAGE_URL;
}
