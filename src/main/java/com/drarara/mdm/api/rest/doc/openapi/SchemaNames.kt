/*
 * Holds fixed schema names for shared types, low-level requests, job actions, references and
 * errors, plus builders that derive per-entity or per-query schema names. Each builder returns a
 * generic fallback name when called without an entity or query, so callers can ask for either the
 * generic or the specific schema through the same method.
 */
package com.drarara.mdm.api.rest.doc.openapi

import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.EntityName

/**
 * Names of schemas generated in the OpenAPI specification.
 */
internal class SchemaNames {

    companion object {

        // POJO Schema names

        // Types
        const val POTENTIAL_MATCHES = "PotentialMatches"
        const val RECORD_COUNT = "RecordCount"
        const val PROGRAM_NAME = "ProgramName"
        const val LOAD_DESCRIPTION = "LoadDescription"
        const val JOB_NAME = "JobName"
        const val SUBMIT_AS = "SubmitAs"
        const val VALIDATION = "Validation"
        const val VALIDATION_FOR_CERTIFICATION = "ValidationForCertification"
        const val FAILED_VALIDATION = "FailedValidation"
        const val FAILED_VALIDATION_FOR_CERTIFICATION = "FailedValidationForCertification"
        const val DELETE_OPTIONS = "DeleteOptions"
        const val DELETE_RECORDS = "DeleteRecords"
        const val PERSIST_OPTIONS = "PersistOptions"
        const val PERSIST_RECORDS = "PersistRecords"
        const val MASS_UPDATE_OPTIONS = "MassUpdateOptions"

        // Low-level technical requests
        const val CREATE_LOAD_AND_SUBMIT = "CreateLoadAndSubmit"
        const val PERSIST_DATA = "PersistData"
        const val MASS_UPDATE_DATA = "MassUpdateData"
        const val DELETE_DATA = "DeleteData"
        const val SUBMIT = "Submit"

        // Job statuses
        const val CANCEL = "Cancel"
        const val SUSPEND = "Suspend"
        const val RESUME = "Resume"
        const val KILL = "Kill"

        // Technical references
        const val CREATE_LOAD = "CreateLoad"
        const val STATUS_RECORDS_AND_LOAD = "StatusRecordsAndLoad"
        const val LOAD = "Load"

        // Errors
        const val ERROR_400 = "Error400"
        const val ERROR_404 = "Error404"
        const val ERROR_500 = "Error500"

        /**
         * With nameString() giving "Customer" and a view type whose string form is V, the name is
         * "_Customer_V_". viewType is used only when entityName is set, and a null viewType is
         * printed as null.
         */
        fun entity(entityName: EntityName? = null, viewType: DataAccessViewType? = null)
          = entityName?.let { _ -> "_${entityName.nameString()}_${viewType}_" } ?: "_Entity_"

        fun persistableEntity(entityName: EntityName? = null) = entityName?.let { _ -> "Persistable_${entityName.nameString()}_" } ?: "Persistable_Entity_"

        /**
         * Query "Top" with view type V gives "_TopResult_V_". Without a query the fallback is
         * "_NamedQueryResult_", whatever viewType is.
         */
        fun namedQueryResult(queryName: String? = null, viewType: DataAccessViewType? = null) = queryName?.let { _ -> "_${queryName}Result_${viewType}_" } ?: "_NamedQueryResult_"

        /**
         * Entity "Customer" gives "Certify_Customer_". The response builder below applies the same
         * pattern with a CertifyResponse_ prefix.
         */
        fun certifyRecord(entityName: EntityName? = null) = entityName?.let { _ -> "Certify_${entityName.nameString()}_" } ?: "Certify_Entity_"

        fun certifyRecordResponse(entityName: EntityName? = null) = entityName?.let { _ -> "CertifyResponse_${entityName.nameString()}_" } ?: "CertifyResponse_Entity_"
    }
}
