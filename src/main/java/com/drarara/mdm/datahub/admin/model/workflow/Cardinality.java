/*
 * Record count mode held in DataAuthoringRootEntityDefinition's cardinality field.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

public enum Cardinality {
    MULTI_RECORD, SINGLE_RECORD;
}
