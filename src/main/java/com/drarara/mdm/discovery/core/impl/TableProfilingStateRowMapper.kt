/*
 * Maps one profiling-state result row to a TableProfilingState, turning SQL NULL in the numeric
 * columns into Kotlin null. It also offers a shared state with status NONE for tables that have no
 * profiling row.
 */
package com.drarara.mdm.discovery.core.impl

import com.drarara.mdm.discovery.core.profiling.ProfilingService.TableProfilingState
import com.drarara.mdm.discovery.core.profiling.ProfilingService.TableProfilingState.TableProfilingStatus
import org.springframework.jdbc.core.RowMapper
import java.sql.ResultSet

internal class TableProfilingStateRowMapper : RowMapper<TableProfilingState> {

    override fun mapRow(rs: ResultSet, rowNum: Int): TableProfilingState {
        // getInt returns 0 for SQL NULL, so wasNull tells a missing progress or row count apart
        // from a real zero.
        var progress: Int? = rs.getInt("PROGRESS"); if (rs.wasNull()) progress = null
        var rowCount: Int? = rs.getInt("ROW_COUNT"); if (rs.wasNull()) rowCount = null
        // STATUS must exactly match a TableProfilingStatus constant name, or valueOf throws
        // IllegalArgumentException.
        val status: String = rs.getString("STATUS")
        return TableProfilingState(
            rs.getTimestamp("LAST_EXEC_DATE"),
            rowCount,
            TableProfilingStatus.valueOf(status),
            progress,
            rs.getString("ERROR_MESSAGE")
        )
    }

    companion object {

        @JvmField
        val NO_PROFILING = TableProfilingState(null, null, TableProfilingStatus.NONE, null, null)
    }
}
