/*
 * Turns a map from slicer name to attribute queries into a map from slicer name to the union of
 * the values those queries return. Queries are deduplicated across all slicers by data-class
 * equality, so a query shared by several slicers runs once. The queries run either one after
 * another or on a dedicated ForkJoinPool. Results are keyed by query, then each slicer's entry is
 * rebuilt by merging its queries' value sets.
 */
package com.drarara.mdm.dashboard.runtime.data.slicer

import com.drarara.commons.util.lang.SystemProperties
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool
import java.util.function.Supplier
import java.util.stream.Collectors
import kotlin.math.min

class DefaultSlicerDataProvider(
        private val attributeValuesQueryExecutor: AttributeValuesQueryExecutor
) : SlicerDataProvider {
    val logger : Logger = LoggerFactory.getLogger(DefaultSlicerDataProvider::class.java)
    /**
     * Returns a map of (slicerName, set(slicerValues)
     */
    override fun querySlicersData(slicerQueries : Map<String, Set<AttributeDistinctValuesQuery>>): Map<String, Set<Any>> {


    val allAttributeDistinctValueQueries : Set<AttributeDistinctValuesQuery> = slicerQueries.values.flatten().toSet()
    val queryResultsPairs = fun (query:AttributeDistinctValuesQuery) : Pair<AttributeDistinctValuesQuery, Set<Any>> {
        return query to attributeValuesQueryExecutor.queryAttributeValues(query)
    }

        // If the property is unset and there are 5 queries, min(3,5) gives 3 workers. One query
        // gives 1 and no queries give 0, and both of those take the sequential branch.
        val parallelQueryCount = min(SystemProperties.intProp("com.drarara.xdm.dashboards.data.slicer.maxParallelQueriesPerDashboard", 3), allAttributeDistinctValueQueries.size)
    logger.debug("parallelQueryCount {}", parallelQueryCount)
    val queryValuePairs  : List<Pair<AttributeDistinctValuesQuery, Set<Any>>> = if (parallelQueryCount > 1){
        logger.debug("using ForkJoinPool")
        // A parallel stream started from a task in this pool runs its work in this pool, so at
        // most parallelQueryCount queries run at once.
        val forkJoinPool = ForkJoinPool(parallelQueryCount)
        //fetch attribute distinct values in parallel
        val computeResult = Supplier {
            allAttributeDistinctValueQueries.
                    stream().
                    parallel().
                    map { queryResultsPairs(it) }.
                    collect(Collectors.toList())
        }
        // get() blocks until every query finishes. A failure in any query is rethrown wrapped in
        // an ExecutionException.
        CompletableFuture.supplyAsync(computeResult, forkJoinPool).get()
    } else {
        allAttributeDistinctValueQueries.map { it -> queryResultsPairs(it) }
    }

    val attributeValuesPerQuery  = queryValuePairs.toMap() as Map<AttributeDistinctValuesQuery, Set<Any>>

        //now, we have to regroup attributes by slicer
    val result = slicerQueries.entries.
            map { pair ->
                val slicerName = pair.key
                val attributesQueries = pair.value
                // requireNotNull holds because every query of every slicer was run above. Values
                // returned by several of one slicer's queries appear once.
                val v : Set<Any> = attributesQueries.flatMap { query -> requireNotNull(attributeValuesPerQuery[query]).asIterable() }.toSet()
                slicerName to v
            }.toMap()

        return result
    }
}
