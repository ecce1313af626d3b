/*
 * Wraps an ITableWriter in one export pass: constructing it hands over the table metadata and
 * writes the header at once, export writes each row as an array, and then close writes the footer
 * or discard drops the output.
 */
package com.drarara.mdm.dashboard.runtime.data.query.export

import com.drarara.commons.util.tableexp.ITableWriter
import com.drarara.commons.util.tableexp.TableMetaData

class DataExporter(private val tableWriter: ITableWriter, private val tableMetaData: TableMetaData) {

    init {
        tableWriter.initMetaData(tableMetaData)
        tableWriter.writeHeader()
    }

    fun export(rows: List<List<Any?>>) {
        rows.forEach() { tableWriter.writeRow(it.toTypedArray()) }
    }

    fun close() {
        tableWriter.writeFooter()
    }

    fun discard() {
        tableWriter.discard()
    }

    companion object {
        const val METADATA_FORMAT = "format"
        const val METADATA_DATATYPE = "datatype"
    }
}
