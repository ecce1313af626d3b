/*
 * Lists two custom email parameter types: SEMQL or CURRENT_DATASET_AS_CHIPS.
 */
package com.drarara.mdm.metamodel.domain_01_012

enum class EmailCustomParameterType {
    SEMQL,
    CURRENT_DATASET_AS_CHIPS
}
