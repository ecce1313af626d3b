/*
 * Kind of value an EmailCustomParameter supplies, stored in its parameterType field.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

public enum EmailCustomParameterType {
    CURRENT_DATASET_AS_CHIPS,
    SEMQL;
}
