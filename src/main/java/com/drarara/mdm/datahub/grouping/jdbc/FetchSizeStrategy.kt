/*
 * Decides how many sequence values to request in the next refill.
 */
package com.drarara.mdm.datahub.grouping.jdbc

interface FetchSizeStrategy {
    fun nextFetchSize(fetchedSoFar: Int): Int
}
