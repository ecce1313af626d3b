/*
 * Reads a JDBC ResultSet as a sequence of runs of adjacent rows that share a key, mapping each row
 * once through a key mapper and a value mapper. nextGroup moves the cursor through
 * consumeNextResultSetRow and keeps one row of look-ahead in nextGroupRow. Rows must therefore
 * arrive ordered or clustered by key, because equal keys that are not adjacent produce separate
 * groups.
 */
package com.drarara.mdm.datahub.grouping.jdbc

import java.sql.ResultSet
import org.springframework.jdbc.core.RowMapper

/**
 * Groups row belonging to the same group in groups of values
 * e.g. the following table
 * usr | tel
 * user1 | 0123
 * user1 | 1234
 * user1 | 2345
 * user2 | 3456
 * user2 | 4567
 * will lead to
 * ("user1", [ "0123", "1234", "2345"") followed by ("user2, [ "3456", "4567")
 */
class RowGroupReader<K, R>(
    private val rs: ResultSet,
    private val groupKeyMapper: RowMapper<K>,
    private val rowMapper: RowMapper<R>
) {
    data class RowGroup<K, R>(val groupKey: K, val values: List<R>)

    private var resultSetExhausted = false
    private var rowIndex = 0
    /**
     * Holds the first row of the next group, read while ending the previous one, so that nextGroup
     * can start from it without calling rs.next() again.
     */
    var nextGroupRow: Pair<K, R>? = null

    /**
     * Returns null only when no row is buffered and the cursor is exhausted; any group it returns
     * has at least one value. Keys are compared with !=, which uses equals.
     */
    fun nextGroup(): RowGroup<K, R>? {
        val pair = if (nextGroupRow != null) {
            val nextGroupRowToReturn = nextGroupRow!!
            nextGroupRow = null
            nextGroupRowToReturn
        } else {
            consumeNextResultSetRow()
        } ?: return null

        val (groupKey, firstRowForGroup) = pair
        val rows = mutableListOf(firstRowForGroup)

        var groupEnd = false
        while (!groupEnd) {
            val nextRow = consumeNextResultSetRow()

            when {
                nextRow == null -> {
                    groupEnd = true
                }
                nextRow.first != groupKey -> { // new group found : will be returned on next call
                    groupEnd = true
                    nextGroupRow = nextRow
                }
                else -> {
                    rows.add(nextRow.second)
                }
            }
        }
        return RowGroup(groupKey, rows)
    }

    /**
     * Once rs.next() returns false, the flag stops any further next() calls on the ResultSet.
     * rowIndex counts mapped rows and passes the same number to both mappers.
     */
    private fun consumeNextResultSetRow(): Pair<K, R>? {
        return if (!resultSetExhausted) {
            if (!rs.next()) {
                resultSetExhausted = true
                null
            } else {
                val pair = groupKeyMapper.mapRow(rs, rowIndex)!! to rowMapper.mapRow(rs, rowIndex)!!
                rowIndex += 1
                pair
            }
        } else {
            null
        }
    }
}
