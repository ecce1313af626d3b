/*
 * Grows the fetch size by incrementFactor once fetched values reach that factor times the current
 * size, capped at max; by default, size 1 until 10 values are fetched, then 10 until 100.
 */
package com.drarara.mdm.datahub.grouping.jdbc

import kotlin.math.min

class GrowByFactor(
    start: Int = 1,
    private val max: Int = 10000,
    private val incrementFactor: Double = 10.0
) : FetchSizeStrategy {
    private var currentFetchSize = start

    override fun nextFetchSize(fetchedSoFar: Int) : Int{
        if (fetchedSoFar >= currentFetchSize*this.incrementFactor && fetchedSoFar <= max) {
            currentFetchSize = min(this.max, (currentFetchSize * incrementFactor).toInt())
        }
        return currentFetchSize
    }

}
