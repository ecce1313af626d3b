/*
 * Holds one user's saved drilldown table state (sort order, visible columns, column widths) plus
 * export format and limits, serialized whole as JSON.
 */
package com.drarara.mdm.dashboard.runtime.domain.prefs.drilldown

import com.drarara.mdm.dashboard.runtime.data.query.export.ExportFormat
import com.drarara.mdm.dashboard.runtime.domain.prefs.Preferences
import com.drarara.mdm.dashboard.runtime.domain.query.ColumnSort

data class DrilldownPreferences (
        val sort : List<ColumnSort>,
        val displayedColumns: List<String>,
        val columnSizes : Map<String, Int>,
        val exportFormat : ExportFormat = ExportFormat.CSV,
        val csvExportLimit: Int = 0,
        val xlsxExportLimit: Int = 0
) : Preferences{

    companion object {
        /**
         * Empty sort, columns and sizes with CSV format and zero limits; returned when no saved
         * state exists.
         */
        val NONE = DrilldownPreferences(emptyList(), emptyList(), emptyMap())
    }
}
