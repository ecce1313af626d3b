package com.drarara.mdm.api.rest.doc.openapi

import com.drarara.mdm.api.domain.query.QueryExpressionSet
import com.drarara.mdm.api.infra.DataModelService
import com.drarara.mdm.api.rest.doc.ApiDocInfoProvider
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.services.validate.ValidateService

/**
 * Each builder reads its text from StringProperties under keys of the form
 * "schemas.<Schema>.<property>.description" or ".example". A description value that is not a
 * String fails the "as String?" cast at run time.
 */
class OpenApiSchemasProvider(
        private val evaluator: PropertyEvaluator,
        private val infoProvider: ApiDocInfoProvider,
        private val metadataProvider: OpenApiMetadataProvider,
        private val dataModelService: DataModelService,
        private val templated: Boolean
) {

    companion object {
        private const val DATE_ISO_8601 = "YYYY-MM-DDThh:mm:ss:sssZ"
        private const val UUID = "cdd01090-5abb-4ebd-9c4e-366e4f3458ff"
        private const val GENERIC_ENTITY_NAME = "<EntityName>"
        private const val GENERIC_ATTRIBUTE_NAME = "<AttributeName>"
        /**
         * Passed positionally to SchemaDefinition in certifyRecord's map-value schema, so which
         * field it fills depends on the constructor's parameter order. Reordering those parameters
         * would silently move this value.
         */
        private const val GENERIC_EXPRESSION = "<Expression>"
    }

    /**
     * The request schema requires only "record"; "options" and all its properties may be left out.
     * Descriptions here go through evaluate(entityName), unlike the simpler schemas below. The
     * base-expression enum is read from QueryExpressionSet.BaseExpressionSet, so adding or
     * renaming a constant changes the documented values with no edit here.
     * "ValidationForCertification" is a reference by name, so it must match the name under which
     * that schema is registered, or the reference points at nothing.
     */
    fun certifyRecord(wording: StringProperties, dataLocationName: DataLocationName?, entityName: EntityName?): OpenApiDocumentV3.SchemaDefinition {
        return OpenApiDocumentV3.SchemaDefinition(
                type = "object",
                description = (wording["schemas.CertifyRecord.description"] as String?).evaluate(entityName),
                required = listOf("record"),
                properties = mapOf(
                        "options" to OpenApiDocumentV3.SchemaDefinition(
                                type = "object",
                                description = (wording["schemas.CertifyRecord.options.description"] as String?).evaluate(entityName),
                                properties = mapOf(
                                        "enrichers" to enrichersRequestSchema(wording, "schemas.CertifyRecord.options.enrichers", dataLocationName, entityName),
                                        "returnEnrichedRecord" to OpenApiDocumentV3.SchemaDefinition(
                                                type = "boolean",
                                                description = (wording["schemas.CertifyRecord.options.returnEnrichedRecord.description"] as String?).evaluate(entityName)
                                        ),
                                        "validations" to validationsRequestSchema(wording, "schemas.CertifyRecord.options.validations", entityName, "ValidationForCertification"),
                                        "queryPotentialMatchesRules" to matchRulesRequestSchema(wording, "schemas.CertifyRecord.options.queryPotentialMatchesRules", dataLocationName, entityName),
                                        "queryPotentialMatchesHighestScoreOnly" to OpenApiDocumentV3.SchemaDefinition(
                                                type = "boolean",
                                                description = (wording["schemas.CertifyRecord.options.queryPotentialMatchesHighestScoreOnly.description"] as String?).evaluate(entityName)
                                        ),
                                        "queryPotentialMatchesBaseExpressions" to OpenApiDocumentV3.SchemaDefinition(
                                                type = "string",
                                                description = (wording["schemas.CertifyRecord.options.queryPotentialMatchesBaseExpressions.description"] as String?).evaluate(entityName),
                                                enum = QueryExpressionSet.BaseExpressionSet.values().map { it.name }
                                        ),
                                        "queryPotentialMatchesExpressions" to OpenApiDocumentV3.SchemaDefinition(
                                                type = "object",
                                                description = (wording["schemas.CertifyRecord.options.queryPotentialMatchesExpressions.description"] as String?).evaluate(entityName),
                                                additionalProperties = OpenApiDocumentV3.SchemaDefinition(
                                                        null, "string", null, null, null, null, null, null, null, null, null,
                                                        GENERIC_EXPRESSION
                                                )
                                        )
                                )
                        ),
                        "record" to OpenApiDocumentV3.SchemaRef(SchemaNames.persistableEntity(entityName))
                )
        )
    }

    /**
     * The enriched record refers to the caller's entitySchemaName, while the request record uses
     * SchemaNames.persistableEntity(entityName), so request and response may name different
     * schemas. dataLocationName is used only for the certification steps.
     * "FailedValidationForCertification" and "PotentialMatches" are name references that must
     * match registered schema names.
     */
    fun certifyRecordResponse(wording: StringProperties, dataLocationName: DataLocationName?, entityName: EntityName?, entitySchemaName: String,): OpenApiDocumentV3.SchemaDefinition {
        return OpenApiDocumentV3.SchemaDefinition(
                type = "object",
                description = (wording["schemas.CertifyRecordResponse.description"] as String?).evaluate(entityName),
                properties = mapOf(
                        "enrichedRecord" to OpenApiDocumentV3.SchemaRef(entitySchemaName),
                        "failedValidations" to OpenApiDocumentV3.SchemaDefinition(
                                type = "array",
                                description = (wording["schemas.CertifyRecordResponse.failedValidations.description"] as String?).evaluate(entityName),
                                items = OpenApiDocumentV3.SchemaRef("FailedValidationForCertification")
                        ),
                        "certificationSteps" to certificationStepsResponseSchema(wording, "schemas.CertifyRecordResponse.certificationSteps", dataLocationName, entityName, "ValidationForCertification"),
                        "potentialMatches" to OpenApiDocumentV3.SchemaRef("PotentialMatches")
                )
        )
    }

    /**
     * Unlike certifyRecord, these descriptions are not passed through evaluate, so they are
     * published exactly as stored. The example is passed with no cast, so it keeps whatever type
     * the property holds.
     */
    fun recordCount(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition {
        return OpenApiDocumentV3.SchemaDefinition(
                type = "object",
                description = wording["schemas.RecordCount.description"] as String?,
                properties = mapOf(
                        "count" to OpenApiDocumentV3.SchemaDefinition(
                                type = "integer",
                                description = wording["schemas.RecordCount.count.description"] as String?,
                                example = wording["schemas.RecordCount.count.example"]
                        )
                )
        )
    }

    /**
     * This and the next three builders differ only in their key prefix. Each is a plain string
     * schema with a description and an example, neither passed through evaluate.
     */
    fun programName(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition {
        return OpenApiDocumentV3.SchemaDefinition(
                type = "string",
                description = wording["schemas.ProgramName.description"] as String?,
                example = wording["schemas.ProgramName.example"]
        )
    }

    fun loadDescription(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition {
        return OpenApiDocumentV3.SchemaDefinition(
                type = "string",
                description = wording["schemas.LoadDescription.description"] as String?,
                example = wording["schemas.LoadDescription.example"]
        )
    }

    fun jobName(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition {
        return OpenApiDocumentV3.SchemaDefinition(
                type = "string",
                description = wording["schemas.JobName.description"] as String?,
                example = wording["schemas.JobName.example"]
        )
    }

    fun submitAs(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition {
        return OpenApiDocumentV3.SchemaDefinition(
                type = "string",
                description = wording["schemas.SubmitAs.description"] as String?,
                example = wording["schemas.SubmitAs.example"]
        )
    }

    /**
     * With the default forCertification = false, every ConstraintType is listed. With true, only
     * the eligible subset is listed.
     */
    fun validation(wording: StringProperties, forCertification: Boolean = false): OpenApiDocumentV3.SchemaDefinition {
        return OpenApiDocumentV3.SchemaDefinition(
                type = "object",
                description = wording["schemas.Validation.description"] as String?,
                properties = mapOf(
                        "validationName" to OpenApiDocumentV3.SchemaDefinition(
                                type = "string",
                                description = wording["schemas.Validation.validationName.description"] as String?,
                                example = wording["schemas.Validation.validationName.example"]
                        ),
                        "validationType" to OpenApiDocumentV3.SchemaDefinition(
                                type = "string",
                                description = wording["schemas.Validation.validationType.description"] as String?,
                                // For certification, only the types eligible for data map validation are listed
                                enum = ValidationId.ConstraintType.values().filter {
                                    // filter keeps declaration order, so the enum lists types in
                                    // the order ConstraintType declares them.
                                    if (forCertification) {
                                        ValidateService.eligibleConstraintTypesForDataMapValidation().contains(it)
                                    } else true
                                }
                                        .map { it.name }
                        )
                )
        )
    }

    /**
     * Uses the same constraint-type filter as validation(), so the types a failure can report are
     * the same types a request can list. Change both together.
     */
    fun failedValidation(wording: StringProperties, forCertification: Boolean = false): OpenApiDocumentV3.SchemaDefinition {
        return OpenApiDocumentV3.SchemaDefinition(
                type = "object",
                description = wording["schemas.FailedValidation.description"] as String?,
                properties = mapOf(
                        "validationName" to OpenApiDocumentV3.SchemaDefinition(
                                type = "string",
                                description = wording["schemas.FailedValidation.validationName.description"] as String?,
                                example = wording["schemas.FailedValidation.validationName.example"]
                        ),
                        "validationType" to OpenApiDocumentV3.SchemaDefinition(
                                type = "string",
                                description = wording["schemas.FailedValidation.validationType.description"] as String?,
                                // For certification, only the types eligible for data map validation are listed
                                enum = ValidationId.ConstraintType.values().filter {
                                    if (forCertification) {
                                        ValidateService.eligibleConstraintTypesForDataMapValidation().contains(it)
                                    } else true
                                }
                                        .map { it.name }
                        ),
                        "validationErrorMessage" to OpenApiDocumentV3.SchemaDefinition(
                                type = "string",
                                description = wording["schemas.FailedValidation.validationErrorMessage.description"] as String?,
                                example = wording["schemas.FailedValidation.validationErrorMessage.example"]
                        )
                )
        )
    }
}
