/*
 * Collects cell values in memory by row and column, then writes them to the wrapped POI sheet in
 * one pass. setCell only records values, so nothing reaches the sheet until flush runs.
 */
package com.drarara.mdm.dataui.domain.dataexport.impl

import java.util.Calendar
import java.util.Date
import org.apache.poi.ss.usermodel.RichTextString
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet

/**
 * A sheet wrapper that buffers the cell insertion before flushing them when the rows are inserted, thus allowing to
 * insert the cells in whatever order we wish.
 */
internal class CellBufferedSheet(private val sheet: Sheet) {
    /**
     * Maps row index to column index to value. Setting the same coordinates again replaces the
     * earlier value.
     */
    private val cells = mutableMapOf<Int, MutableMap<Int, Any?>>()

    fun <T> setCell(rowIndex: Int, colIndex: Int, value: T?) {
        cells.computeIfAbsent(rowIndex) { mutableMapOf() }[colIndex] = value
    }

    fun flush() {
        // Rows are created in the order their index was first set, which is the insertion order of
        // mutableMapOf, not sorted order.
        cells.keys.forEach { rowIndex ->
            val row = sheet.createRow(rowIndex)
            // Only the types listed below are written. An Int, Long or any other type throws, so
            // numbers must be passed as Double.
            cells[rowIndex]!!.keys.forEach { colIndex ->
                when (val data = cells[rowIndex]!!.get(colIndex)) {
                    is Double -> row.createCell(colIndex).setCellValue(data)
                    is Boolean -> row.createCell(colIndex).setCellValue(data)
                    is Calendar -> row.createCell(colIndex).setCellValue(data)
                    is String -> row.createCell(colIndex).setCellValue(data)
                    is Date -> row.createCell(colIndex).setCellValue(data)
                    is RichTextString -> row.createCell(colIndex).setCellValue(data)
                    // The cast picks the String overload for a null, and the cell is still
                    // created.
                    null -> row.createCell(colIndex).setCellValue(data as String?)
                    else -> throw UnsupportedOperationException("${data::class.java}: unsupported data type")
                }
            }

        }

    }
}
