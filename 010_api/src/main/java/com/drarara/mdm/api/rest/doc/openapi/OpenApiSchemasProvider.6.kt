package com.drarara.mdm.api.rest.doc.openapi

import com.drarara.mdm.api.rest.data.commons.requests.Enrichers
import com.drarara.mdm.api.rest.data.commons.requests.MatchRules
import com.drarara.mdm.api.rest.data.commons.requests.Validations
import com.drarara.mdm.api.rest.doc.ApiDocInfoProvider
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.namedquery.NamedQuery
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute
import com.drarara.mdm.runtime.model.logical.IEntity

// Builds the OpenAPI schema definitions for entities, persistable entities,
// attributes and named query results, plus the request schemas.
class OpenApiSchemasProvider(
    private val infoProvider: ApiDocInfoProvider,
    private val metadataProvider: OpenApiMetadataProvider
) {
    /**
     * Every wording key read here must hold a String, otherwise the cast throws. Properties are
     * keyed by attribute name; if two attributes share a name, the last one wins.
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
     * This schema has no entity: any attribute name is accepted and maps to a string value.
     */
    fun persistableEntity(
        wording: StringProperties
    ) = OpenApiDocumentV3.SchemaDefinition(
        type = "object",
        description = (wording["schemas.PersistableEntity.description"] as String).evaluate(),
        additionalProperties = OpenApiDocumentV3.SchemaDefinition(
            type = "string",
            description = (wording["schemas.PersistableEntity.<AttributeName>.description"] as String).evaluate(),
            additionalPropertiesName = "<AttributeName>"
        )
    )

    fun persistableEntity(
        wording: StringProperties,
        dataLocationName: DataLocationName,
        entityName: EntityName
    ): OpenApiDocumentV3.SchemaDefinition {
        // Basic entities are exposed through the GD view and all others through the MD view. Only
        // ID and USER attributes are listed, the ones a caller can send when persisting.
        val viewType = if (infoProvider.getEntity(dataLocationName, entityName).isBasic()) DataAccessViewType.GD else DataAccessViewType.MD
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
     * Type, format, example and description all come from the metadata provider for this one
     * attribute.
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
     * This schema has no named query: an array of objects with no declared properties.
     */
    fun namedQueryResult() = OpenApiDocumentV3.SchemaDefinition(
        type = "array",
        items = OpenApiDocumentV3.SchemaDefinition(type = "object")
    )

    /**
     * Starts at the named query's root entity key and view type. The entity index is passed as a
     * mutable copy, so the map returned by entityIndex() is not the one handed to
     * generateRecursively.
     */
    fun namedQueryResult(
        wording: StringProperties,
        dataLocationName: DataLocationName,
        namedQuery: NamedQuery
    ) = generateRecursively(
        dataLocationName,
        this,
        wording,
        namedQuery.entityIndex().toMutableMap(),
        namedQuery.rootEntityKey(),
        namedQuery.rootViewType()
    )

    /**
     * A request value is either one enricher group name or an array of enricher names. The names
     * are restricted only when both the data location and the entity are known.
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
     * Array items refer to the schema registered under validationSchemaName instead of being
     * defined inline.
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
     * Any array item must be a known match rule name. An empty rule list becomes null, which drops
     * the enum rather than publishing an empty one. Without a data location or entity, items are
     * unrestricted strings.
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
}
