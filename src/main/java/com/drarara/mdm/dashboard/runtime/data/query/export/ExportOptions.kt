package com.drarara.mdm.dashboard.runtime.data.query.export

import java.util.Locale

/**
 * Provides the options needed to perform the export of data
 *
 * @param format the export format
 * @param locale the user locale, which determines the content of data
 * @param creator the user who performed the export
 * @param title the title of the document
 *
 */
data class ExportOptions(
    val format: ExportFormat,
    val locale: Locale,
    val creator: String,
    val title: String,
    val dateFormat: String,
    val dateTimeFormat: String,
    val decimalSeparator: String
)
