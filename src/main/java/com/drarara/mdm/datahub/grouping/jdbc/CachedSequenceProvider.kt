/*
 * Hands out sequence values one at a time from an in-memory queue, refilling it with one multi-row
 * query when it is empty; the strategy sizes each refill from the total fetched so far.
 */
package com.drarara.mdm.datahub.grouping.jdbc

import com.drarara.commons.sql.meta.DBType
import java.math.BigDecimal
import java.util.LinkedList
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate

class CachedSequenceProvider(
    private val dbType: DBType,
    private val jdbcTemplate: NamedParameterJdbcTemplate,
    val sequenceName: String,
    private val fetchSizeStrategy: FetchSizeStrategy = GrowByFactor()) {

    private val cache = LinkedList<BigDecimal>()
    private var fetchedSoFar : Int = 0

    fun nextValue() : BigDecimal {
        if(cache.isEmpty()) {
            val fetchSize = fetchSizeStrategy.nextFetchSize(fetchedSoFar)
            val newValues = queryMultipleSequenceValues(dbType, jdbcTemplate, sequenceName, fetchSize)
            fetchedSoFar += newValues.size
            cache.addAll(newValues)
        }
        // An empty query result leaves the queue empty, so this throws NoSuchElementException.
        return cache.removeFirst()
    }

}
