/*
 * Declares the service contract for loading records into a data location and the immutable result
 * types it returns. The signatures tie the calls together through a LoadId: newLoadId issues one,
 * persistRecords, massUpdateRecords and deleteRecords work under it, and submitLoad turns it into
 * a BatchId or cancelLoad drops it. loadAndSubmitRecords wraps deletes, persists and the
 * submit-or-cancel step into one call. Its LoadAndSubmitResult bundles the delete result, the
 * persist result, the load id and an optional batch id. Secondary constructors accept plain List
 * or Set arguments and copy them into Guava immutable collections, so later changes to the
 * caller's collections do not show up in a result.
 */
package com.drarara.mdm.api.domain.integration

import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import com.google.common.collect.ImmutableSet
import com.drarara.commons.util.collections.MapUtil
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction
import com.drarara.mdm.core.domain.BatchId
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.IntegrationJobName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.dataaccess.DataRowValueTransformer
import com.drarara.mdm.datahub.dataaccess.RecordID
import com.drarara.mdm.datahub.services.load.LoadInformation
import com.drarara.mdm.datahub.services.load.LoadInformationQueryFilter
import com.drarara.mdm.datahub.services.match.PotentialMatch as DatahubPotentialMatch
import com.drarara.mdm.datahub.services.persist.LoadDataRecord
import com.drarara.mdm.datahub.services.persist.LoadDataRecordID
import com.drarara.mdm.runtime.model.common.LogicalDataType
import java.util.Locale

interface ApiDataIntegrationService {
    /**
     * The LoadId returned here is the key that the persist, mass-update, delete, submit and cancel
     * methods take to act on the same load within the given data location.
     */
    fun newLoadId(
        dataLocationName: DataLocationName,
        programName: String,
        loadDescription: String
    ): LoadId

    /**
     * Returns the batch created for the load; loadAndSubmitRecords reports the same kind of id,
     * but as nullable because its load may be cancelled instead.
     */
    fun submitLoad(
        dataLocationName: DataLocationName,
        loadId: LoadId,
        integrationJobName: IntegrationJobName,
        submitter: String
    ): BatchId

    fun cancelLoad(
        dataLocationName: DataLocationName,
        loadId: LoadId
    )

    fun persistRecords(
        dataLocationName: DataLocationName,
        loadId: LoadId,
        dataRecords: List<@JvmSuppressWildcards LoadDataRecord>,
        options: DataIntegrationAction.PersistOptions,
        locale: Locale
    ): PersistRecordsResult

    /**
     * Unlike persistRecords it takes no record list, so what it changes is carried by the options
     * and the load.
     */
    fun massUpdateRecords(
        dataLocationName: DataLocationName,
        loadId: LoadId,
        options: DataIntegrationAction.MassUpdateOptions,
        locale: Locale
    ): PersistRecordsResult

    fun deleteRecords(
        dataLocationName: DataLocationName,
        loadId: LoadId,
        recordsToDelete: List<@JvmSuppressWildcards LoadDataRecordID>,
        options: DataIntegrationAction.DeleteOptions,
        locale: Locale
    ): DeleteRecordsResult

    /**
     * The description is nullable here, while newLoadId requires one; the result is meant to be
     * built with LoadAndSubmitResult.forSubmit or forCancel, depending on whether a batch was
     * created.
     */
    fun loadAndSubmitRecords(
        dataLocationName: DataLocationName,
        programName: String,
        loadDescription: String?,
        integrationJobName: IntegrationJobName,
        submitter: String,
        recordsToDelete: List<@JvmSuppressWildcards LoadDataRecordID>,
        deleteOptions: DataIntegrationAction.DeleteOptions,
        recordsToPersist: List<@JvmSuppressWildcards LoadDataRecord>,
        persistOptions: DataIntegrationAction.PersistOptions,
        locale: Locale
    ): LoadAndSubmitResult

    fun countLoadInformation(
        dataLocationName: DataLocationName,
        queryFilter: LoadInformationQueryFilter
    ): Long

    fun queryLoadInformation(
        dataLocationName: DataLocationName,
        queryFilter: LoadInformationQueryFilter
    ): List<LoadInformation>

    /**
     * Paged form of the query above: offset is a Long while the page size is an Int.
     */
    fun queryLoadInformation(
        dataLocationName: DataLocationName,
        queryFilter: LoadInformationQueryFilter,
        offset: Long, limit: Int
    ): List<LoadInformation>

    /**
     * Status for a whole persist or delete result, separate from any per-record status.
     */
    enum class PersistStatus {
        PERSISTED, PERSIST_CANCELLED
    }

    /**
     * batchId is null exactly when the result comes from forCancel, so callers can test it to tell
     * a submitted load from a cancelled one.
     */
    data class LoadAndSubmitResult(
        val deleteRecordsResult: ApiDataIntegrationService.DeleteRecordsResult,
        val persistRecordsResult: ApiDataIntegrationService.PersistRecordsResult,
        val loadId: LoadId,
        val batchId: BatchId?
    ) {
        companion object {
            @JvmStatic
            fun forSubmit(
                deleteRecordsResult: ApiDataIntegrationService.DeleteRecordsResult,
                persistRecordsResult: ApiDataIntegrationService.PersistRecordsResult,
                loadId: LoadId,
                batchId: BatchId
            ): ApiDataIntegrationService.LoadAndSubmitResult {
                return ApiDataIntegrationService.LoadAndSubmitResult(
                    deleteRecordsResult,
                    persistRecordsResult,
                    loadId,
                    batchId
                )
            }

            /**
             * Same as forSubmit but with no batch, since a cancelled load never reaches
             * submitLoad.
             */
            @JvmStatic
            fun forCancel(
                deleteRecordsResult: ApiDataIntegrationService.DeleteRecordsResult,
                persistRecordsResult: ApiDataIntegrationService.PersistRecordsResult,
                loadId: LoadId
            ): ApiDataIntegrationService.LoadAndSubmitResult {
                return ApiDataIntegrationService.LoadAndSubmitResult(
                    deleteRecordsResult,
                    persistRecordsResult,
                    loadId,
                    null
                )
            }
        }
    }

    data class PersistRecordsResult(
        val persistStatus: ApiDataIntegrationService.PersistStatus,
        val persistedRecords: ImmutableList<ApiDataIntegrationService.PersistRecordsResult.PersistedRecord>
    ) {
        /**
         * Takes any List and copies it with ImmutableList.copyOf; an ImmutableList argument
         * resolves to the primary constructor instead, because that overload is more specific.
         */
        constructor(
            persistStatus: ApiDataIntegrationService.PersistStatus,
            persistedRecords: List<ApiDataIntegrationService.PersistRecordsResult.PersistedRecord>
        ) : this(
            persistStatus,
            ImmutableList.copyOf(persistedRecords)
        )

        /**
         * Keeps the order of persistedRecords, one id per record, duplicates included.
         */
        fun persistedRecordIds(): List<ApiDataIntegrationService.PersistRecordsResult.PersistedRecordId> {
            return this.persistedRecords.map { it.recordId }
        }

        /**
         * The merged status is PERSISTED only if both sides are; for example PERSISTED with
         * PERSIST_CANCELLED gives PERSIST_CANCELLED. Records from this result come first, and the
         * concatenated Kotlin List goes through the copying constructor.
         */
        fun concat(otherResult: ApiDataIntegrationService.PersistRecordsResult): ApiDataIntegrationService.PersistRecordsResult {
            return ApiDataIntegrationService.PersistRecordsResult(
                if (persistStatus == PersistStatus.PERSISTED && otherResult.persistStatus == PersistStatus.PERSISTED)
                    PersistStatus.PERSISTED
                else
                    PersistStatus.PERSIST_CANCELLED,
                this.persistedRecords + otherResult.persistedRecords
            )
        }

        /**
         * The primary constructor is private, so outside code must use the public one below, which
         * copies every collection argument.
         */
        data class PersistedRecord private constructor(
            val recordId: ApiDataIntegrationService.PersistRecordsResult.PersistedRecordId,
            val recordValues: Map<String, Any>,
            val failedValidations: ImmutableSet<ApiDataIntegrationService.PersistRecordsResult.PersistedRecord.FailedValidation>,
            val certificationSteps: ApiDataIntegrationService.PersistRecordsResult.PersistedRecord.CertificationSteps,
            val potentialMatches: ImmutableList<ApiDataIntegrationService.PersistRecordsResult.PersistedRecord.PotentialMatch>
        ) {
            /**
             * recordValues goes through MapUtil.immutableCopy, failedValidations and
             * potentialMatches through Guava copyOf; certificationSteps is kept as passed, and its
             * own collections are not copied.
             */
            constructor(
                recordId: ApiDataIntegrationService.PersistRecordsResult.PersistedRecordId,
                recordValues: Map<String, Any>,
                failedValidations: Set<ApiDataIntegrationService.PersistRecordsResult.PersistedRecord.FailedValidation>,
                certificationSteps: ApiDataIntegrationService.PersistRecordsResult.PersistedRecord.CertificationSteps,
                potentialMatches: List<ApiDataIntegrationService.PersistRecordsResult.PersistedRecord.PotentialMatch>
            ) : this(
                recordId,
                MapUtil.immutableCopy(recordValues),
                ImmutableSet.copyOf(failedValidations),
                certificationSteps,
                ImmutableList.copyOf(potentialMatches)
            )

            /**
             * The entity is taken from the record id rather than stored again on the record.
             */
            fun entityName(): EntityName {
                return recordId.entityName
            }

            data class FailedValidation(
                val validationId: ValidationId,
                val errorMessage: String
            )

            data class CertificationSteps(
                val enrichers: List<String>,
                val validations: Set<ValidationId>,
                val matchRules: Set<String>
            )

            /**
             * recordIdValues must already be an ImmutableMap, whereas recordValues accepts any Map
             * and is not copied here.
             */
            data class PotentialMatch(
                val matchRuleName: String,
                val matchScore: Int,
                val potentialMatchLocation: DatahubPotentialMatch.PotentialMatchLocation,
                val recordIdValues: ImmutableMap<String, Any>,
                val recordValues: Map<String, Any>
            )
        }

        /**
         * Two ids that differ only in how the source value was passed in compare equal once both
         * are built through the public constructor, because both hold the transformed value and a
         * dummy of 0L.
         */
        data class PersistedRecordId private constructor(
            val entityName: EntityName,
            val publisherId: String?,
            val sourceIdValue: Any,
            val sourceIdDataType: LogicalDataType,
            private val dummy: Long // keeps this constructor's signature apart from the public one
        ) {
            /**
             * Normalises sourceIdValue through the shared DataRowValueTransformer; the !! throws
             * NullPointerException if the transformer yields null.
             */
            constructor(
                entityName: EntityName,
                publisherId: String?,
                sourceIdValue: Any,
                sourceIdDataType: LogicalDataType
            ) : this(
                entityName,
                publisherId,
                VALUE_TRANSFORMER.apply(sourceIdValue)!!,
                sourceIdDataType,
                0L
            )

            companion object {
                // One transformer instance is shared by every PersistedRecordId created.
                private val VALUE_TRANSFORMER = DataRowValueTransformer()
            }
        }
    }

    /**
     * Mirrors PersistRecordsResult for deletions, with the same copying constructor, but has no
     * concat.
     */
    data class DeleteRecordsResult(
        val persistStatus: PersistStatus,
        val deletedRecords: ImmutableList<ApiDataIntegrationService.DeleteRecordsResult.DeletedRecord>
    ) {
        constructor(
            persistStatus: ApiDataIntegrationService.PersistStatus,
            deletedRecords: List<ApiDataIntegrationService.DeleteRecordsResult.DeletedRecord>
        ) : this(persistStatus, ImmutableList.copyOf(deletedRecords))

        /**
         * Each deleted or rejected record carries its own status, so one result can mix outcomes
         * under a single result-level PersistStatus.
         */
        data class DeletedRecord(
            val status: DeleteRecordStatus,
            val entityName: EntityName,
            val recordID: RecordID
        ) {
            enum class DeleteRecordStatus {
                DELETABLE,
                PERMISSION_DENIED,
                CHILD_RESTRICTION,
                RECORD_NOT_FOUND,
                OTHER_ERROR
            }
        }
    }
}
