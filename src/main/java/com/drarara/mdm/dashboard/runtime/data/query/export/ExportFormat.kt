/*
 * Lists the supported export formats, each with its file extension without a dot.
 */
package com.drarara.mdm.dashboard.runtime.data.query.export

enum class ExportFormat(val extension: String) {
    CSV("csv"),
    XLSX("xlsx")
}
