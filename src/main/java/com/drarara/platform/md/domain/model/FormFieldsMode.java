/*
 * Lists three form-field modes as plain constants with no attached behavior.
 */
package com.drarara.platform.md.domain.model;

public enum FormFieldsMode
{
    AUTO,
    FORCE_BROWSING,
    FORCE_READ_ONLY,
    ;
}
