/*
 * Declares the two automation kinds, SUBMIT and EMAIL, as enum constants.
 */
package com.drarara.mdm.metamodel.domain_01_009

enum class AutomationType {
    SUBMIT,
    EMAIL,
}
