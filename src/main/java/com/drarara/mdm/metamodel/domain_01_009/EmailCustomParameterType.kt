/*
 * Declares two custom email parameter kinds: SEMQL and CURRENT_DATASET_AS_CHIPS.
 */
package com.drarara.mdm.metamodel.domain_01_009

enum class EmailCustomParameterType {
    SEMQL,
    CURRENT_DATASET_AS_CHIPS,
}
