/*
 * Custom email parameters come either from SEMQL or the current dataset as chips.
 */
package com.drarara.mdm.metamodel.domain

enum class EmailCustomParameterType {
    SEMQL, CURRENT_DATASET_AS_CHIPS
}
