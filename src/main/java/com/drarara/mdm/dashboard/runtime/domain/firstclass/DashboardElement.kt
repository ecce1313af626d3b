/*
 * Sealed, so implementing classes must share this package and module; each carries a name and a
 * Type tag.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass

sealed interface DashboardElement {
    val name: String
    val type: Type

    enum class Type {
        CHART,
        SLICER,
        TEXT
    }
}
