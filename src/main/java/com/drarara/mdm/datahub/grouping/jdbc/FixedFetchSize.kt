package com.drarara.mdm.datahub.grouping.jdbc

/**
 * Fetch size strategy that always returns the same fixed fetch size.
 */
class FixedFetchSize(private val fetchSize: Int) : FetchSizeStrategy {
    /**
     * Ignores fetchedSoFar; returns the constructor value unchecked, even zero or negative.
     */
    override fun nextFetchSize(fetchedSoFar: Int): Int {
        return fetchSize
    }
}
