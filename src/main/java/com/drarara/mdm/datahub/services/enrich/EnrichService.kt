/*
 * Defines how enrichers run on data: over a loaded external data set, over authoring data, or over
 * one in-memory DataMap. Enrichers chooses what runs: All, the JobPreConso object, or a named set.
 * Each result lists the enrichers that ran and the attribute names they enriched. The DataMap
 * variant also returns the enriched map.
 */
package com.drarara.mdm.datahub.services.enrich

import com.google.common.collect.ImmutableSet
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.core.domain.SourceDataType
import com.drarara.mdm.datahub.dataaccess.DataMap
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition

interface EnrichService {

    fun enrichExternalData(dataLocationName: DataLocationName,
                           loadId: LoadId,
                           entityName: EntityName,
                           queryCondition: QueryCondition?,
                           enrichers: Enrichers): EnrichResult


    fun enrichAuthoringData(dataLocationName: DataLocationName,
                            loadId: LoadId,
                            entityName: EntityName,
                            queryCondition: QueryCondition?,
                            enrichers: Enrichers): EnrichResult

    fun enrichDataMap(
            dataLocationName: DataLocationName,
            entityName: EntityName,
            sourceDataType: SourceDataType,
            inputData: DataMap,
            enrichers: Enrichers): EnrichDataMapResult

    /**
     * The message lists only the unknown names. knownEnricherNames is kept on the exception for
     * callers but is not in the text.
     */
    class UnknownEnrichersException(val enricherNames: Set<String>, val knownEnricherNames: Set<String>):
            RuntimeException("Unknown enricher(s): ${enricherNames.joinToString(", ")}")

    sealed class Enrichers {
        object All : Enrichers()
        object JobPreConso: Enrichers()
        data class EnricherSet(val enricherSet: ImmutableSet<String>) : Enrichers() {
            /**
             * Copies the caller's set into an ImmutableSet, so later changes to that set do not
             * alter this value. Data-class equality compares the set contents.
             */
            constructor(enricherNames: Set<String>) : this(ImmutableSet.copyOf(enricherNames))
        }

        /**
         * True only for an EnricherSet with no names. All and JobPreConso return false, which
         * separates an explicit empty choice from the other selections.
         */
        fun isExplicitlyEmpty(): Boolean {
            return this is EnricherSet && this.enricherSet.isEmpty()
        }
    }

    data class EnrichResult(val executedEnrichers: List<String>, val enrichedAttributeNames: ImmutableSet<String>)

    /**
     * Unlike EnrichResult, enrichedAttributeNames here is typed as a plain Set, not an
     * ImmutableSet.
     */
    data class EnrichDataMapResult(val enrichedData: DataMap, val executedEnrichers: List<String>, val enrichedAttributeNames: Set<String>)
}
