/*
 * Buffers parameter records and sends them with batchUpdate whenever the buffer reaches
 * batchUpdateSize or flush is called; callers must flush after the last record, since close does
 * nothing. Each flush runs in a new transaction when a transaction manager is given, and a stop
 * watch sums the time spent in batch calls.
 */
package com.drarara.mdm.datahub.grouping.jdbc

import com.drarara.commons.util.lang.executeWith
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import org.springframework.jdbc.core.namedparam.SqlParameterSource
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.TransactionDefinition
import org.springframework.transaction.support.DefaultTransactionDefinition
import org.springframework.transaction.support.TransactionTemplate
import org.springframework.util.StopWatch

/**
 * Jdbc Batch Updater allowing to apply parameter records in batches, optionally within a transaction.
 */
class JdbcBatchUpdater(
    val jdbcTemplate: NamedParameterJdbcTemplate,
    val batchUpdateSize: Int,
    val sql: String,
    val txManager: PlatformTransactionManager?
) : IJdbcBatchUpdater {

    var recordsList = mutableListOf<SqlParameterSource>()
    val stopWatch = StopWatch().apply {
        setKeepTaskList(false)
    }

    override fun updateAll(records: Iterable<SqlParameterSource>) {
        records.forEach {
            update(it)
        }
    }

    override fun update(record: SqlParameterSource) {
        recordsList.add(record)
        if (recordsList.size >= batchUpdateSize) {
            flush()
        }
    }

    override fun flush() {
        if (txManager != null) {
            // REQUIRES_NEW commits each batch on its own, independent of any transaction the
            // caller has open.
            TransactionTemplate(txManager, DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW)).executeWith {
                doFlush()
            }
        } else {
            doFlush()
        }
    }

    private fun doFlush() {
        if (!recordsList.isEmpty()) {
            stopWatch.start()
            try {
                jdbcTemplate.batchUpdate(
                    sql,
                    recordsList.toTypedArray()
                )
            } finally {
                stopWatch.stop()
            }
            // Cleared only after success, so a failed batch stays buffered and would be sent again
            // by a later flush.
            recordsList.clear()
        }
    }

    override fun close() {
    }

    override fun totalTimeMillis(): Long {
        return stopWatch.totalTimeMillis
    }
}
