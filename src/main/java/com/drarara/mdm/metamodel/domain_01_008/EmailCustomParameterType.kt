/*
 * Custom email parameter kinds: a SemQL expression or current dataset chips.
 */
package com.drarara.mdm.metamodel.domain_01_008

enum class EmailCustomParameterType {

    SEMQL,
    CURRENT_DATASET_AS_CHIPS
}
