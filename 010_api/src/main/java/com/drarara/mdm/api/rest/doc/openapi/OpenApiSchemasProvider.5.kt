package com.drarara.mdm.api.rest.doc.openapi

import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService

/**
 * Holds no state. Every method builds a fresh schema tree, and all text comes from the wording
 * passed in.
 */
class OpenApiSchemasProvider {

	/**
	 * Builds the response schema for record status, load and persist, mass update and delete
	 * results. "<EntityName>" and "<AttributeName>" are placeholders: they appear in the wording
	 * keys, as examples, and as additionalPropertiesName for maps keyed by entity or attribute
	 * names. Each "as String?" cast throws if a lookup yields a non-null value that is not a
	 * String.
	 */
	fun statusRecordsAndLoad(wording: StringProperties) : OpenApiDocumentV3.SchemaDefinition {
		// Status
		val statusRecordsDescription = wording["schemas.StatusRecordsAndLoad.records.<EntityName>.description"] as String?
		val statusEntityNameDescription = wording["schemas.StatusRecordsAndLoad.records.<EntityName>.entityName.description"] as String?
		val statusAttributeValuesDescription = wording["schemas.StatusRecordsAndLoad.records.<EntityName>.recordValues.description"] as String?

		val statusRecordsSchema = OpenApiDocumentV3.SchemaDefinition(type = "object", description = statusRecordsDescription, properties = mapOf(
			"entityName" to OpenApiDocumentV3.SchemaDefinition(type = "string", description = statusEntityNameDescription, example = "<EntityName>"),
			"recordValues" to OpenApiDocumentV3.SchemaDefinition(type = "object", description = statusAttributeValuesDescription, additionalProperties = OpenApiDocumentV3.SchemaDefinition(type = "string", additionalPropertiesName = "<AttributeName>")),
			"failedValidations" to OpenApiDocumentV3.SchemaDefinition(type = "array", description = wording["schemas.StatusRecordsAndLoad.records.<EntityName>.failedValidations.description"] as String?, items = OpenApiDocumentV3.SchemaRef("FailedValidation")),
			"certificationSteps" to certificationStepsResponseSchema(wording, "schemas.StatusRecordsAndLoad.records.<EntityName>.certificationSteps", kind = "Validation"),
			"potentialMatches" to OpenApiDocumentV3.SchemaRef("PotentialMatches")
		))
		// One schema object serves both "records" and "massUpdateRecords", so any change here
		// reaches both. It maps each entity name to an array of per-record statuses.
		val loadRecordsSchema = OpenApiDocumentV3.SchemaDefinition(type = "object", additionalProperties = OpenApiDocumentV3.SchemaDefinition(type = "array", items = statusRecordsSchema, additionalPropertiesName = "<EntityName>"))

		// Each summary's per-entity descriptions go through evaluate(), while the top-level
		// descriptions are only cast. Keep that split when adding a summary, so it matches its
		// neighbours.
		return OpenApiDocumentV3.SchemaDefinition(
			type = "object",
			description = wording["schemas.StatusRecordsAndLoad.description"] as String?,
			properties = mapOf(

				"status" to OpenApiDocumentV3.SchemaDefinition(
					type = "string",
					description = wording["schemas.StatusRecordsAndLoad.status.description"] as String?,
					example = wording["schemas.StatusRecordsAndLoad.status.example"],
					enum = ApiDataIntegrationService.PersistStatus.values().map { it.name }
				),

				"load" to OpenApiDocumentV3.SchemaRef("Load"),

				"persistSummary" to OpenApiDocumentV3.SchemaDefinition(
					type = "object",
					description = wording["schemas.StatusRecordsAndLoad.persistSummary.description"] as String?,
					additionalProperties = OpenApiDocumentV3.SchemaDefinition(
						type = "object",
						description = (wording["schemas.StatusRecordsAndLoad.persistSummary.<EntityName>.description"] as String?).evaluate(),
						properties = mapOf(
							"recordsPersisted" to OpenApiDocumentV3.SchemaDefinition(
								type = "number",
								description = (wording["schemas.StatusRecordsAndLoad.persistSummary.<EntityName>.recordsPersisted.description"] as String?).evaluate()
							),
							"recordsWithFailedValidations" to OpenApiDocumentV3.SchemaDefinition(
								type = "number",
								description = (wording["schemas.StatusRecordsAndLoad.persistSummary.<EntityName>.recordsWithFailedValidations.description"] as String?).evaluate()
							),
							"recordsWithPotentialMatches" to OpenApiDocumentV3.SchemaDefinition(
								type = "number",
								description = (wording["schemas.StatusRecordsAndLoad.persistSummary.<EntityName>.recordsWithPotentialMatches.description"] as String?).evaluate()
							)
						),
						additionalPropertiesName = "<EntityName>"
					)
				),

				"records" to loadRecordsSchema,

				"massUpdateSummary" to OpenApiDocumentV3.SchemaDefinition(
					type = "object",
					description = wording["schemas.StatusRecordsAndLoad.massUpdateSummary.description"] as String?,
					additionalProperties = OpenApiDocumentV3.SchemaDefinition(
						type = "object",
						description = (wording["schemas.StatusRecordsAndLoad.massUpdateSummary.<EntityName>.description"] as String?).evaluate(),
						properties = mapOf(
							"recordsUpdated" to OpenApiDocumentV3.SchemaDefinition(
								type = "number",
								description = (wording["schemas.StatusRecordsAndLoad.massUpdateSummary.<EntityName>.recordsUpdated.description"] as String?).evaluate()
							),
							"recordsWithFailedValidations" to OpenApiDocumentV3.SchemaDefinition(
								type = "number",
								description = (wording["schemas.StatusRecordsAndLoad.massUpdateSummary.<EntityName>.recordsWithFailedValidations.description"] as String?).evaluate()
							),
							"recordsWithPotentialMatches" to OpenApiDocumentV3.SchemaDefinition(
								type = "number",
								description = (wording["schemas.StatusRecordsAndLoad.massUpdateSummary.<EntityName>.recordsWithPotentialMatches.description"] as String?).evaluate()
							)
						),
						additionalPropertiesName = "<EntityName>"
					)
				),

				"massUpdateRecords" to loadRecordsSchema,

				"deleteSummary" to OpenApiDocumentV3.SchemaDefinition(
					type = "object",
					description = wording["schemas.StatusRecordsAndLoad.deleteSummary.description"] as String?,
					additionalProperties = OpenApiDocumentV3.SchemaDefinition(
						type = "object",
						description = (wording["schemas.StatusRecordsAndLoad.deleteSummary.<EntityName>.description"] as String?).evaluate(),
						properties = mapOf(
							"recordsDeleted" to OpenApiDocumentV3.SchemaDefinition(
								type = "number",
								description = (wording["schemas.StatusRecordsAndLoad.deleteSummary.<EntityName>.recordsDeleted.description"] as String?).evaluate()
							),
							"recordsNotDeleted" to OpenApiDocumentV3.SchemaDefinition(
								type = "number",
								description = (wording["schemas.StatusRecordsAndLoad.deleteSummary.<EntityName>.recordsNotDeleted.description"] as String?).evaluate()
							)
						),
						additionalPropertiesName = "<EntityName>"
					)
				),

				"deleteRecords" to OpenApiDocumentV3.SchemaDefinition(
					type = "object",
					additionalProperties = OpenApiDocumentV3.SchemaDefinition(
						type = "array",
						items = OpenApiDocumentV3.SchemaDefinition(
							type = "object",
							description = wording["schemas.StatusRecordsAndLoad.deleteRecords.<EntityName>.description"] as String?,
							properties = mapOf(
								"entityName" to OpenApiDocumentV3.SchemaDefinition(
									type = "string",
									description = wording["schemas.StatusRecordsAndLoad.deleteRecords.<EntityName>.entityName.description"] as String?,
									example = "<EntityName>"
								),
								"recordId" to OpenApiDocumentV3.SchemaDefinition(
									type = "object",
									description = wording["schemas.StatusRecordsAndLoad.deleteRecords.<EntityName>.recordId.description"] as String?,
									additionalProperties = OpenApiDocumentV3.SchemaDefinition(
										type = "string"
									),
									additionalPropertiesName = "<AttributeName>"
								),
								"status" to OpenApiDocumentV3.SchemaDefinition(
									type = "string",
									description = wording["schemas.StatusRecordsAndLoad.deleteRecords.<EntityName>.status.description"] as String?,
									enum = ApiDataIntegrationService.DeleteRecordsResult.DeletedRecord.DeleteRecordStatus.values().map { it.name }
								)
							)
						),
						additionalPropertiesName = "<EntityName>"
					)
				)
			)
		)
	}

	/**
	 * Builds the schema for a 400 error body. error404 and error500 build the same shape and
	 * differ only in the wording prefix and the statusCode example, so a change to one field
	 * should be made in all three.
	 */
	fun error400(wording: StringProperties) : OpenApiDocumentV3.SchemaDefinition {
		// The example for errorMessage is passed from wording without a cast, unlike the
		// descriptions.
		return OpenApiDocumentV3.SchemaDefinition(
			type = "object",
			description = wording["schemas.Error400.description"] as String?,
			properties = mapOf(
				"error" to OpenApiDocumentV3.SchemaDefinition(
					type = "object",
					description = wording["schemas.Error400.error.description"] as String?,
					properties = mapOf(
						"errorMessage" to OpenApiDocumentV3.SchemaDefinition(
							type = "string",
							description = wording["schemas.Error400.error.errorMessage.description"] as String?,
							example = wording["schemas.Error400.error.errorMessage.example"]
						),
						"errorId" to OpenApiDocumentV3.SchemaDefinition(
							type = "string",
							description = wording["schemas.Error400.error.errorId.description"] as String?,
							example = "cdd01090-5abb-4ebd-9c4e-366e4f3458ff"
						),
						"statusCode" to OpenApiDocumentV3.SchemaDefinition(
							type = "integer",
							description = wording["schemas.Error400.error.statusCode.description"] as String?,
							example = 400
						)
					)
				)
			)
		)
	}

	/**
	 * Builds the schema for a 404 error body, with the same shape as error400 and the
	 * "schemas.Error404" wording keys.
	 */
	fun error404(wording: StringProperties) : OpenApiDocumentV3.SchemaDefinition {
		return OpenApiDocumentV3.SchemaDefinition(
			type = "object",
			description = wording["schemas.Error404.description"] as String?,
			properties = mapOf(
				"error" to OpenApiDocumentV3.SchemaDefinition(
					type = "object",
					description = wording["schemas.Error404.error.description"] as String?,
					properties = mapOf(
						"errorMessage" to OpenApiDocumentV3.SchemaDefinition(
							type = "string",
							description = wording["schemas.Error404.error.errorMessage.description"] as String?,
							example = wording["schemas.Error404.error.errorMessage.example"]
						),
						"errorId" to OpenApiDocumentV3.SchemaDefinition(
							type = "string",
							description = wording["schemas.Error404.error.errorId.description"] as String?,
							example = "cdd01090-5abb-4ebd-9c4e-366e4f3458ff"
						),
						"statusCode" to OpenApiDocumentV3.SchemaDefinition(
							type = "integer",
							description = wording["schemas.Error404.error.statusCode.description"] as String?,
							example = 404
						)
					)
				)
			)
		)
	}

	/**
	 * Builds the schema for a 500 error body, with the same shape as error400 and the
	 * "schemas.Error500" wording keys.
	 */
	fun error500(wording: StringProperties) : OpenApiDocumentV3.SchemaDefinition {
		return OpenApiDocumentV3.SchemaDefinition(
			type = "object",
			description = wording["schemas.Error500.description"] as String?,
			properties = mapOf(
				"error" to OpenApiDocumentV3.SchemaDefinition(
					type = "object",
					description = wording["schemas.Error500.error.description"] as String?,
					properties = mapOf(
						"errorMessage" to OpenApiDocumentV3.SchemaDefinition(
							type = "string",
							description = wording["schemas.Error500.error.errorMessage.description"] as String?,
							example = wording["schemas.Error500.error.errorMessage.example"]
						),
						"errorId" to OpenApiDocumentV3.SchemaDefinition(
							type = "string",
							description = wording["schemas.Error500.error.errorId.description"] as String?,
							example = "cdd01090-5abb-4ebd-9c4e-366e4f3458ff"
						),
						"statusCode" to OpenApiDocumentV3.SchemaDefinition(
							type = "integer",
							description = wording["schemas.Error500.error.statusCode.description"] as String?,
							example = 500
						)
					)
				)
			)
		)
	}

	/**
	 * Declares an entity only as an object, with no properties and no wording lookup, so it places
	 * no constraint on its fields.
	 */
	fun entity(): OpenApiDocumentV3.SchemaDefinition = OpenApiDocumentV3.SchemaDefinition(type = "object")
}
