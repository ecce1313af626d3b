/*
 * Contract for buffering parameter records and applying them as JDBC batch updates, with explicit
 * flushing, accumulated timing and closing.
 */
package com.drarara.mdm.datahub.grouping.jdbc

import java.sql.SQLException
import org.springframework.jdbc.core.namedparam.SqlParameterSource

interface IJdbcBatchUpdater : AutoCloseable{

    fun updateAll(records: Iterable<SqlParameterSource>)

    fun update(record: SqlParameterSource)

    fun flush()

    fun totalTimeMillis(): Long

    @Throws(SQLException::class)
    override fun close()
}
