/*
 * Holds the JSON outcome of a persist, mass-update or delete request, with summaries and record
 * details keyed by entity name. Callers build it through the companion factories. Those factories
 * all route into forAnyOperation, which copies each supplied map into an immutable map and leaves
 * the others null. Each operation-specific factory fills only its own summary and record maps, so
 * Jackson's inclusion rules drop the sections of the other two operations from the output.
 */
package com.drarara.mdm.api.rest.data.integration.results

import com.fasterxml.jackson.annotation.JsonInclude
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService
import com.drarara.mdm.api.domain.query.RecordData
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.ValidationId

/**
 * Null summary maps are left out of the JSON by NON_NULL. The record maps use NON_EMPTY, which
 * also drops an empty map, so an empty records map and a null one serialize the same way.
 */
data class PersistResult(
    val status: ApiDataIntegrationService.PersistStatus,
    val load: LoadInfo,
    @JsonInclude(JsonInclude.Include.NON_NULL) val persistSummary: ImmutableMap<EntityName, PersistSummary>? = null,
    @JsonInclude(JsonInclude.Include.NON_NULL) val massUpdateSummary: ImmutableMap<EntityName, MassUpdateSummary>? = null,
    @JsonInclude(JsonInclude.Include.NON_NULL) val deleteSummary: ImmutableMap<EntityName, DeleteSummary>? = null,
    @JsonInclude(JsonInclude.Include.NON_EMPTY) val records: ImmutableMap<EntityName, List<Record>>? = null,
    @JsonInclude(JsonInclude.Include.NON_EMPTY) val massUpdateRecords: ImmutableMap<EntityName, List<Record>>? = null,
    @JsonInclude(JsonInclude.Include.NON_EMPTY) val deleteRecords: ImmutableMap<EntityName, List<DeletedRecord>>? = null
) {
    data class PersistSummary(
        val recordsPersisted: Long,
        val recordsWithFailedValidations: Long,
        val recordsWithPotentialMatches: Long
    )

    data class MassUpdateSummary(
        val recordsUpdated: Long,
        val recordsWithFailedValidations: Long,
        val recordsWithPotentialMatches: Long
    )

    data class DeleteSummary(
        val recordsDeleted: Long,
        val recordsNotDeleted: Long
    )

    /**
     * Per-record detail for a persist or mass update: the stored values, the validations that
     * failed, the certification steps applied and any potential matches found.
     */
    data class Record(
        val entityName: EntityName,
        val recordValues: RecordData,
        val failedValidations: ImmutableList<com.drarara.mdm.api.rest.data.integration.results.Validation>,
        val certificationSteps: CertificationSteps,
        val potentialMatches: ImmutableList<RecordMatch>
    ) {
        /**
         * Validations is a set of data-class values, so two entries with the same constraint type
         * and name collapse into one. Enrichers is a list and keeps both order and duplicates.
         */
        data class CertificationSteps(
            val enrichers: List<String>,
            val validations: Set<Validation>,
            val matchRules: Set<String>
        ) {
            data class Validation(val validationType: ValidationId.ConstraintType, val validationName: String)
        }

        /**
         * The matched record is identified by its location and a map of id field names to values.
         * Its data is returned alongside so the caller needs no second lookup.
         */
        data class RecordMatch(
            val matchRuleName: String,
            val matchScore: Int,
            val matchedRecordLocation: DataAccessViewType,
            val matchedRecordId: ImmutableMap<String, Any>,
            val matchedRecordData: RecordData
        )
    }

    /**
     * One outcome per record in a delete request, carrying the status reported by the service for
     * that record id.
     */
    data class DeletedRecord(
        val entityName: EntityName,
        val recordId: ImmutableMap<String, Any>,
        val status: ApiDataIntegrationService.DeleteRecordsResult.DeletedRecord.DeleteRecordStatus
    )

    companion object {
        /**
         * Each non-null map becomes an ImmutableMap copy, which keeps the source's iteration order
         * and throws on null keys or values. A null argument stays null, so that section is
         * omitted from the JSON.
         */
        @JvmStatic
        fun forAnyOperation(
            status: ApiDataIntegrationService.PersistStatus,
            load: LoadInfo,
            persistSummary: Map<EntityName, PersistSummary>? = null,
            massUpdateSummary: Map<EntityName, MassUpdateSummary>? = null,
            deleteSummary: Map<EntityName, DeleteSummary>? = null,
            records: Map<EntityName, List<Record>>? = null,
            massUpdateRecords: Map<EntityName, List<Record>>? = null,
            deleteRecords: Map<EntityName, List<DeletedRecord>>? = null
        ): PersistResult = PersistResult(
            status,
            load,
            persistSummary?.run { ImmutableMap.copyOf(this) },
            massUpdateSummary?.run { ImmutableMap.copyOf(this) },
            deleteSummary?.run { ImmutableMap.copyOf(this) },
            records?.run { ImmutableMap.copyOf(this) },
            massUpdateRecords?.run { ImmutableMap.copyOf(this) },
            deleteRecords?.run { ImmutableMap.copyOf(this) }
        )

        /**
         * Passes null for the mass-update and delete slots, so only the persist sections can
         * appear in the result.
         */
        @JvmStatic
        fun forPersistOperation(
            status: ApiDataIntegrationService.PersistStatus,
            load: LoadInfo,
            persistSummary: Map<EntityName, PersistSummary>?,
            records: Map<EntityName, List<Record>>?
        ): PersistResult = forAnyOperation(status, load, persistSummary, null, null, records, null, null)

        /**
         * Passes null for the persist and delete slots, leaving only the mass-update sections.
         */
        @JvmStatic
        fun forMassUpdateOperation(
            status: ApiDataIntegrationService.PersistStatus,
            load: LoadInfo,
            massUpdateSummary: Map<EntityName, MassUpdateSummary>?,
            massUpdateRecords: Map<EntityName, List<Record>>?
        ): PersistResult = forAnyOperation(status, load, null, massUpdateSummary, null, null, massUpdateRecords, null)

        /**
         * Passes null for the persist and mass-update slots, leaving only the delete summary and
         * deleted records.
         */
        @JvmStatic
        fun forDeleteOperation(
            status: ApiDataIntegrationService.PersistStatus,
            load: LoadInfo,
            deleteSummary: Map<EntityName, DeleteSummary>?,
            deleteRecords: Map<EntityName, List<DeletedRecord>>?
        ): PersistResult = forAnyOperation(status, load, null, null, deleteSummary, null, null, deleteRecords)
    }
}
