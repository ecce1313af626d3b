/*
 * Enumerates automation types, with SUBMIT as the only declared constant.
 */
package com.drarara.mdm.metamodel.domain_01_007

enum class AutomationType {
    SUBMIT
}
