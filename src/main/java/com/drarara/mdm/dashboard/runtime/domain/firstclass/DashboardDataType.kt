/*
 * Enumerates the four kinds of value that dashboard data is typed as.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass

enum class DashboardDataType {
    TEXT, NUMBER, DATETIME, DATE
}
