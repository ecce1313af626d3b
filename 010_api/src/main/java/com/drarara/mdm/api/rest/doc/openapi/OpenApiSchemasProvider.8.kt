package com.drarara.mdm.api.rest.doc.openapi

import com.drarara.mdm.api.domain.query.QueryExpressionSet
import com.drarara.mdm.api.infra.DataModelService
import com.drarara.mdm.api.rest.doc.ApiDocInfoProvider
import com.drarara.mdm.api.rest.doc.openapi.OpenApiDocumentV3.SchemaDefinition
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.datahub.namedquery.NamedQuery
import com.drarara.mdm.datahub.namedquery.NamedQuery.Entity
import com.drarara.mdm.datahub.namedquery.NamedQuery.Entity.Property.MultiRecordsContext
import com.drarara.mdm.datahub.namedquery.NamedQuery.Entity.Property.SingleRecordContext
import com.drarara.mdm.datahub.namedquery.NamedQuery.Entity.Property.ValueContext
import com.drarara.mdm.runtime.model.logical.IEntity

class OpenApiSchemasProvider(
    private val evaluator: PropertyEvaluator,
    private val infoProvider: ApiDocInfoProvider,
    private val metadataProvider: OpenApiMetadataProvider,
    private val dataModelService: DataModelService
) {

    companion object {

        @JvmStatic
        private fun massUpdateOptionsUpdateExpressions(provider: OpenApiSchemasProvider, wording: StringProperties, dataLocationName: DataLocationName, entity: IEntity): SchemaDefinition {
            // The "<EntityName>" segment is a literal part of the wording key, shared by every
            // entity.
            val schemaWordingPrefix = "schemas.MassUpdateOptions.optionsPerEntity.<EntityName>.updateExpressions"
            val description = with(provider) { (wording[schemaWordingPrefix + ".description"] as String).evaluate(entity.entityName) }
            // Basic entities are described through the GD view, all others through MD, and only
            // USER attributes are listed.
            val attributesDocInfo = provider.infoProvider.getPublicAttributes(
                dataLocationName,
                entity.entityName,
                if (entity.isBasic) DataAccessViewType.GD else DataAccessViewType.MD,
                ApiDocInfoProvider.AttributeCategory.USER
            )
            // The cast widens the value type so toMap yields Map<String, Schema>. Generic
            // arguments are erased at runtime, so only the Pair type is checked.
            @Suppress("CAST_NEVER_SUCCEEDS")
            val properties = attributesDocInfo.map {
                (it.name to SchemaDefinition(
                    type = "string",
                    description = wording[schemaWordingPrefix + ".<AttributeName>.description"] as String,
                    example = wording[schemaWordingPrefix + ".<AttributeName>.example"]
                )) as Pair<String, Schema>
            }.toMap()
            return SchemaDefinition(
                type = "object",
                description = description,
                properties = properties
            )
        }

        @JvmStatic
        private fun massUpdateOptionsUpdateExpressionsWithoutEntity(provider: OpenApiSchemasProvider, wording: StringProperties): SchemaDefinition {
            val schemaWordingPrefix = "schemas.MassUpdateOptions.optionsPerEntity.<EntityName>.updateExpressions"
            val description = with(provider) { (wording[schemaWordingPrefix + ".description"] as String).evaluate() }
            val itemDescription = with(provider) { (wording[schemaWordingPrefix + ".<AttributeName>.description"] as String).evaluate() }
            // Without an entity the attribute names are unknown, so one item schema applies to any
            // key, with the placeholder as the pattern.
            return SchemaDefinition(
                type = "object",
                description = description,
                additionalPropertiesItem = SchemaDefinition(
                    type = "object",
                    description = itemDescription,
                    xPattern = "<AttributeName>"
                )
            )
        }

        @JvmStatic
        private fun massUpdateOptionsSchema(provider: OpenApiSchemasProvider, wording: StringProperties, dataLocationName: DataLocationName?, entity: IEntity?): SchemaDefinition {
            val wordingPrefix = "schemas.MassUpdateOptions.optionsPerEntity.<EntityName>"
            val entityName = entity?.entityName
            // entityName is null for the generic schema, and evaluate then gets null.
            val schemaDescription = with(provider) { (wording[wordingPrefix + ".description"] as String).evaluate(entityName) }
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
            // updateCondition is the only required option.
            val required = listOf(updateCondition)
            // The entity-specific updateValues and updateExpressions schemas are used only when
            // both dataLocationName and entity are non-null. Otherwise the generic variants apply.
            // Both base expression options list the BaseExpressionSet constant names as their
            // enum.
            @Suppress("CAST_NEVER_SUCCEEDS")
            val properties = mapOf(
                (updateCondition to SchemaDefinition(
                    type = "string",
                    description = with(provider) { (wording[wordingPrefix + ".$updateCondition.description"] as String).evaluate(entityName) },
                    example = wording[wordingPrefix + ".$updateCondition.example"]
                )) as Pair<String, Schema>,
                (updateValues to if (dataLocationName != null && entity != null) massUpdateOptionsUpdateValues(provider, wording, dataLocationName, entity) else massUpdateOptionsUpdateValuesWithoutEntity(provider, wording)),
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
                    enumValues = QueryExpressionSet.BaseExpressionSet.values().map { it.name }
                )),
                (queryPotentialMatchesExpressions to SchemaDefinition(
                    type = "object",
                    description = with(provider) { (wording["$wordingPrefix.$queryPotentialMatchesExpressions.description"] as String).evaluate(entityName) },
                    additionalPropertiesItem = SchemaDefinition(
                        type = "string",
                        xPattern = "<Expression>"
                    )
                )),
                (responsePayloadRecordsBaseExpressions to SchemaDefinition(
                    type = "string",
                    description = with(provider) { (wording["$wordingPrefix.$responsePayloadRecordsBaseExpressions.description"] as String).evaluate(entityName) },
                    enumValues = QueryExpressionSet.BaseExpressionSet.values().map { it.name }
                )),
                (responsePayloadRecordsExpressions to SchemaDefinition(
                    type = "object",
                    description = with(provider) { (wording["$wordingPrefix.$responsePayloadRecordsExpressions.description"] as String).evaluate(entityName) },
                    additionalPropertiesItem = SchemaDefinition(
                        type = "string",
                        xPattern = "<Expression>"
                    )
                ))
            )
            return SchemaDefinition(
                type = "object",
                required = required,
                description = schemaDescription,
                properties = properties
            )
        }
    }

    // Each entity is removed from the map once its schema is generated.
    private fun generateNamedQueryResultSchema(dataLocationName: DataLocationName?, provider: OpenApiSchemasProvider, wording: StringProperties, entities: MutableMap<NamedQuery.EntityKeyAndViewType, Entity>, entityKey: String, viewType: DataAccessViewType): SchemaDefinition {
        // Uses the single view attribute when the expression resolves to one, else the expression data type.
        val typeFormatAndExample: (String, EntityName, DataAccessViewType) -> Triple<String?, String?, String?> = { semQLExpression: String, entityName: EntityName, viewType: DataAccessViewType ->
            val dataAccessContext = DataAccessContext.getContext(dataLocationName, entityName, viewType)
            provider.dataModelService.getSingleViewAttribute(semQLExpression, dataAccessContext)
                .map {
                    Triple(
                        provider.metadataProvider.openApiType(it),
                        provider.metadataProvider.openApiFormat(it),
                        provider.metadataProvider.openApiExample(it)
                    )
                }
                .orElse(
                    provider.dataModelService.getExpressionDataType(semQLExpression, dataAccessContext)
                        .map {
                            // The fallback is built eagerly because Optional.orElse takes a value,
                            // so getExpressionDataType runs even when a single view attribute was
                            // found. If neither lookup resolves, the property gets a null type,
                            // format and example.
                            Triple(
                                provider.metadataProvider.openApiType(it),
                                provider.metadataProvider.openApiFormat(it),
                                provider.metadataProvider.openApiExample(it)
                            )
                        }.orElse(null)
                ) ?: Triple(null, null, null)
        }
        // Removing the entry means each entity key and view pair is expanded only once. A second
        // or cyclic reference to the same pair finds nothing, gets an object schema with null
        // properties, and so ends the recursion.
        val entity = entities.remove(NamedQuery.EntityKeyAndViewType.create(entityKey, viewType))
        val properties = entity?.properties()
        val propertiesDocInfo =
            if (entity != null && properties != null) {
                // associate keeps the last property when two share a name.
                properties.associate { property ->
                    val context = property.context()
                    val name = property.name()
                    name to
                            when (context) {
                                is ValueContext -> {
                                    // The expression is resolved against this entity with the view
                                    // type of the current call.
                                    val (type, format, example) = typeFormatAndExample(context.semQLExpression(), entity.entityName(), viewType)
                                    SchemaDefinition(
                                        type = type,
                                        description = provider.evaluator.evaluate((wording["schemas.NamedQueryResult.value.description"] as String), mapOf("[[ENTITY_VALUE]]" to context.semQLExpression())),
                                        format = format,
                                        example = example
                                    )
                                }
                                is SingleRecordContext -> {
                                    // The nested schema carries no description, so copy adds one
                                    // naming the target entity key.
                                    val schema = generateNamedQueryResultSchema(dataLocationName, provider, wording, entities, context.targetEntityKey(), context.targetViewType())
                                    schema.copy(
                                        description = provider.evaluator.evaluate((wording["schemas.NamedQueryResult.object.description"] as String), mapOf("[[ENTITY_OBJECT]]" to context.targetEntityKey()))
                                    )
                                }
                                is MultiRecordsContext -> {
                                    // The items are the target entity's object schema. If that
                                    // pair was already expanded, they are an object with null
                                    // properties.
                                    SchemaDefinition(
                                        type = "array",
                                        description = provider.evaluator.evaluate((wording["schemas.NamedQueryResult.array.description"] as String), mapOf("[[ENTITY_OBJECT]]" to context.targetEntityKey())),
                                        itemsSchema = generateNamedQueryResultSchema(dataLocationName, provider, wording, entities, context.targetEntityKey(), context.targetViewType())
                                    )
                                }
                                else -> {
                                    // Any other context type aborts generation of the whole named
                                    // query schema.
                                    throw RuntimeException("${context.javaClass}: unexpected class for named query property ${property.name()}")
                                }
                            }

                }
            } else {
                // Reached when the pair was never in the map or was already expanded by an earlier
                // reference.
                null
            }
        return SchemaDefinition(
            type = "object",
            properties = propertiesDocInfo
        )
    }
}
