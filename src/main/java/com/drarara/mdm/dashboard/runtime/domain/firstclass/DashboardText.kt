/*
 * Describes a dashboard text element by name; its type defaults to TEXT.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass

data class DashboardText(override val name: String,
                         override val type: DashboardElement.Type = DashboardElement.Type.TEXT
                           ) : DashboardElement
