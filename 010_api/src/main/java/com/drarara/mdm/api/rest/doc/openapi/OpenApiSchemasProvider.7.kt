package com.drarara.mdm.api.rest.doc.openapi

import com.drarara.mdm.api.domain.query.QueryExpressionSet
import com.drarara.mdm.api.rest.doc.ApiDocInfoProvider
import com.drarara.mdm.api.rest.doc.openapi.OpenApiDocumentV3.SchemaDefinition
import com.drarara.mdm.api.rest.doc.openapi.OpenApiDocumentV3.SchemaRef
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.runtime.model.logical.IEntity

/**
 * When templated is true, definition strings are kept unparsed instead of being converted.
 */
class OpenApiSchemasProvider(private val evaluator: PropertyEvaluator,
                             private val infoProvider: ApiDocInfoProvider,
                             private val templated: Boolean
) {

    // Enum values are only listed when both the data location and the entity are known and the list is not empty.
    private fun certificationStepsResponseSchema(wording: StringProperties,
                                                 wordingPrefix: String,
                                                 dataLocationName: DataLocationName? = null,
                                                 entityName: EntityName? = null,
                                                 validationSchemaName: String
    ): OpenApiDocumentV3.SchemaDefinition =
        SchemaDefinition(type = "object", description = (wording["$wordingPrefix.description"] as String?).evaluate(entityName), properties = mapOf(
            "enrichers" to SchemaDefinition(type = "array", description = (wording["$wordingPrefix.enrichers.description"] as String?).evaluate(entityName),
                items = SchemaDefinition(type = "string", description = (wording["$wordingPrefix.enrichers.items.description"] as String?).evaluate(entityName),
                    enum = if (dataLocationName != null && entityName != null) infoProvider.getEnricherNames(dataLocationName, entityName).ifEmpty { null } else null)),
            "validations" to SchemaDefinition(type = "array", description = (wording["$wordingPrefix.validations.description"] as String?).evaluate(entityName),
                items = SchemaRef(validationSchemaName)),
            "matchRules" to SchemaDefinition(type = "array", description = (wording["$wordingPrefix.matchRules.description"] as String?).evaluate(entityName),
                items = SchemaDefinition(type = "string", description = (wording["$wordingPrefix.matchRules.items.description"] as String?).evaluate(entityName),
                    enum = if (dataLocationName != null && entityName != null) infoProvider.getMatchRuleNames(dataLocationName, entityName).ifEmpty { null } else null))
        ))

    /**
     * A null receiver yields null. In templated mode the raw string is returned as is, so
     * placeholders survive; otherwise it goes through parse.
     */
    private fun String?.ifNotTemplated(parse: (String) -> Any?): Any? = this?.let { if (templated) it else parse(it) }

    /**
     * Evaluate an OpenAPI definition string, replacing the entity name and attribute name placeholders.
     *
     * @receiver The OpenAPI definition string to evaluate.
     * @param entityName The entity name to substitute, or `null` to use a generic placeholder.
     * @return The evaluated string.
     */
    private fun String?.evaluate(entityName: EntityName? = null): String {
        // With no entity, the generic "<EntityName>" is substituted, matching the literal segment
        // used in wording keys. The attribute placeholder is always replaced by "<AttributeName>"
        // because these schemas are never built per attribute.
        val entityNameString: String = entityName?.nameString() ?: "<EntityName>"
        return evaluator.evaluate(this, mapOf(
            "[[ENTITY_NAME]]" to entityNameString,
            "[[ATTRIBUTE_NAME]]" to "<AttributeName>"))
    }

    private fun persistOptionsEntitySchema(wording: StringProperties,
                                           dataLocationName: DataLocationName?,
                                           entityName: EntityName?
    ): OpenApiDocumentV3.SchemaDefinition {
        // The key keeps the literal "<EntityName>" segment, so all entities share one set of
        // wording. Entity-specific text comes only from placeholder substitution.
        val wordingPrefix = "schemas.PersistOptions.optionsPerEntity.<EntityName>"

        val description = (wording["$wordingPrefix.description"] as String?).evaluate(entityName)
        // Both base-expression enums list every BaseExpressionSet constant by name, so a new
        // constant shows up in the schema with no change here.
        val properties = mapOf(
            "enrichers" to enrichersRequestSchema(wording, "$wordingPrefix.enrichers", dataLocationName, entityName),
            "validations" to validationsRequestSchema(wording, "$wordingPrefix.validations", entityName, "Validation"),
            "queryPotentialMatchesRules" to matchRulesRequestSchema(wording, "$wordingPrefix.queryPotentialMatchesRules", dataLocationName, entityName),
            "queryPotentialMatchesHighestScoreOnly" to SchemaDefinition(description = (wording["$wordingPrefix.queryPotentialMatchesHighestScoreOnly.description"] as String?).evaluate(entityName), type = "boolean"),
            "queryPotentialMatchesBaseExpressions" to SchemaDefinition(description = (wording["$wordingPrefix.queryPotentialMatchesBaseExpressions.description"] as String?).evaluate(entityName), type = "string",
                enum = QueryExpressionSet.BaseExpressionSet.values().map { it.name }),
            "queryPotentialMatchesExpressions" to SchemaDefinition(description = (wording["$wordingPrefix.queryPotentialMatchesExpressions.description"] as String?).evaluate(entityName), type = "object",
                additionalProperties = SchemaDefinition(type = "string", placeholder = "<Expression>")),
            "responsePayloadRecordsBaseExpressions" to SchemaDefinition(description = (wording["$wordingPrefix.responsePayloadRecordsBaseExpressions.description"] as String?).evaluate(entityName), type = "string",
                enum = QueryExpressionSet.BaseExpressionSet.values().map { it.name }),
            "responsePayloadRecordsExpressions" to SchemaDefinition(description = (wording["$wordingPrefix.responsePayloadRecordsExpressions.description"] as String?).evaluate(entityName), type = "object",
                additionalProperties = SchemaDefinition(type = "string", placeholder = "<Expression>"))
        )
        return SchemaDefinition(type = "object", description = description, properties = properties)
    }

    private fun massUpdateOptionsUpdateValuesSchema(wording: StringProperties,
                                                    dataLocationName: DataLocationName,
                                                    entity: IEntity
    ): OpenApiDocumentV3.SchemaDefinition {
        // The description shares the generic key and is specialised only through the entity name
        // placeholder.
        val description = (wording["schemas.MassUpdateOptions.optionsPerEntity.<EntityName>.updateValues.description"] as String?).evaluate(entity.entityName)
        // Basic entities expose the GD view and others the MD view, and only USER attributes are
        // listed. If two attributes share a name, associateBy keeps the last.
        val properties = infoProvider.getPublicAttributes(
            dataLocationName, entity.entityName, if (entity.isBasic) DataAccessViewType.GD else DataAccessViewType.MD, ApiDocInfoProvider.AttributeCategory.USER)
            .associateBy({ it.name }, { attribute(it) })
        return SchemaDefinition(type = "object", description = description, properties = properties)
    }

    /**
     * Used when no entity is known. Instead of fixed properties, it allows any attribute name
     * mapped to a string value.
     */
    private fun massUpdateOptionsUpdateValuesDefaultSchema(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition {
        val description = (wording["schemas.MassUpdateOptions.optionsPerEntity.<EntityName>.updateValues.description"] as String?).evaluate()
        // Both texts are evaluated without an entity, so they read "<EntityName>" and
        // "<AttributeName>" generically.
        val descriptionOfAttribute = (wording["schemas.MassUpdateOptions.optionsPerEntity.<EntityName>.updateValues.<AttributeName>.description"] as String?).evaluate()
        return SchemaDefinition(type = "object", description = description, additionalProperties =
            SchemaDefinition(type = "string", description = descriptionOfAttribute, placeholder = "<AttributeName>"))
    }
}
