/*
 * Seven constraint kinds as plain enum values, with no fields or methods.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

public enum ConstraintType {
    FOREIGN,
    PLUGIN,
    CHECK,
    MANDATORY,
    LOV,
    UNIQUE,
    DETECT_DUPS;
}
