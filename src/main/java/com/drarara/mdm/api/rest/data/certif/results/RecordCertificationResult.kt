package com.drarara.mdm.api.rest.data.certif.results

import com.fasterxml.jackson.annotation.JsonInclude
import com.drarara.mdm.api.domain.query.RecordData
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.ValidationId

/**
 * Certification result of a record
 *
 * @param enrichedRecord the data of the record after enrichments, or null
 * @param failedValidations List of validations that failed
 * @param certificationSteps Information on the certification steps performed for the record
 * @param potentialMatches results of potential matches, or null
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class RecordCertificationResult(
    val enrichedRecord: RecordData?,
    val failedValidations: List<FailedValidation>,
    val certificationSteps: CertificationSteps,
    val potentialMatches: List<MatchedRecord>?
) {

    /**
     * Contains information on a record constraint that has failed
     *
     * @param validationType the type of the failed constraint
     * @param validationName the name of the failed validation
     * @param validationErrorMessage the error message associated with the validation
     */
    data class FailedValidation(
        val validationType: ValidationId.ConstraintType,
        val validationName: String,
        val validationErrorMessage: String?)


    /**
     * Contains the steps performed by the certification for a record.
     * It includes the specific enrichers and validations that were executed, as well as the matching rules
     *
     * @param enrichers the list of data enrichers executed
     * @param validations Set of validations executed
     * @param matchRules Set of match rules executed
     */
    data class CertificationSteps(
        val enrichers: List<String>,
        val validations: Set<Validation>,
        val matchRules: Set<String>
    ) {
        /**
         * Describe a validation performed by the certification for a record
         *
         * @property validationType The type of validation
         * @property validationName The name of the validation
         */
        data class Validation(
            val validationType: ValidationId.ConstraintType,
            val validationName: String
        )
    }

    /**
     * Contains information on a matched duplicate for a record when certifying it
     *
     * @param matchRuleName Name of the match rule that produced the match
     * @param matchScore The score of the match
     * @param matchedRecordLocation The type of data location where the duplicate has been found
     * @param matchedRecordId The ids of the duplicate
     * @param matchedRecordData The data of the matched duplicate
     */
    data class MatchedRecord(
        val matchRuleName: String,
        val matchScore: Int,
        val matchedRecordLocation: DataAccessViewType,
        val matchedRecordId: Map<String, Any?>,
        val matchedRecordData: RecordData)
}
