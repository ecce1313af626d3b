package com.drarara.mdm.api.rest.doc.openapi

import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction
import com.drarara.mdm.api.rest.data.integration.requests.PersistMode
import com.drarara.mdm.api.rest.data.integration.requests.PersistResultType
import com.drarara.mdm.api.rest.doc.ApiDocInfoProvider
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName

// Builds the OpenAPI schema definitions for the delete and persist operations.
class OpenApiSchemasProvider(private val infoProvider: ApiDocInfoProvider) {

  /**
   * Enum values are read from the enum constants, so the schema follows them when constants
   * change. Only deleteType is required.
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
   * Generic variant with no data location. Entity and attribute names appear as the "<EntityName>"
   * and "<AttributeName>" placeholder keys under additionalProperties, so evaluate() gets no
   * argument.
   */
  fun deleteRecords(wording: StringProperties): OpenApiDocumentV3.SchemaDefinition = OpenApiDocumentV3.SchemaDefinition(
    type = "object", description = wording["schemas.DeleteRecords.description"],
    additionalProperties = OpenApiDocumentV3.SchemaDefinition(
      type = "array", key = "<EntityName>", description = wording["schemas.DeleteRecords.<EntityName>.description"].evaluate(), items = OpenApiDocumentV3.SchemaDefinition(
        type = "object", description = wording["schemas.DeleteRecords.<EntityName>.items.description"].evaluate(), additionalProperties = OpenApiDocumentV3.SchemaDefinition(
          type = "string", key = "<AttributeName>", description = wording["schemas.DeleteRecords.<EntityName>.items.<AttributeName>.description"].evaluate()
        )
      )
    )
  )

  /**
   * Overload for a known data location. Each entity becomes its own property, and each item lists
   * only the public ID attributes. An empty entity list yields an empty properties map.
   */
  fun deleteRecords(wording: StringProperties, dataLocationName: DataLocationName) = OpenApiDocumentV3.SchemaDefinition(
    type = "object", description = wording["schemas.DeleteRecords.description"],
    properties = infoProvider.getEntities(dataLocationName).map { entity ->
      val filteredAttributes = infoProvider.getPublicAttributes(dataLocationName, entity.entityName, DataAccessViewType.GD, ApiDocInfoProvider.AttributeCategory.ID).toMutableList()
      if (entity.isMultiPub) {
        // For multi-publisher entities, the ID attributes of the MD view are appended after the GD
        // ones. If both lists share an attribute name, the MD entry wins when the list is turned
        // into a map below.
        filteredAttributes += infoProvider.getPublicAttributes(dataLocationName, entity.entityName, DataAccessViewType.MD, ApiDocInfoProvider.AttributeCategory.ID)
      }
      // Entities sharing a name collapse into one property, and the last one wins in toMap.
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
   * A null location documents one placeholder per-entity schema through additionalProperties. A
   * non-null location lists every entity under properties and leaves additionalProperties null, so
   * only one of the two is ever set.
   */
  fun persistOptions(wording: StringProperties, dataLocationName: DataLocationName?): OpenApiDocumentV3.SchemaDefinition {
    // Shared by both branches. A null entityName produces the generic placeholder wording.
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

    // missingIdBehavior is documented both here at the top level and inside every per-entity
    // schema.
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
          additionalProperties = if (dataLocationName == null) optionsPerEntity(null).copy(key = "<EntityName>") else null
        ),
        "missingIdBehavior" to OpenApiDocumentV3.SchemaDefinition(
          type = "string", description = wording["schemas.PersistOptions.missingBehavior.description"],
          enum = DataIntegrationAction.PersistOptions.MissingIdBehavior.values().map { it.name },
          example = wording["schemas.PersistOptions.missingBehavior.example"]
        )
      ).toMap()
    )
  }

}
