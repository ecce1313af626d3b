/*
 * Two constants naming the kinds of custom email parameter.
 */
package com.drarara.mdm.metamodel.domain_01_011

enum class EmailCustomParameterType {
    SEMQL,
    CURRENT_DATASET_AS_CHIPS
}
