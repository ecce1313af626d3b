/*
 * Names the three subtotal modes that a subtotal setting can take.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass.commons

enum class SubTotalType {
    AUTO,
    NONE,
    CUSTOM
}
