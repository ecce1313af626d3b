/*
 * Builds the OpenAPI 3 schema objects for the data integration REST API. These cover the action
 * requests (load, persist, delete, mass update, certify, job control), their responses (load,
 * status, potential matches, errors), and the entity and named query result shapes. All text comes
 * from a StringProperties wording bundle. `evaluate` substitutes the entity and attribute tokens
 * in that text through the PropertyEvaluator. Most builders have two forms. The generic form, used
 * when no data location or entity is given, describes maps through additionalProperties plus an
 * `x-additionalPropertiesName` placeholder. The specific form lists real entities and attributes
 * from ApiDocInfoProvider, with types taken from OpenApiMetadataProvider. The `templated` flag
 * decides whether numeric and boolean examples are parsed or kept as the raw wording text.
 */
package com.drarara.mdm.api.rest.doc.openapi

import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService
import com.drarara.mdm.api.domain.query.QueryExpressionSet
import com.drarara.mdm.api.infra.DataModelService
import com.drarara.mdm.api.rest.data.commons.requests.Enrichers
import com.drarara.mdm.api.rest.data.commons.requests.MatchRules
import com.drarara.mdm.api.rest.data.commons.requests.Validations
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction
import com.drarara.mdm.api.rest.data.integration.requests.PersistMode
import com.drarara.mdm.api.rest.data.integration.requests.PersistResultType
import com.drarara.mdm.api.rest.doc.ApiDocInfoProvider
import com.drarara.mdm.api.rest.doc.openapi.OpenApiDocumentV3.SchemaDefinition
import com.drarara.mdm.api.rest.doc.openapi.OpenApiDocumentV3.SchemaRef
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.LoadStatus
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.datahub.namedquery.NamedQuery
import com.drarara.mdm.datahub.namedquery.NamedQuery.Entity
import com.drarara.mdm.datahub.namedquery.NamedQuery.Entity.Property.MultiRecordsContext
import com.drarara.mdm.datahub.namedquery.NamedQuery.Entity.Property.SingleRecordContext
import com.drarara.mdm.datahub.namedquery.NamedQuery.Entity.Property.ValueContext
import com.drarara.mdm.datahub.services.load.LoadType
import com.drarara.mdm.datahub.services.match.PotentialMatch
import com.drarara.mdm.datahub.services.validate.ValidateService
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.platform.repository.domain.repository.NotificationStatus
import java.util.Properties

/**
 * Each builder reads its text from StringProperties under keys of the form
 * "schemas.<Schema>.<property>.description" or ".example". A description value that is not a
 * String fails the cast in StringProperties.get at run time.
 */
internal class OpenApiSchemasProvider(
        private val evaluator: PropertyEvaluator,
        private val infoProvider: ApiDocInfoProvider,
        private val metadataProvider: OpenApiMetadataProvider,
        private val dataModelService: DataModelService,
        private val templated: Boolean
) {

    /**
     * Companion code has no instance, so the static mass update builders take the provider as an
     * argument. They use `with(provider)` to bring the private `evaluate` extension into scope,
     * and they reach `infoProvider` and the private member builders through that provider
     * reference.
     */
    companion object {
        /**
         * The same pattern text is written out as a literal in the `format` of every date field in
         * `load`, so changing one does not change the others.
         */
        private const val DATE_ISO_8601 = "YYYY-MM-DDThh:mm:ss:sssZ"
        /**
         * The same literal is repeated as the `errorId` example in `error400`, `error404` and
         * `error500`.
         */
        private const val UUID = "cdd01090-5abb-4ebd-9c4e-366e4f3458ff"
        /**
         * These placeholders match the literal "<EntityName>", "<AttributeName>" and
         * "<Expression>" strings used throughout the class. The literals appear as wording key
         * segments, as examples and as `x-additionalPropertiesName` values. Of these three, only
         * GENERIC_EXPRESSION is referenced by name (in `certifyRecord`), so renaming a placeholder
         * means editing the literals as well.
         */
        private const val GENERIC_ENTITY_NAME = "<EntityName>"
        private const val GENERIC_ATTRIBUTE_NAME = "<AttributeName>"
        private const val GENERIC_EXPRESSION = "<Expression>"

        /**
         * Lists one string property per USER attribute of the entity. It reads the GD view when
         * the entity is basic and the MD view otherwise. Every attribute gets the same shared
         * description and example, read without substitution, so any tokens in those texts stay as
         * written. The schema's own description is evaluated with the entity name.
         */
        @JvmStatic
        private fun massUpdateOptionsUpdateExpressions(provider: OpenApiSchemasProvider, wording: StringProperties, dataLocationName: DataLocationName, entity: IEntity): SchemaDefinition {
            // The prefix keeps the literal "<EntityName>" segment. The wording bundle holds one
            // text for all entities, and the actual name is inserted afterwards by `evaluate`.
            val schemaWordingPrefix = "schemas.MassUpdateOptions.optionsPerEntity.<EntityName>.updateExpressions"
            // A missing key yields null, and the cast to the non-null String then throws, so every
            // key read this way must exist in the wording bundle.
            val description = with(provider) { (wording[schemaWordingPrefix + ".description"] as String).evaluate(entity.entityName) }
            // The view choice must match the one in `massUpdateOptionsUpdateValuesSchema`, so that
            // updateValues and updateExpressions list the same attributes for an entity.
            val attributesDocInfo = provider.infoProvider.getPublicAttributes(
                dataLocationName,
                entity.entityName,
                if (entity.isBasic) DataAccessViewType.GD else DataAccessViewType.MD,
                ApiDocInfoProvider.AttributeCategory.USER
            )
            // The cast widens each pair's value type, so `toMap` produces a map whose values are
            // typed as Schema rather than SchemaDefinition.
            @Suppress("CAST_NEVER_SUCCEEDS")
            val properties = attributesDocInfo.map {
                (it.name to SchemaDefinition(
                    type = "string",
                    description = wording[schemaWordingPrefix + ".<AttributeName>.description"] as String,
                    example = wording[schemaWordingPrefix + ".<AttributeName>.example"]
                )) as Pair<String, Schema>
            }.toMap()
            // An entity with no public USER attributes gets an empty properties map here, not
            // null.
            return SchemaDefinition(
                type = "object",
                description = description,
                properties = properties
            )
        }

        /**
         * Generic form, used when the data location or the entity is unknown. Instead of listing
         * attributes, it describes an open map whose keys are shown as "<AttributeName>". Both
         * descriptions are evaluated with no entity, so an entity token becomes "<EntityName>".
         */
        @JvmStatic
        private fun massUpdateOptionsUpdateExpressionsWithoutEntity(provider: OpenApiSchemasProvider, wording: StringProperties): SchemaDefinition {
            val schemaWordingPrefix = "schemas.MassUpdateOptions.optionsPerEntity.<EntityName>.updateExpressions"
            val description = with(provider) { (wording[schemaWordingPrefix + ".description"] as String).evaluate() }
            val itemDescription = with(provider) { (wording[schemaWordingPrefix + ".<AttributeName>.description"] as String).evaluate() }
            // The additionalProperties schema carries `x-additionalPropertiesName` so the rendered
            // document can label the free-form key.
            return SchemaDefinition(
                type = "object",
                description = description,
                additionalProperties = SchemaDefinition(
                    type = "object",
                    description = itemDescription,
                    `x-additionalPropertiesName` = "<AttributeName>"
                )
            )
        }

        /**
         * Builds the per-entity mass update options. updateValues and updateExpressions take the
         * specific form only when both `dataLocationName` and `entity` are non-null, and the
         * generic form otherwise. The enrichers, validations and match rules builders receive the
         * possibly-null location and name and make their own choice. For example, a location with
         * a null entity yields generic updateValues, and enrichers whose items carry no enum.
         */
        @JvmStatic
        private fun massUpdateOptionsSchema(provider: OpenApiSchemasProvider, wording: StringProperties, dataLocationName: DataLocationName?, entity: IEntity?): SchemaDefinition {
            // Each property's wording key is this prefix plus its name. For example,
            // updateCondition reads
            // "schemas.MassUpdateOptions.optionsPerEntity.<EntityName>.updateCondition.description".
            val wordingPrefix = "schemas.MassUpdateOptions.optionsPerEntity.<EntityName>"
            // A null entity leaves `entityName` null, and `evaluate` then substitutes
            // "<EntityName>" into every text built below.
            val entityName = entity?.entityName
            // The cast throws when the description key is absent, as in the other companion
            // builders.
            val schemaDescription = with(provider) { (wording[wordingPrefix + ".description"] as String).evaluate(entityName) }
            // Each property name is held in one local so that the same string builds both the map
            // key and its wording key, keeping the two in step.
            val updateCondition = "updateCondition"
            val updateValues = "updateValues"
            val updateExpressions = "updateExpressions"
            val enrichers = "enrichers"
            val validations = "validations"
            val queryPotentialMatchesRules = "queryPotentialMatchesRules"
            val queryPotentialMatchesHighestScoreOnly = "queryPotentialMatchesHighestScoreOnly"
            val queryPotentialMatchesBaseExpressions = "queryPotentialMatchesBaseExpressions"
            val queryPotentialMatchesExpressions = "queryPotentialMatchesExpressions"
            val responsePayloadRecordsBaseExpressions = "responsePayloadRecordsBaseExpressions"
            val responsePayloadRecordsExpressions = "responsePayloadRecordsExpressions"
            // Only updateCondition is required. Every other mass update option may be omitted from
            // a request.
            val required = listOf(updateCondition)
            // As in `massUpdateOptionsUpdateExpressions`, the first pair is cast so the map's
            // values are typed as Schema. The updateCondition example is read raw, with no
            // `templated` handling.
            @Suppress("CAST_NEVER_SUCCEEDS")
            val properties = mapOf(
                (updateCondition to SchemaDefinition(
                    type = "string",
                    description = with(provider) { (wording[wordingPrefix + ".$updateCondition.description"] as String).evaluate(entityName) },
                    example = wording[wordingPrefix + ".$updateCondition.example"]
                )) as Pair<String, Schema>,
                (updateValues to if (dataLocationName != null && entity != null) provider.massUpdateOptionsUpdateValuesSchema(wording, dataLocationName, entity) else provider.massUpdateOptionsUpdateValuesDefaultSchema(wording)),
                (updateExpressions to if (dataLocationName != null && entity != null) massUpdateOptionsUpdateExpressions(provider, wording, dataLocationName, entity) else massUpdateOptionsUpdateExpressionsWithoutEntity(provider, wording)),
                (enrichers to provider.enrichersRequestSchema(wording, "$wordingPrefix.$enrichers", dataLocationName, entityName)),
                (validations to provider.validationsRequestSchema(wording, "$wordingPrefix.$validations", entityName, "Validation")),
                (queryPotentialMatchesRules to provider.matchRulesRequestSchema(wording, "$wordingPrefix.$queryPotentialMatchesRules", dataLocationName, entityName)),
                (queryPotentialMatchesHighestScoreOnly to SchemaDefinition(
                    type = "boolean",
                    description = with(provider) { (wording["$wordingPrefix.$queryPotentialMatchesHighestScoreOnly.description"] as String).evaluate(entityName) }
                )),
                (queryPotentialMatchesBaseExpressions to SchemaDefinition(
                    type = "string",
                    description = with(provider) { (wording["$wordingPrefix.$queryPotentialMatchesBaseExpressions.description"] as String).evaluate(entityName) },
                    enum = QueryExpressionSet.BaseExpressionSet.values().map { it.name }
                )),
                (queryPotentialMatchesExpressions to SchemaDefinition(
                    type = "object",
                    description = with(provider) { (wording["$wordingPrefix.$queryPotentialMatchesExpressions.description"] as String).evaluate(entityName) },
                    additionalProperties = SchemaDefinition(
                        type = "string",
                        `x-additionalPropertiesName` = "<Expression>"
                    )
                )),
                (responsePayloadRecordsBaseExpressions to SchemaDefinition(
                    type = "string",
                    description = with(provider) { (wording["$wordingPrefix.$responsePayloadRecordsBaseExpressions.description"] as String).evaluate(entityName) },
                    enum = QueryExpressionSet.BaseExpressionSet.values().map { it.name }
                )),
                (responsePayloadRecordsExpressions to SchemaDefinition(
                    type = "object",
                    description = with(provider) { (wording["$wordingPrefix.$responsePayloadRecordsExpressions.description"] as String).evaluate(entityName) },
                    additionalProperties = SchemaDefinition(
                        type = "string",
                        `x-additionalPropertiesName` = "<Expression>"
                    )
                ))
            )
            // The required list names updateCondition, which is the first key of `properties`
            // above. Renaming one without the other would leave a required name with no matching
            // property.
            return SchemaDefinition(
                type = "object",
                required = required,
                description = schemaDescription,
                properties = properties
            )
        }
    }

    /**
     * A null `entityName` gives generic descriptions, and the nested builders then receive null
     * and list no enricher or match rule names. The record itself is referenced by the name
     * `SchemaNames.persistableEntity` returns for the entity. Only "record" is required, so
     * options may be left out.
     */
    fun certifyRecord(wording: StringProperties, dataLocationName: DataLocationName?, entityName: EntityName?): OpenApiDocumentV3.SchemaDefinition {
        // Certification lists its validations against the "ValidationForCertification" schema.
        // That schema comes from `validation` with `forCertification = true`, which narrows the
        // constraint types.
        return OpenApiDocumentV3.SchemaDefinition(
                type = "object",
                description = wording["schemas.CertifyRecord.description"].evaluate(entityName),
                required = listOf("record"),
                properties = mapOf(
                        "options" to OpenApiDocumentV3.SchemaDefinition(
                                type = "object",
                                description = wording["schemas.CertifyRecord.options.description"].evaluate(entityName),
                                properties = mapOf(
                                        "enrichers" to enrichersRequestSchema(wording, "schemas.CertifyRecord.options.enrichers", dataLocationName, entityName),
                                        "returnEnrichedRecord" to OpenApiDocumentV3.SchemaDefinition(
                                                type = "boolean",
                                                description = wording["schemas.CertifyRecord.options.returnEnrichedRecord.description"].evaluate(entityName)
                                        ),
                                        "validations" to validationsRequestSchema(wording, "schemas.CertifyRecord.options.validations", entityName, "ValidationForCertification"),
                                        "queryPotentialMatchesRules" to matchRulesRequestSchema(wording, "schemas.CertifyRecord.options.queryPotentialMatchesRules", dataLocationName, entityName),
                                        "queryPotentialMatchesHighestScoreOnly" to OpenApiDocumentV3.SchemaDefinition(
                                                type = "boolean",
                                                description = wording["schemas.CertifyRecord.options.queryPotentialMatchesHighestScoreOnly.description"].evaluate(entityName)
                                        ),
                                        "queryPotentialMatchesBaseExpressions" to OpenApiDocumentV3.SchemaDefinition(
                                                type = "string",
                                                description = wording["schemas.CertifyRecord.options.queryPotentialMatchesBaseExpressions.description"].evaluate(entityName),
                                                enum = QueryExpressionSet.BaseExpressionSet.values().map { it.name }
                                        ),
                                        "queryPotentialMatchesExpressions" to OpenApiDocumentV3.SchemaDefinition(
                                                type = "object",
                                                description = wording["schemas.CertifyRecord.options.queryPotentialMatchesExpressions.description"].evaluate(entityName),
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
     * `entitySchemaName` is supplied by the caller and used as-is for enrichedRecord. The other
     * three properties refer to fixed schema names, or are built by
     * `certificationStepsResponseSchema` with the certification validation schema.
     */
    fun certifyRecordResponse(wording: StringProperties, dataLocationName: DataLocationName?, entityName: EntityName?, entitySchemaName: String,): OpenApiDocumentV3.SchemaDefinition {
        // No property is required here, so every part of the certification response is documented
        // as optional.
        return OpenApiDocumentV3.SchemaDefinition(
                type = "object",
                description = wording["schemas.CertifyRecordResponse.description"].evaluate(entityName),
                properties = mapOf(
                        "enrichedRecord" to OpenApiDocumentV3.SchemaRef(entitySchemaName),
                        "failedValidations" to OpenApiDocumentV3.SchemaDefinition(
                                type = "array",
                                description = wording["schemas.CertifyRecordResponse.failedValidations.description"].evaluate(entityName),
                                items = OpenApiDocumentV3.SchemaRef("FailedValidationForCertification")
                        ),
                        "certificationSteps" to certificationStepsResponseSchema(wording, "schemas.CertifyRecordResponse.certificationSteps", dataLocationName, entityName, "ValidationForCertification"),
                        "potentialMatches" to OpenApiDocumentV3.SchemaRef("PotentialMatches")
                )
        )
    }

    /**
     * The count example is read as raw wording text with no `ifNotTemplated` parsing. The
     * descriptions are used as read, with no placeholder substitution.
     */
    fun recordCount(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition {
        return OpenApiDocumentV3.SchemaDefinition(
                type = "object",
                description = wording["schemas.RecordCount.description"],
                properties = mapOf(
                        "count" to OpenApiDocumentV3.SchemaDefinition(
                                type = "integer",
                                description = wording["schemas.RecordCount.count.description"],
                                example = wording["schemas.RecordCount.count.example"]
                        )
                )
        )
    }

    /**
     * ProgramName, LoadDescription, JobName and SubmitAs share this shape: a plain string with a
     * wording description and example. The action schemas refer to them by those names.
     */
    fun programName(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition {
        return OpenApiDocumentV3.SchemaDefinition(
                type = "string",
                description = wording["schemas.ProgramName.description"],
                example = wording["schemas.ProgramName.example"]
        )
    }

    fun loadDescription(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition {
        return OpenApiDocumentV3.SchemaDefinition(
                type = "string",
                description = wording["schemas.LoadDescription.description"],
                example = wording["schemas.LoadDescription.example"]
        )
    }

    fun jobName(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition {
        return OpenApiDocumentV3.SchemaDefinition(
                type = "string",
                description = wording["schemas.JobName.description"],
                example = wording["schemas.JobName.example"]
        )
    }

    fun submitAs(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition {
        return OpenApiDocumentV3.SchemaDefinition(
                type = "string",
                description = wording["schemas.SubmitAs.description"],
                example = wording["schemas.SubmitAs.example"]
        )
    }

    /**
     * Lists every ValidationId.ConstraintType name by default. With `forCertification`, only the
     * types eligible for data map validation are kept. For example, a type absent from that
     * eligible set shows in "Validation" but not in "ValidationForCertification".
     */
    fun validation(wording: StringProperties, forCertification: Boolean = false): OpenApiDocumentV3.SchemaDefinition {
        return OpenApiDocumentV3.SchemaDefinition(
                type = "object",
                description = wording["schemas.Validation.description"],
                properties = mapOf(
                        "validationName" to OpenApiDocumentV3.SchemaDefinition(
                                type = "string",
                                description = wording["schemas.Validation.validationName.description"],
                                example = wording["schemas.Validation.validationName.example"]
                        ),
                        "validationType" to OpenApiDocumentV3.SchemaDefinition(
                                type = "string",
                                description = wording["schemas.Validation.validationType.description"],
                                // For certification, only the types eligible for data map validation are listed
                                enum = ValidationId.ConstraintType.values().filter {
                                    // The eligible set is fetched again for each enum value. The
                                    // filter keeps the enum's declaration order in either case.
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
     * Same structure and certification filter as `validation`, plus a validationErrorMessage
     * string. Responses refer to this as "FailedValidation" or "FailedValidationForCertification".
     */
    fun failedValidation(wording: StringProperties, forCertification: Boolean = false): OpenApiDocumentV3.SchemaDefinition {
        return OpenApiDocumentV3.SchemaDefinition(
                type = "object",
                description = wording["schemas.FailedValidation.description"],
                properties = mapOf(
                        "validationName" to OpenApiDocumentV3.SchemaDefinition(
                                type = "string",
                                description = wording["schemas.FailedValidation.validationName.description"],
                                example = wording["schemas.FailedValidation.validationName.example"]
                        ),
                        "validationType" to OpenApiDocumentV3.SchemaDefinition(
                                type = "string",
                                description = wording["schemas.FailedValidation.validationType.description"],
                                // For certification, only the types eligible for data map validation are listed
                                enum = ValidationId.ConstraintType.values().filter {
                                    // Keep this filter identical to the one in `validation`, so a
                                    // failed validation never reports a type the request schema
                                    // does not list.
                                    if (forCertification) {
                                        ValidateService.eligibleConstraintTypesForDataMapValidation().contains(it)
                                    } else true
                                }
                                        .map { it.name }
                        ),
                        "validationErrorMessage" to OpenApiDocumentV3.SchemaDefinition(
                                type = "string",
                                description = wording["schemas.FailedValidation.validationErrorMessage.description"],
                                example = wording["schemas.FailedValidation.validationErrorMessage.example"]
                        )
                )
        )
    }

  /**
   * deleteType is the only required option. All three enums are the names of the backing Kotlin
   * enums, so adding an enum constant changes the documented values without any edit here.
   */
  fun deleteOptions(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition = OpenApiDocumentV3.SchemaDefinition(
    type = "object", required = listOf("deleteType"), description = wording["schemas.DeleteOptions.description"],
    properties = mapOf(
      "responsePayload" to OpenApiDocumentV3.SchemaDefinition(
        type = "string", description = wording["schemas.DeleteOptions.responsePayload.description"],
        enum = PersistResultType.values().map { it.name }
      ),
      "deleteType" to OpenApiDocumentV3.SchemaDefinition(
        type = "string", description = wording["schemas.DeleteOptions.deleteType.description"],
        enum = DataIntegrationAction.DeleteOptions.DeleteType.values().map { it.name }
      ),
      "recordType" to OpenApiDocumentV3.SchemaDefinition(
        type = "string", description = wording["schemas.DeleteOptions.recordType.description"],
        enum = DataIntegrationAction.DeleteOptions.RecordType.values().map { it.name }
      )
    )
  )

  /**
   * Generic form with three nested levels. An entity-name key maps to an array of records, and
   * each record maps attribute-name keys to string values. Every description is evaluated with no
   * entity, giving "<EntityName>" in place of the entity token.
   */
  fun deleteRecords(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition = OpenApiDocumentV3.SchemaDefinition(
    type = "object", description = wording["schemas.DeleteRecords.description"],
    additionalProperties = OpenApiDocumentV3.SchemaDefinition(
      type = "array", `x-additionalPropertiesName` = "<EntityName>", description = wording["schemas.DeleteRecords.<EntityName>.description"].evaluate(), items = OpenApiDocumentV3.SchemaDefinition(
        type = "object", description = wording["schemas.DeleteRecords.<EntityName>.items.description"].evaluate(), additionalProperties = OpenApiDocumentV3.SchemaDefinition(
          type = "string", `x-additionalPropertiesName` = "<AttributeName>", description = wording["schemas.DeleteRecords.<EntityName>.items.<AttributeName>.description"].evaluate()
        )
      )
    )
  )

  /**
   * Specific form with one array property per entity of the location. Each record item lists that
   * entity's ID attributes from the GD view, so a delete request identifies records by their IDs.
   */
  fun deleteRecords(wording: StringProperties, dataLocationName: DataLocationName) = OpenApiDocumentV3.SchemaDefinition(
    type = "object", description = wording["schemas.DeleteRecords.description"],
    properties = infoProvider.getEntities(dataLocationName).map { entity ->
      val filteredAttributes = infoProvider.getPublicAttributes(dataLocationName, entity.entityName, DataAccessViewType.GD, ApiDocInfoProvider.AttributeCategory.ID).toMutableList()
      // Multi-publisher entities also accept the MD view's ID attributes. When both views have an
      // attribute with the same name, `toMap` keeps the later one, which is the MD attribute.
      if (entity.isMultiPub) {
        filteredAttributes += infoProvider.getPublicAttributes(dataLocationName, entity.entityName, DataAccessViewType.MD, ApiDocInfoProvider.AttributeCategory.ID)
      }
      // The property key is `entity.name`, while descriptions use `entity.entityName` for
      // substitution.
      entity.name to OpenApiDocumentV3.SchemaDefinition(
        type = "array",
        description = wording["schemas.DeleteRecords.<EntityName>.description"].evaluate(entity.entityName),
        items = OpenApiDocumentV3.SchemaDefinition(
          type = "object",
          description = wording["schemas.DeleteRecords.<EntityName>.items.description"].evaluate(entity.entityName),
          properties = filteredAttributes.map { attribute ->
            attribute.name to attribute(attribute)
          }.toMap()
        )
      )
    }.toMap()
  )

  /**
   * With a data location, optionsPerEntity lists every entity of that location. Without one, it
   * documents a single generic entry through additionalProperties. Each per-entity schema here
   * holds only missingIdBehavior, which reads the same wording keys as the top-level
   * missingIdBehavior.
   */
  fun persistOptions(wording: StringProperties, dataLocationName: DataLocationName?): OpenApiDocumentV3.SchemaDefinition {
    // A local function, so both branches below build the per-entity schema from the same code. A
    // null `entityName` yields the generic description.
    fun optionsPerEntity(entityName: EntityName?) = OpenApiDocumentV3.SchemaDefinition(
      type = "object",
      description = wording["schemas.PersistOptions.optionsPerEntity.<EntityName>.description"].evaluate(entityName),
      properties = mapOf(
        "missingIdBehavior" to OpenApiDocumentV3.SchemaDefinition(
          type = "string",
          description = wording["schemas.PersistOptions.missingBehavior.description"],
          enum = DataIntegrationAction.PersistOptions.MissingIdBehavior.values().map { it.name },
          example = wording["schemas.PersistOptions.missingBehavior.example"]
        )
      )
    )

    // The property pairs go through `listOf(...).toMap()`. missingIdBehavior appears twice, and
    // toMap keeps the last pair, so the later entry is the one documented. The required list names
    // missingIdBehavior, persistMode and optionsPerEntity.
    return OpenApiDocumentV3.SchemaDefinition(
      type = "object", required = listOf("missingIdBehavior", "persistMode", "optionsPerEntity"),
      description = wording["schemas.PersistOptions.description"],
      properties = listOf(
        "responsePayload" to OpenApiDocumentV3.SchemaDefinition(
          type = "string", description = wording["schemas.PersistOptions.responsePayload.description"],
          enum = PersistResultType.values().map { it.name }
        ),
        "persistMode" to OpenApiDocumentV3.SchemaDefinition(
          type = "string", description = wording["schemas.PersistOptions.persistMode.description"],
          enum = PersistMode.values().map { it.name }, example = wording["schemas.PersistOptions.persistMode.example"]
        ),
        "defaultPublisherId" to OpenApiDocumentV3.SchemaDefinition(
          type = "string", description = wording["schemas.PersistOptions.defaultPublisherId.description"],
          example = wording["schemas.PersistOptions.defaultPublisherId.example"]
        ),
        "optionsPerEntity" to OpenApiDocumentV3.SchemaDefinition(
          type = "object", description = wording["schemas.PersistOptions.optionsPerEntity.description"],
          properties = dataLocationName?.let { locationName ->
            infoProvider.getEntities(locationName).map { entity ->
              entity.name to optionsPerEntity(entity.entityName)
            }.toMap()
          },
          // Without a data location, a generic per-entity schema is documented instead
          additionalProperties = if (dataLocationName == null) optionsPerEntity(null).copy(`x-additionalPropertiesName` = "<EntityName>") else null
        ),
        "missingIdBehavior" to OpenApiDocumentV3.SchemaDefinition(
          type = "string", description = wording["schemas.PersistOptions.missingBehavior.description"],
          enum = DataIntegrationAction.PersistOptions.MissingIdBehavior.values().map { it.name },
          example = wording["schemas.PersistOptions.missingBehavior.example"]
        )
      ).toMap()
    )
  }


    /**
     * The caller's `recordSchemaRefNameProvider` picks the referenced record schema name. It
     * receives each entity name, or null for the generic form, so the caller decides whether
     * records point to entity-specific schemas.
     */
    fun persistRecords(
        wording: StringProperties,
        dataLocationName: DataLocationName?,
        recordSchemaRefNameProvider: (EntityName?) -> String
    ): OpenApiDocumentV3.SchemaDefinition =
        OpenApiDocumentV3.SchemaDefinition(
            type = "object",
            description = wording["schemas.PersistRecords.description"],
            // With a known data location, one array property is listed per entity
            properties = dataLocationName?.let {
                // `associate` keeps the last entry for a repeated `entity.name`. Exactly one of
                // properties and additionalProperties is set, depending on whether the location is
                // known.
                infoProvider.getEntities(it).associate { entity ->
                    entity.name to OpenApiDocumentV3.SchemaDefinition(
                        type = "array",
                        description = wording["schemas.PersistRecords.<EntityName>.description"]
                            .evaluate(entity.entityName),
                        items = OpenApiDocumentV3.SchemaRef(recordSchemaRefNameProvider(entity.entityName))
                    )
                }
            },
            // Without a data location, a generic entry stands for any entity
            additionalProperties = if (dataLocationName == null) {
                // A null entity name makes the description use "<EntityName>", and the reference
                // comes from `recordSchemaRefNameProvider(null)`.
                OpenApiDocumentV3.SchemaDefinition(
                    type = "array",
                    description = wording["schemas.PersistRecords.<EntityName>.description"].evaluate(),
                    items = OpenApiDocumentV3.SchemaRef(recordSchemaRefNameProvider(null)),
                    `x-additionalPropertiesName` = "<EntityName>"
                )
            } else null
        )

    /**
     * Documents the top-level mass update options. persistMode and optionsPerEntity are required.
     * Each per-entity entry is produced by the lambda below, listed per entity when the location
     * is known and as one "<EntityName>" entry otherwise.
     */
    fun massUpdateOptions(
        wording: StringProperties,
        dataLocationName: DataLocationName?
    ): OpenApiDocumentV3.SchemaDefinition {
        // The lambda returns a bare object schema whatever entity it is given, so per-entity
        // entries carry no properties and no description.
        val optionsPerEntitySchema = { entity: IEntity? ->
            OpenApiDocumentV3.SchemaDefinition(
                type = "object"
            )
        }
        // The persistMode example below is read through the Properties type instead of the
        // StringProperties indexer used everywhere else.
        return OpenApiDocumentV3.SchemaDefinition(
            type = "object",
            required = listOf(
                "persistMode",
                "optionsPerEntity"
            ),
            description = wording["schemas.MassUpdateOptions.description"],
            properties = mapOf(
                "responsePayload" to OpenApiDocumentV3.SchemaDefinition(
                    type = "string",
                    description = wording["schemas.MassUpdateOptions.responsePayload.description"],
                    enum = PersistResultType.values().map { it.name }
                ),
                "persistMode" to OpenApiDocumentV3.SchemaDefinition(
                    type = "string",
                    description = wording["schemas.MassUpdateOptions.persistMode.description"],
                    example = (wording as Properties)["schemas.MassUpdateOptions.persistMode.example"],
                    enum = PersistMode.values().map { it.name }
                ),
                "optionsPerEntity" to OpenApiDocumentV3.SchemaDefinition(
                    type = "object",
                    description = wording["schemas.MassUpdateOptions.optionsPerEntity.description"],
                    properties = if (dataLocationName != null) {
                        // One key per entity of the location, using the entity's name. `associate`
                        // keeps the last schema for a repeated name.
                        infoProvider.getEntities(dataLocationName).associate { it.name to optionsPerEntitySchema(it) }
                    } else null,
                    additionalProperties = if (dataLocationName == null) {
                        // `copy` keeps the bare object schema and only sets the placeholder key
                        // name, so the generic entry reads as "<EntityName>".
                        optionsPerEntitySchema(null).copy(`x-additionalPropertiesName` = "<EntityName>")
                    } else null
                )
            )
        )
    }

    /**
     * Each action schema pins "action" to a one-value enum, so the action string tells the request
     * shapes apart. This one requires programName, loadDescription and jobName, and refers to the
     * shared option and record schemas by name.
     */
    fun createLoadAndSubmit(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition =
        OpenApiDocumentV3.SchemaDefinition(
            type = "object",
            required = listOf(
                "action",
                "programName",
                "loadDescription",
                "jobName"
            ),
            properties = mapOf(
                "action" to OpenApiDocumentV3.SchemaDefinition(
                    type = "string",
                    description = wording["schemas.CreateLoadAndSubmit.action.description"],
                    enum = listOf("CREATE_LOAD_AND_SUBMIT")
                ),
                "programName" to OpenApiDocumentV3.SchemaRef("ProgramName"),
                "loadDescription" to OpenApiDocumentV3.SchemaRef("LoadDescription"),
                "jobName" to OpenApiDocumentV3.SchemaRef("JobName"),
                "submitAs" to OpenApiDocumentV3.SchemaRef("SubmitAs"),
                "deleteOptions" to OpenApiDocumentV3.SchemaRef("DeleteOptions"),
                "deleteRecords" to OpenApiDocumentV3.SchemaRef("DeleteRecords"),
                "persistOptions" to OpenApiDocumentV3.SchemaRef("PersistOptions"),
                "persistRecords" to OpenApiDocumentV3.SchemaRef("PersistRecords")
            )
        )

    /**
     * Creating a load needs only the action, programName and loadDescription. No job or data
     * schemas are referenced.
     */
    fun createLoad(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition =
        OpenApiDocumentV3.SchemaDefinition(
            type = "object",
            required = listOf(
                "action",
                "programName",
                "loadDescription"
            ),
            properties = mapOf(
                "action" to OpenApiDocumentV3.SchemaDefinition(
                    type = "string",
                    description = wording["schemas.CreateLoad.action.description"],
                    enum = listOf("CREATE_LOAD")
                ),
                "programName" to OpenApiDocumentV3.SchemaRef("ProgramName"),
                "loadDescription" to OpenApiDocumentV3.SchemaRef("LoadDescription")
            )
        )

    /**
     * Persisting data into an existing load requires both persistOptions and persistRecords,
     * resolved through their shared schema names.
     */
    fun persistData(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition =
        OpenApiDocumentV3.SchemaDefinition(
            type = "object",
            required = listOf(
                "action",
                "persistOptions",
                "persistRecords"
            ),
            properties = mapOf(
                "action" to OpenApiDocumentV3.SchemaDefinition(
                    type = "string",
                    description = wording["schemas.PersistData.action.description"],
                    enum = listOf("PERSIST_DATA")
                ),
                "persistOptions" to OpenApiDocumentV3.SchemaRef("PersistOptions"),
                "persistRecords" to OpenApiDocumentV3.SchemaRef("PersistRecords")
            )
        )

    /**
     * A mass update is described entirely by the referenced "MassUpdateOptions" schema, which must
     * be present.
     */
    fun massUpdateData(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition =
        OpenApiDocumentV3.SchemaDefinition(
            type = "object",
            required = listOf(
                "action",
                "massUpdateOptions"
            ),
            properties = mapOf(
                "action" to OpenApiDocumentV3.SchemaDefinition(
                    type = "string",
                    description = wording["schemas.MassUpdateData.action.description"],
                    enum = listOf("MASS_UPDATE_DATA")
                ),
                "massUpdateOptions" to OpenApiDocumentV3.SchemaRef("MassUpdateOptions")
            )
        )

    /**
     * Deleting requires both deleteOptions, which holds the required deleteType, and
     * deleteRecords.
     */
    fun deleteData(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition =
        OpenApiDocumentV3.SchemaDefinition(
            type = "object",
            required = listOf(
                "action",
                "deleteOptions",
                "deleteRecords"
            ),
            properties = mapOf(
                "action" to OpenApiDocumentV3.SchemaDefinition(
                    type = "string",
                    description = wording["schemas.DeleteData.action.description"],
                    enum = listOf("DELETE_DATA")
                ),
                "deleteOptions" to OpenApiDocumentV3.SchemaRef("DeleteOptions"),
                "deleteRecords" to OpenApiDocumentV3.SchemaRef("DeleteRecords")
            )
        )

    /**
     * Submitting requires a job name. submitAs is optional and refers to the shared "SubmitAs"
     * schema.
     */
    fun submit(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition =
        OpenApiDocumentV3.SchemaDefinition(
            type = "object",
            required = listOf(
                "action",
                "jobName"
            ),
            properties = mapOf(
                "action" to OpenApiDocumentV3.SchemaDefinition(
                    type = "string",
                    description = wording["schemas.Submit.action.description"],
                    enum = listOf("SUBMIT")
                ),
                "jobName" to OpenApiDocumentV3.SchemaRef("JobName"),
                "submitAs" to OpenApiDocumentV3.SchemaRef("SubmitAs")
            )
        )


    /**
     * Job control actions (cancel, suspend, resume, kill) carry only the required action, with no
     * other fields.
     */
    fun cancel(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition =
        OpenApiDocumentV3.SchemaDefinition(
            type = "object",
            required = listOf(
                "action"
            ),
            properties = mapOf(
                "action" to OpenApiDocumentV3.SchemaDefinition(
                    type = "string",
                    description = wording["schemas.Cancel.action.description"],
                    enum = listOf("CANCEL")
                )
            )
        )

    /**
     * Same shape as `cancel`. Only the enum value and the wording key differ.
     */
    fun suspend(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition =
        OpenApiDocumentV3.SchemaDefinition(
            type = "object",
            required = listOf(
                "action"
            ),
            properties = mapOf(
                "action" to OpenApiDocumentV3.SchemaDefinition(
                    type = "string",
                    description = wording["schemas.Suspend.action.description"],
                    enum = listOf("SUSPEND")
                )
            )
        )

    /**
     * Same shape as `cancel`, for the RESUME action.
     */
    fun resume(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition =
        OpenApiDocumentV3.SchemaDefinition(
            type = "object",
            required = listOf(
                "action"
            ),
            properties = mapOf(
                "action" to OpenApiDocumentV3.SchemaDefinition(
                    type = "string",
                    description = wording["schemas.Resume.action.description"],
                    enum = listOf("RESUME")
                )
            )
        )

    /**
     * Same shape as `cancel`, for the KILL action.
     */
    fun kill(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition =
        OpenApiDocumentV3.SchemaDefinition(
            type = "object",
            required = listOf(
                "action"
            ),
            properties = mapOf(
                "action" to OpenApiDocumentV3.SchemaDefinition(
                    type = "string",
                    description = wording["schemas.Kill.action.description"],
                    enum = listOf("KILL")
                )
            )
        )


    /**
     * Documents a load as returned by the API. Examples for integer and boolean fields pass
     * through `ifNotTemplated`. When `templated` is false, an example such as "12" becomes the Int
     * 12 and "true" becomes the Boolean true. When `templated` is true, the raw text is kept.
     * batchId and the duration examples are read without that step, so they stay strings. Enum
     * fields list the names of LoadStatus, NotificationStatus and LoadType.
     */
    fun load(wording: StringProperties) = SchemaDefinition(
            type = "object",
            properties = mapOf(
                    "loadId" to SchemaDefinition(
                            type = "integer",
                            description = wording["schemas.Load.loadId.description"],
                            example = wording["schemas.Load.loadId.example"].ifNotTemplated { it.toInt() }
                    ),
                    "loadStatus" to SchemaDefinition(
                            type = "string",
                            description = wording["schemas.Load.loadStatus.description"],
                            example = wording["schemas.Load.loadStatus.example"],
                            enum = LoadStatus.values().map { it.name }
                    ),
                    "loadCreator" to SchemaDefinition(
                            type = "string",
                            description = wording["schemas.Load.loadCreator.description"],
                            example = wording["schemas.Load.loadCreator.example"]
                    ),
                    "loadCreationDate" to SchemaDefinition(
                            type = "string",
                            description = wording["schemas.Load.loadCreationDate.description"],
                            format = "YYYY-MM-DDThh:mm:ss:sssZ",
                            example = wording["schemas.Load.loadCreationDate.example"]
                    ),
                    "programName" to SchemaDefinition(
                            type = "string",
                            description = wording["schemas.Load.programName.description"],
                            example = wording["schemas.Load.programName.example"]
                    ),
                    "continuousLoadName" to SchemaDefinition(
                            type = "string",
                            description = wording["schemas.Load.continuousLoadName.description"],
                            example = wording["schemas.Load.continuousLoadName.example"]
                    ),
                    "loadDescription" to SchemaDefinition(
                            type = "string",
                            description = wording["schemas.Load.loadDescription.description"],
                            example = wording["schemas.Load.loadDescription.example"]
                    ),
                    "loadSubmitDate" to SchemaDefinition(
                            type = "string",
                            description = wording["schemas.Load.loadSubmitDate.description"],
                            format = "YYYY-MM-DDThh:mm:ss:sssZ",
                            example = wording["schemas.Load.loadSubmitDate.example"]
                    ),
                    "batchSubmitter" to SchemaDefinition(
                            type = "string",
                            description = wording["schemas.Load.batchSubmitter.description"],
                            example = wording["schemas.Load.batchSubmitter.example"]
                    ),
                    "batchId" to SchemaDefinition(
                            type = "integer",
                            description = wording["schemas.Load.batchId.description"],
                            example = wording["schemas.Load.batchId.example"]
                    ),
                    "integrationJobName" to SchemaDefinition(
                            type = "string",
                            description = wording["schemas.Load.integrationJobName.description"],
                            example = wording["schemas.Load.integrationJobName.example"]
                    ),
                    "integrationJobQueueName" to SchemaDefinition(
                            type = "string",
                            description = wording["schemas.Load.integrationJobQueueName.description"],
                            example = wording["schemas.Load.integrationJobQueueName.example"]
                    ),
                    "integrationJob" to SchemaDefinition(
                            type = "object",
                            description = wording["schemas.Load.integrationJob.description"],
                            properties = mapOf(
                                    "startDate" to SchemaDefinition(
                                            type = "string",
                                            description = wording["schemas.Load.integrationJob.startDate.description"],
                                            format = "YYYY-MM-DDThh:mm:ss:sssZ",
                                            example = wording["schemas.Load.integrationJob.startDate.example"]
                                    ),
                                    "completionDate" to SchemaDefinition(
                                            type = "string",
                                            description = wording["schemas.Load.integrationJob.completionDate.description"],
                                            format = "YYYY-MM-DDThh:mm:ss:sssZ",
                                            example = wording["schemas.Load.integrationJob.completionDate.example"]
                                    ),
                                    "duration" to SchemaDefinition(
                                            type = "integer",
                                            description = wording["schemas.Load.integrationJob.duration.description"],
                                            example = wording["schemas.Load.integrationJob.duration.example"]
                                    ),
                                    "errorMessage" to SchemaDefinition(
                                            type = "string",
                                            description = wording["schemas.Load.integrationJob.errorMessage.description"],
                                            example = wording["schemas.Load.integrationJob.errorMessage.example"]
                                    ),
                                    "currentTask" to SchemaDefinition(
                                            type = "object",
                                            description = wording["schemas.Load.integrationJob.currentTask.description"],
                                            properties = mapOf(
                                                    "name" to SchemaDefinition(
                                                            type = "string",
                                                            description = wording["schemas.Load.integrationJob.currentTask.name.description"],
                                                            example = wording["schemas.Load.integrationJob.currentTask.name.example"]
                                                    ),
                                                    "startDate" to SchemaDefinition(
                                                            type = "string",
                                                            description = wording["schemas.Load.integrationJob.currentTask.startDate.description"],
                                                            format = "YYYY-MM-DDThh:mm:ss:sssZ",
                                                            example = wording["schemas.Load.integrationJob.currentTask.startDate.example"]
                                                    ),
                                                    "duration" to SchemaDefinition(
                                                            type = "integer",
                                                            description = wording["schemas.Load.integrationJob.currentTask.duration.description"],
                                                            example = wording["schemas.Load.integrationJob.currentTask.duration.example"]
                                                    )
                                            )
                                    ),
                                    "notificationStatus" to SchemaDefinition(
                                            type = "string",
                                            description = wording["schemas.Load.integrationJob.notificationStatus.description"],
                                            example = wording["schemas.Load.integrationJob.notificationStatus.example"],
                                            enum = NotificationStatus.values().map { it.name }
                                    )
                            )
                    ),
                    "numberOfJobExecutions" to SchemaDefinition(
                            type = "integer",
                            description = wording["schemas.Load.numberOfJobExecutions.description"],
                            example = wording["schemas.Load.numberOfJobExecutions.example"].ifNotTemplated { it?.toInt() }
                    ),
                    "submitInterval" to SchemaDefinition(
                            type = "integer",
                            description = wording["schemas.Load.submitInterval.description"],
                            example = wording["schemas.Load.submitInterval.example"].ifNotTemplated { it?.toInt() }
                    ),
                    "submittable" to SchemaDefinition(
                            type = "boolean",
                            description = wording["schemas.Load.submittable.description"],
                            example = wording["schemas.Load.submittable.example"].ifNotTemplated { it?.toBoolean() }
                    ),
                    "loadType" to SchemaDefinition(
                            type = "string",
                            description = wording["schemas.Load.loadType.description"],
                            example = wording["schemas.Load.loadType.example"],
                            enum = LoadType.values().map { it.name }
                    ),
                    "waitForPreviousLoadToFinish" to SchemaDefinition(
                            type = "boolean",
                            description = wording["schemas.Load.waitForPreviousLoadToFinish.description"]
                    ),
                    "triggeredByContinuousLoad" to SchemaDefinition(
                            type = "integer",
                            description = wording["schemas.Load.triggeredByContinuousLoad.description"],
                            example = wording["schemas.Load.triggeredByContinuousLoad.example"].ifNotTemplated { it?.toInt() }
                    )
            )
    )

    /**
     * An array of potential match objects. The location enum lists each PotentialMatchLocation's
     * view type name rather than the location's own name. The record id and record data are open
     * maps keyed by "<AttributeName>". Setting the outer `x-additionalPropertiesName` to null
     * leaves only the inner value schema labelled.
     */
    fun potentialMatches(wording: StringProperties) = SchemaDefinition(
            items = SchemaDefinition(
                    type = "object",
                    description = wording["schemas.PotentialMatches.items.description"],
                    properties = mapOf(
                            "matchRuleName" to SchemaDefinition(
                                    type = "string",
                                    description = wording["schemas.PotentialMatches.items.matchRuleName.description"]
                            ),
                            "matchScore" to SchemaDefinition(
                                    type = "integer",
                                    description = wording["schemas.PotentialMatches.items.matchScore.description"]
                            ),
                            "matchedRecordLocation" to SchemaDefinition(
                                    type = "string",
                                    description = wording["schemas.PotentialMatches.items.matchedRecordLocation.description"],
                                    enum = PotentialMatch.PotentialMatchLocation.values().map { it.dataAccessViewType.name }
                            ),
                            "matchedRecordId" to SchemaDefinition(
                                    type = "object",
                                    description = wording["schemas.PotentialMatches.items.matchedRecordId.description"],
                                    additionalProperties = SchemaDefinition(
                                            type = "string",
                                            `x-additionalPropertiesName` = "<AttributeName>"
                                    ),
                                    `x-additionalPropertiesName` = null
                            ),
                            "matchedRecordData" to SchemaDefinition(
                                    type = "object",
                                    description = wording["schemas.PotentialMatches.items.matchedRecordData.description"],
                                    additionalProperties = SchemaDefinition(
                                            type = "string",
                                            `x-additionalPropertiesName` = "<AttributeName>"
                                    ),
                                    `x-additionalPropertiesName` = null
                            )
                    )
            ),
            type = "array",
            description = wording["schemas.PotentialMatches.description"]
    )



	/**
	 * Builds the response schema for record status, load and persist, mass update and delete
	 * results. "<EntityName>" and "<AttributeName>" are placeholders: they appear in the wording
	 * keys, as examples, and as additionalPropertiesName for maps keyed by entity or attribute
	 * names. Each lookup throws if it yields a non-null value that is not a String, as
	 * StringProperties.get casts it.
	 */
	fun statusRecordsAndLoad(wording: StringProperties) : OpenApiDocumentV3.SchemaDefinition {
		// Status
		val statusRecordsDescription = wording["schemas.StatusRecordsAndLoad.records.<EntityName>.description"]
		// These status texts are used as read, without `evaluate`, so any entity or attribute
		// tokens in them reach the document unchanged.
		val statusEntityNameDescription = wording["schemas.StatusRecordsAndLoad.records.<EntityName>.entityName.description"]
		val statusAttributeValuesDescription = wording["schemas.StatusRecordsAndLoad.records.<EntityName>.recordValues.description"]

		// Describes one record result: its entity name, its values keyed by attribute name, failed
		// validations, certification steps and potential matches. The certification steps get no
		// location or entity, so their enricher and match rule items carry no enum.
		val statusRecordsSchema = OpenApiDocumentV3.SchemaDefinition(type = "object", description = statusRecordsDescription, properties = mapOf(
			"entityName" to OpenApiDocumentV3.SchemaDefinition(type = "string", description = statusEntityNameDescription, example = "<EntityName>"),
			"recordValues" to OpenApiDocumentV3.SchemaDefinition(type = "object", description = statusAttributeValuesDescription, additionalProperties = OpenApiDocumentV3.SchemaDefinition(type = "string", `x-additionalPropertiesName` = "<AttributeName>")),
			"failedValidations" to OpenApiDocumentV3.SchemaDefinition(type = "array", description = wording["schemas.StatusRecordsAndLoad.records.<EntityName>.failedValidations.description"], items = OpenApiDocumentV3.SchemaRef("FailedValidation")),
			"certificationSteps" to certificationStepsResponseSchema(wording, "schemas.StatusRecordsAndLoad.records.<EntityName>.certificationSteps", validationSchemaName = "Validation"),
			"potentialMatches" to OpenApiDocumentV3.SchemaRef("PotentialMatches")
		))
		// A single map-of-arrays schema is shared by both "records" and "massUpdateRecords", so a
		// change here affects both response parts.
		val loadRecordsSchema = OpenApiDocumentV3.SchemaDefinition(type = "object", additionalProperties = OpenApiDocumentV3.SchemaDefinition(type = "array", items = statusRecordsSchema, `x-additionalPropertiesName` = "<EntityName>"))

		// The summaries below all use additionalProperties keyed by "<EntityName>". Their
		// descriptions are evaluated with no entity, while the deleteRecords texts further down
		// are used without substitution.
		return OpenApiDocumentV3.SchemaDefinition(
			type = "object",
			description = wording["schemas.StatusRecordsAndLoad.description"],
			properties = mapOf(

				"status" to OpenApiDocumentV3.SchemaDefinition(
					type = "string",
					description = wording["schemas.StatusRecordsAndLoad.status.description"],
					example = wording["schemas.StatusRecordsAndLoad.status.example"],
					enum = ApiDataIntegrationService.PersistStatus.values().map { it.name }
				),

				"load" to OpenApiDocumentV3.SchemaRef("Load"),

				"persistSummary" to OpenApiDocumentV3.SchemaDefinition(
					type = "object",
					description = wording["schemas.StatusRecordsAndLoad.persistSummary.description"],
					additionalProperties = OpenApiDocumentV3.SchemaDefinition(
						type = "object",
						description = wording["schemas.StatusRecordsAndLoad.persistSummary.<EntityName>.description"].evaluate(),
						properties = mapOf(
							"recordsPersisted" to OpenApiDocumentV3.SchemaDefinition(
								type = "number",
								description = wording["schemas.StatusRecordsAndLoad.persistSummary.<EntityName>.recordsPersisted.description"].evaluate()
							),
							"recordsWithFailedValidations" to OpenApiDocumentV3.SchemaDefinition(
								type = "number",
								description = wording["schemas.StatusRecordsAndLoad.persistSummary.<EntityName>.recordsWithFailedValidations.description"].evaluate()
							),
							"recordsWithPotentialMatches" to OpenApiDocumentV3.SchemaDefinition(
								type = "number",
								description = wording["schemas.StatusRecordsAndLoad.persistSummary.<EntityName>.recordsWithPotentialMatches.description"].evaluate()
							)
						),
						`x-additionalPropertiesName` = "<EntityName>"
					)
				),

				"records" to loadRecordsSchema,

				"massUpdateSummary" to OpenApiDocumentV3.SchemaDefinition(
					type = "object",
					description = wording["schemas.StatusRecordsAndLoad.massUpdateSummary.description"],
					additionalProperties = OpenApiDocumentV3.SchemaDefinition(
						type = "object",
						description = wording["schemas.StatusRecordsAndLoad.massUpdateSummary.<EntityName>.description"].evaluate(),
						properties = mapOf(
							"recordsUpdated" to OpenApiDocumentV3.SchemaDefinition(
								type = "number",
								description = wording["schemas.StatusRecordsAndLoad.massUpdateSummary.<EntityName>.recordsUpdated.description"].evaluate()
							),
							"recordsWithFailedValidations" to OpenApiDocumentV3.SchemaDefinition(
								type = "number",
								description = wording["schemas.StatusRecordsAndLoad.massUpdateSummary.<EntityName>.recordsWithFailedValidations.description"].evaluate()
							),
							"recordsWithPotentialMatches" to OpenApiDocumentV3.SchemaDefinition(
								type = "number",
								description = wording["schemas.StatusRecordsAndLoad.massUpdateSummary.<EntityName>.recordsWithPotentialMatches.description"].evaluate()
							)
						),
						`x-additionalPropertiesName` = "<EntityName>"
					)
				),

				"massUpdateRecords" to loadRecordsSchema,

				"deleteSummary" to OpenApiDocumentV3.SchemaDefinition(
					type = "object",
					description = wording["schemas.StatusRecordsAndLoad.deleteSummary.description"],
					additionalProperties = OpenApiDocumentV3.SchemaDefinition(
						type = "object",
						description = wording["schemas.StatusRecordsAndLoad.deleteSummary.<EntityName>.description"].evaluate(),
						properties = mapOf(
							"recordsDeleted" to OpenApiDocumentV3.SchemaDefinition(
								type = "number",
								description = wording["schemas.StatusRecordsAndLoad.deleteSummary.<EntityName>.recordsDeleted.description"].evaluate()
							),
							"recordsNotDeleted" to OpenApiDocumentV3.SchemaDefinition(
								type = "number",
								description = wording["schemas.StatusRecordsAndLoad.deleteSummary.<EntityName>.recordsNotDeleted.description"].evaluate()
							)
						),
						`x-additionalPropertiesName` = "<EntityName>"
					)
				),

				"deleteRecords" to OpenApiDocumentV3.SchemaDefinition(
					type = "object",
					additionalProperties = OpenApiDocumentV3.SchemaDefinition(
						type = "array",
						items = OpenApiDocumentV3.SchemaDefinition(
							type = "object",
							description = wording["schemas.StatusRecordsAndLoad.deleteRecords.<EntityName>.description"],
							properties = mapOf(
								"entityName" to OpenApiDocumentV3.SchemaDefinition(
									type = "string",
									description = wording["schemas.StatusRecordsAndLoad.deleteRecords.<EntityName>.entityName.description"],
									example = "<EntityName>"
								),
								"recordId" to OpenApiDocumentV3.SchemaDefinition(
									type = "object",
									description = wording["schemas.StatusRecordsAndLoad.deleteRecords.<EntityName>.recordId.description"],
									additionalProperties = OpenApiDocumentV3.SchemaDefinition(
										type = "string",
										`x-additionalPropertiesName` = "<AttributeName>"
									)
								),
								"status" to OpenApiDocumentV3.SchemaDefinition(
									type = "string",
									description = wording["schemas.StatusRecordsAndLoad.deleteRecords.<EntityName>.status.description"],
									enum = ApiDataIntegrationService.DeleteRecordsResult.DeletedRecord.DeleteRecordStatus.values().map { it.name }
								)
							)
						),
						`x-additionalPropertiesName` = "<EntityName>"
					)
				)
			)
		)
	}

	/**
	 * The three error schemas differ only in wording prefix and statusCode example. The errorId
	 * example is a fixed literal, and statusCode is an Int matching the HTTP status.
	 */
	fun error400(wording: StringProperties) : OpenApiDocumentV3.SchemaDefinition {
		return OpenApiDocumentV3.SchemaDefinition(
			type = "object",
			description = wording["schemas.Error400.description"],
			properties = mapOf(
				"error" to OpenApiDocumentV3.SchemaDefinition(
					type = "object",
					description = wording["schemas.Error400.error.description"],
					properties = mapOf(
						"errorMessage" to OpenApiDocumentV3.SchemaDefinition(
							type = "string",
							description = wording["schemas.Error400.error.errorMessage.description"],
							example = wording["schemas.Error400.error.errorMessage.example"]
						),
						"errorId" to OpenApiDocumentV3.SchemaDefinition(
							type = "string",
							description = wording["schemas.Error400.error.errorId.description"],
							example = "cdd01090-5abb-4ebd-9c4e-366e4f3458ff"
						),
						"statusCode" to OpenApiDocumentV3.SchemaDefinition(
							type = "integer",
							description = wording["schemas.Error400.error.statusCode.description"],
							example = 400
						)
					)
				)
			)
		)
	}

	/**
	 * Same structure as `error400`, with the 404 wording and statusCode example.
	 */
	fun error404(wording: StringProperties) : OpenApiDocumentV3.SchemaDefinition {
		return OpenApiDocumentV3.SchemaDefinition(
			type = "object",
			description = wording["schemas.Error404.description"],
			properties = mapOf(
				"error" to OpenApiDocumentV3.SchemaDefinition(
					type = "object",
					description = wording["schemas.Error404.error.description"],
					properties = mapOf(
						"errorMessage" to OpenApiDocumentV3.SchemaDefinition(
							type = "string",
							description = wording["schemas.Error404.error.errorMessage.description"],
							example = wording["schemas.Error404.error.errorMessage.example"]
						),
						"errorId" to OpenApiDocumentV3.SchemaDefinition(
							type = "string",
							description = wording["schemas.Error404.error.errorId.description"],
							example = "cdd01090-5abb-4ebd-9c4e-366e4f3458ff"
						),
						"statusCode" to OpenApiDocumentV3.SchemaDefinition(
							type = "integer",
							description = wording["schemas.Error404.error.statusCode.description"],
							example = 404
						)
					)
				)
			)
		)
	}

	/**
	 * Same structure as `error400`, with the 500 wording and statusCode example.
	 */
	fun error500(wording: StringProperties) : OpenApiDocumentV3.SchemaDefinition {
		return OpenApiDocumentV3.SchemaDefinition(
			type = "object",
			description = wording["schemas.Error500.description"],
			properties = mapOf(
				"error" to OpenApiDocumentV3.SchemaDefinition(
					type = "object",
					description = wording["schemas.Error500.error.description"],
					properties = mapOf(
						"errorMessage" to OpenApiDocumentV3.SchemaDefinition(
							type = "string",
							description = wording["schemas.Error500.error.errorMessage.description"],
							example = wording["schemas.Error500.error.errorMessage.example"]
						),
						"errorId" to OpenApiDocumentV3.SchemaDefinition(
							type = "string",
							description = wording["schemas.Error500.error.errorId.description"],
							example = "cdd01090-5abb-4ebd-9c4e-366e4f3458ff"
						),
						"statusCode" to OpenApiDocumentV3.SchemaDefinition(
							type = "integer",
							description = wording["schemas.Error500.error.statusCode.description"],
							example = 500
						)
					)
				)
			)
		)
	}

	/**
	 * Generic entity schema: an untyped object with no properties, used when no entity is known.
	 */
	fun entity(): OpenApiDocumentV3.SchemaDefinition = OpenApiDocumentV3.SchemaDefinition(type = "object")
    /**
     * Lists the entity's public attributes for the given view type, each described by `attribute`.
     * The attribute categories fall to `getPublicAttributes`' defaults, since none are passed. The
     * description cast throws when its key is absent.
     */
    fun entity(
        wording: StringProperties,
        dataLocationName: DataLocationName,
        entity: IEntity,
        viewType: DataAccessViewType
    ) = OpenApiDocumentV3.SchemaDefinition(
            type = "object",
            description = (wording["schemas.Entity.object.description"] as String).evaluate(entity.entityName),
            properties = infoProvider
                .getPublicAttributes(dataLocationName = dataLocationName, entityName = entity.entityName, viewType = viewType)
                .associate { it.name to attribute(it) }
        )

    /**
     * Generic record for persisting: an open map from "<AttributeName>" keys to strings, with
     * descriptions evaluated with no entity.
     */
    fun persistableEntity(
        wording: StringProperties
    ) = OpenApiDocumentV3.SchemaDefinition(
        type = "object",
        description = (wording["schemas.PersistableEntity.description"] as String).evaluate(),
        additionalProperties = OpenApiDocumentV3.SchemaDefinition(
            type = "string",
            description = (wording["schemas.PersistableEntity.<AttributeName>.description"] as String).evaluate(),
            `x-additionalPropertiesName` = "<AttributeName>"
        )
    )

    /**
     * Specific record for persisting: the entity's ID and USER attributes, each described by
     * `attribute`.
     */
    fun persistableEntity(
        wording: StringProperties,
        dataLocationName: DataLocationName,
        entityName: EntityName
    ): OpenApiDocumentV3.SchemaDefinition {
        // Basic entities read the GD view and others the MD view, the same rule used for mass
        // update attributes.
        val viewType = if (infoProvider.getEntity(dataLocationName, entityName).isBasic()) DataAccessViewType.GD else DataAccessViewType.MD
        // The description is evaluated with the entity name, so its token becomes that entity's
        // name.
        return OpenApiDocumentV3.SchemaDefinition(
            type = "object",
            description = (wording["schemas.PersistableEntity.description"] as String).evaluate(entityName),
            properties = infoProvider
                .getPublicAttributes(
                    dataLocationName,
                    entityName,
                    viewType,
                    ApiDocInfoProvider.AttributeCategory.ID,
                    ApiDocInfoProvider.AttributeCategory.USER
                )
                .associate { it.name to attribute(it) }
        )
    }

    /**
     * Type, format, example and description all come from OpenApiMetadataProvider for the
     * attribute. Whatever that provider returns for an attribute is what every entity and record
     * schema shows.
     */
    fun attribute(
        attribute: IViewAttribute<*>
    ) = OpenApiDocumentV3.SchemaDefinition(
        type = metadataProvider.openApiType(attribute),
        format = metadataProvider.openApiFormat(attribute),
        example = metadataProvider.openApiExample(attribute),
        description = metadataProvider.openApiDescription(attribute)
    )

    /**
     * Generic named query result: an array of untyped objects, used when no named query is given.
     */
    fun namedQueryResult() = OpenApiDocumentV3.SchemaDefinition(
        type = "array",
        items = OpenApiDocumentV3.SchemaDefinition(type = "object")
    )

    /**
     * Passes a mutable copy of the query's entity index, made by `toMutableMap`. The generator
     * removes entries as it visits them, and the copy keeps those removals out of the named query
     * itself. Generation starts at the root entity key and view type.
     */
    fun namedQueryResult(
        wording: StringProperties,
        dataLocationName: DataLocationName,
        namedQuery: NamedQuery
    ) = generateNamedQueryResultSchema(
        dataLocationName,
        this,
        wording,
        namedQuery.entityIndex().toMutableMap(),
        namedQuery.rootEntityKey(),
        namedQuery.rootViewType()
    )

    /**
     * A request value may be either an enricher group name or an array of enricher names. The
     * names become an enum only when both the location and the entity are known. An empty name
     * list stays an empty enum, whereas `matchRulesRequestSchema` turns an empty list into null.
     */
    private fun enrichersRequestSchema(
        wording: StringProperties,
        wordingPrefix: String,
        dataLocationName: DataLocationName?,
        entityName: EntityName?
    ) = OpenApiDocumentV3.SchemaDefinition(
        description = (wording["$wordingPrefix.description"] as String).evaluate(entityName),
        oneOf = listOf(
            OpenApiDocumentV3.SchemaDefinition(
                type = "string",
                description = (wording["$wordingPrefix.groupName.description"] as String).evaluate(entityName),
                enum = Enrichers.Group.values().map { it.name }
            ),
            OpenApiDocumentV3.SchemaDefinition(
                type = "array",
                items = OpenApiDocumentV3.SchemaDefinition(
                    type = "string",
                    description = (wording["$wordingPrefix.items.description"] as String).evaluate(entityName),
                    enum = if (dataLocationName == null || entityName == null) null else infoProvider.getEnricherNames(dataLocationName, entityName)
                )
            )
        )
    )

    /**
     * Either a validation group name or an array of validation objects that refer to
     * `validationSchemaName`. Callers pass "Validation" or "ValidationForCertification", which
     * selects the constraint type list shown.
     */
    private fun validationsRequestSchema(
        wording: StringProperties,
        wordingPrefix: String,
        entityName: EntityName?,
        validationSchemaName: String
    ) = OpenApiDocumentV3.SchemaDefinition(
        description = (wording["$wordingPrefix.description"] as String).evaluate(entityName),
        oneOf = listOf(
            OpenApiDocumentV3.SchemaDefinition(
                type = "string",
                description = (wording["$wordingPrefix.groupName.description"] as String).evaluate(entityName),
                enum = Validations.Group.values().map { it.name }
            ),
            OpenApiDocumentV3.SchemaDefinition(
                type = "array",
                items = OpenApiDocumentV3.SchemaRef(validationSchemaName)
            )
        )
    )

    /**
     * Either a match rule group name or an array of rule names. The enum is set only when both the
     * location and the entity are known. An empty rule list gives null, so no empty enum is
     * written.
     */
    private fun matchRulesRequestSchema(
        wording: StringProperties,
        wordingPrefix: String,
        dataLocationName: DataLocationName?,
        entityName: EntityName?
    ) = OpenApiDocumentV3.SchemaDefinition(
        description = (wording["$wordingPrefix.description"] as String).evaluate(entityName),
        oneOf = listOf(
            OpenApiDocumentV3.SchemaDefinition(
                type = "string",
                description = (wording["$wordingPrefix.groupName.description"] as String).evaluate(entityName),
                enum = MatchRules.Group.values().map { it.name }
            ),
            OpenApiDocumentV3.SchemaDefinition(
                type = "array",
                items = OpenApiDocumentV3.SchemaDefinition(
                    type = "string",
                    description = (wording["$wordingPrefix.items.description"] as String).evaluate(entityName),
                    enum = if (dataLocationName == null || entityName == null) null else infoProvider.getMatchRuleNames(dataLocationName, entityName).ifEmpty { null }
                )
            )
        )
    )

    // Enum values are only listed when both the data location and the entity are known and the list is not empty.
    private fun certificationStepsResponseSchema(wording: StringProperties,
                                                 wordingPrefix: String,
                                                 dataLocationName: DataLocationName? = null,
                                                 entityName: EntityName? = null,
                                                 validationSchemaName: String
    ): OpenApiDocumentV3.SchemaDefinition =
        SchemaDefinition(type = "object", description = wording["$wordingPrefix.description"].evaluate(entityName), properties = mapOf(
            "enrichers" to SchemaDefinition(type = "array", description = wording["$wordingPrefix.enrichers.description"].evaluate(entityName),
                items = SchemaDefinition(type = "string", description = wording["$wordingPrefix.enrichers.items.description"].evaluate(entityName),
                    enum = if (dataLocationName != null && entityName != null) infoProvider.getEnricherNames(dataLocationName, entityName).ifEmpty { null } else null)),
            "validations" to SchemaDefinition(type = "array", description = wording["$wordingPrefix.validations.description"].evaluate(entityName),
                items = SchemaRef(validationSchemaName)),
            "matchRules" to SchemaDefinition(type = "array", description = wording["$wordingPrefix.matchRules.description"].evaluate(entityName),
                items = SchemaDefinition(type = "string", description = wording["$wordingPrefix.matchRules.items.description"].evaluate(entityName),
                    enum = if (dataLocationName != null && entityName != null) infoProvider.getMatchRuleNames(dataLocationName, entityName).ifEmpty { null } else null))
        ))

    /**
     * A null wording value stays null. Otherwise the templated build keeps the text and a normal
     * build parses it. For example, "5" gives 5 with `toInt`, and a non-numeric text throws
     * NumberFormatException. `toBoolean` never throws, and any text other than "true" ignoring
     * case gives false.
     */
    private fun String?.ifNotTemplated(parse: (String) -> Any?): Any? = this?.let { if (templated) it else parse(it) }

    /**
     * Evaluate an OpenAPI definition string, replacing the entity name and attribute name placeholders.
     *
     * @receiver The OpenAPI definition string to evaluate.
     * @param entityName The entity name to substitute, or `null` to use a generic placeholder.
     * @return The evaluated string.
     */
    private fun String?.evaluate(entityName: EntityName? = null): String? {
        // A null entity yields the literal "<EntityName>", so generic schemas show the placeholder
        // where an entity name would go.
        val entityNameString: String = entityName?.nameString() ?: "<EntityName>"
        // The attribute token is always replaced by "<AttributeName>", since no builder passes a
        // real attribute name.
        return evaluator.evaluate(this, mapOf(
            "[[ENTITY_NAME]]" to entityNameString,
            "[[ATTRIBUTE_NAME]]" to "<AttributeName>"))
    }

    /**
     * Builds the full per-entity persist options (enrichers, validations, match rules and
     * expression sets) under the PersistOptions wording prefix. Its structure mirrors the mass
     * update per-entity options, without updateCondition, updateValues or updateExpressions.
     */
    private fun persistOptionsEntitySchema(wording: StringProperties,
                                           dataLocationName: DataLocationName?,
                                           entityName: EntityName?
    ): OpenApiDocumentV3.SchemaDefinition {
        // The literal "<EntityName>" segment makes one wording text serve every entity. The entity
        // name is substituted by `evaluate`.
        val wordingPrefix = "schemas.PersistOptions.optionsPerEntity.<EntityName>"

        // Unlike the companion builders, this reads through `evaluate` on a nullable String, so a
        // missing key passes null to the evaluator instead of throwing at a cast.
        val description = wording["$wordingPrefix.description"].evaluate(entityName)
        // The enrichers and match rules builders receive the possibly-null location and name.
        // Their item enums are listed only when both are set.
        val properties = mapOf(
            "enrichers" to enrichersRequestSchema(wording, "$wordingPrefix.enrichers", dataLocationName, entityName),
            "validations" to validationsRequestSchema(wording, "$wordingPrefix.validations", entityName, "Validation"),
            "queryPotentialMatchesRules" to matchRulesRequestSchema(wording, "$wordingPrefix.queryPotentialMatchesRules", dataLocationName, entityName),
            "queryPotentialMatchesHighestScoreOnly" to SchemaDefinition(description = wording["$wordingPrefix.queryPotentialMatchesHighestScoreOnly.description"].evaluate(entityName), type = "boolean"),
            "queryPotentialMatchesBaseExpressions" to SchemaDefinition(description = wording["$wordingPrefix.queryPotentialMatchesBaseExpressions.description"].evaluate(entityName), type = "string",
                enum = QueryExpressionSet.BaseExpressionSet.values().map { it.name }),
            "queryPotentialMatchesExpressions" to SchemaDefinition(description = wording["$wordingPrefix.queryPotentialMatchesExpressions.description"].evaluate(entityName), type = "object",
                additionalProperties = SchemaDefinition(type = "string", `x-additionalPropertiesName` = "<Expression>")),
            "responsePayloadRecordsBaseExpressions" to SchemaDefinition(description = wording["$wordingPrefix.responsePayloadRecordsBaseExpressions.description"].evaluate(entityName), type = "string",
                enum = QueryExpressionSet.BaseExpressionSet.values().map { it.name }),
            "responsePayloadRecordsExpressions" to SchemaDefinition(description = wording["$wordingPrefix.responsePayloadRecordsExpressions.description"].evaluate(entityName), type = "object",
                additionalProperties = SchemaDefinition(type = "string", `x-additionalPropertiesName` = "<Expression>"))
        )
        // No property is marked required, so all per-entity persist options are optional.
        return SchemaDefinition(type = "object", description = description, properties = properties)
    }

    /**
     * Lists the entity's USER attributes with their real types from `attribute`. It reads the GD
     * view for basic entities and MD otherwise, matching `massUpdateOptionsUpdateExpressions`.
     */
    private fun massUpdateOptionsUpdateValuesSchema(wording: StringProperties,
                                                    dataLocationName: DataLocationName,
                                                    entity: IEntity
    ): OpenApiDocumentV3.SchemaDefinition {
        // Evaluated with the entity name, so the token becomes this entity's name.
        val description = wording["schemas.MassUpdateOptions.optionsPerEntity.<EntityName>.updateValues.description"].evaluate(entity.entityName)
        // `associateBy` keys each attribute by its name. A repeated name keeps the last attribute.
        val properties = infoProvider.getPublicAttributes(
            dataLocationName, entity.entityName, if (entity.isBasic) DataAccessViewType.GD else DataAccessViewType.MD, ApiDocInfoProvider.AttributeCategory.USER)
            .associateBy({ it.name }, { attribute(it) })
        // An entity with no USER attributes produces an empty properties map.
        return SchemaDefinition(type = "object", description = description, properties = properties)
    }

    /**
     * Generic form of updateValues: an open map from "<AttributeName>" to string, used when the
     * location or the entity is unknown.
     */
    private fun massUpdateOptionsUpdateValuesDefaultSchema(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition {
        // Both texts are evaluated with no entity, so their entity token becomes "<EntityName>".
        val description = wording["schemas.MassUpdateOptions.optionsPerEntity.<EntityName>.updateValues.description"].evaluate()
        val descriptionOfAttribute = wording["schemas.MassUpdateOptions.optionsPerEntity.<EntityName>.updateValues.<AttributeName>.description"].evaluate()
        return SchemaDefinition(type = "object", description = description, additionalProperties =
            SchemaDefinition(type = "string", description = descriptionOfAttribute, `x-additionalPropertiesName` = "<AttributeName>"))
    }


    // Each entity is removed from the map once its schema is generated.
    private fun generateNamedQueryResultSchema(dataLocationName: DataLocationName?, provider: OpenApiSchemasProvider, wording: StringProperties, entities: MutableMap<NamedQuery.EntityKeyAndViewType, Entity>, entityKey: String, viewType: DataAccessViewType): SchemaDefinition {
        // Uses the single view attribute when the expression resolves to one, else the expression data type.
        val typeFormatAndExample: (String, EntityName, DataAccessViewType) -> Triple<String?, String?, String?> = { semQLExpression: String, entityName: EntityName, viewType: DataAccessViewType ->
            val dataAccessContext = DataAccessContext.getContext(dataLocationName, entityName, viewType)
            provider.dataModelService.getSingleViewAttribute(semQLExpression, dataAccessContext)
                .map {
                    // A single view attribute is described exactly as a plain attribute would be,
                    // through the metadata provider.
                    Triple(
                        provider.metadataProvider.openApiType(it),
                        provider.metadataProvider.openApiFormat(it),
                        provider.metadataProvider.openApiExample(it)
                    )
                }
                .orElse(
                    provider.dataModelService.getExpressionDataType(semQLExpression, dataAccessContext)
                        .map {
                            // `orElse` evaluates its argument before the call, so
                            // `getExpressionDataType` runs even when a single view attribute was
                            // found. When both lookups are empty, the elvis yields three nulls,
                            // and the property gets no type, format or example.
                            Triple(
                                provider.metadataProvider.openApiType(it),
                                provider.metadataProvider.openApiFormat(it),
                                provider.metadataProvider.openApiExample(it)
                            )
                        }.orElse(null)
                ) ?: Triple(null, null, null)
        }
        // Removing the entry on the first visit bounds the recursion. If entity A refers to B and
        // B refers back to A, the second lookup of A finds nothing. That reference then becomes an
        // object with no properties, so the recursion stops instead of looping.
        val entity = entities.remove(NamedQuery.EntityKeyAndViewType.create(entityKey, viewType))
        // A missing entity leaves `properties` null, which leads to the empty-object result below.
        val properties = entity?.properties()
        // Each named query property becomes one schema entry. A repeated property name keeps the
        // last entry, because `associate` keeps the last pair.
        val propertiesDocInfo =
            if (entity != null && properties != null) {
                // The property's context decides its shape. A value maps to a scalar, a single
                // record to a nested object, and multiple records to an array of objects.
                properties.associate { property ->
                    val context = property.context()
                    // The property name, not the expression, becomes the key in the result object.
                    val name = property.name()
                    // The branches below return the schema paired with `name`.
                    name to
                            when (context) {
                                is ValueContext -> {
                                    // Typing uses the current entity's name and this call's view
                                    // type.
                                    val (type, format, example) = typeFormatAndExample(context.semQLExpression(), entity.entityName(), viewType)
                                    // The expression text replaces the value token in the shared
                                    // value description.
                                    SchemaDefinition(
                                        type = type,
                                        description = provider.evaluator.evaluate((wording["schemas.NamedQueryResult.value.description"] as String), mapOf("[[ENTITY_VALUE]]" to context.semQLExpression())),
                                        format = format,
                                        example = example
                                    )
                                }
                                is SingleRecordContext -> {
                                    // Recursion shares the same mutable `entities` map, so an
                                    // entity visited through an earlier property is not expanded
                                    // again here.
                                    val schema = generateNamedQueryResultSchema(dataLocationName, provider, wording, entities, context.targetEntityKey(), context.targetViewType())
                                    // `copy` keeps the nested object's properties and only
                                    // replaces its description with the object wording, filled
                                    // with the target entity key.
                                    schema.copy(
                                        description = provider.evaluator.evaluate((wording["schemas.NamedQueryResult.object.description"] as String), mapOf("[[ENTITY_OBJECT]]" to context.targetEntityKey()))
                                    )
                                }
                                is MultiRecordsContext -> {
                                    // The items schema is generated from the target entity and
                                    // view type, and the description names the target entity key.
                                    SchemaDefinition(
                                        type = "array",
                                        description = provider.evaluator.evaluate((wording["schemas.NamedQueryResult.array.description"] as String), mapOf("[[ENTITY_OBJECT]]" to context.targetEntityKey())),
                                        items = generateNamedQueryResultSchema(dataLocationName, provider, wording, entities, context.targetEntityKey(), context.targetViewType())
                                    )
                                }
                                else -> {
                                    // Only the three known context kinds are supported. Any other
                                    // context type aborts schema generation with this exception.
                                    throw RuntimeException("${context.javaClass}: unexpected class for named query property ${property.name()}")
                                }
                            }

                }
            } else {
                // A null here makes the result below an object with no properties.
                null
            }
        // The result carries no description of its own. Callers that nest it set one through
        // `copy` or in the array's description.
        return SchemaDefinition(
            type = "object",
            properties = propertiesDocInfo
        )
    }
}
