/*
 * Two automation kinds; an exhaustive when must handle both constants.
 */
package com.drarara.mdm.metamodel.domain_01_008

enum class AutomationType {

    SUBMIT,
    EMAIL
}
