package com.drarara.mdm.api.rest.doc.openapi

import com.drarara.mdm.api.rest.data.integration.requests.PersistMode
import com.drarara.mdm.api.rest.data.integration.requests.PersistResultType
import com.drarara.mdm.api.rest.doc.ApiDocInfoProvider
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.runtime.model.logical.IEntity
import java.util.Properties

// Builders that produce the OpenAPI schema definitions for persist, mass update, load, submit and
// the other action requests.
class OpenApiSchemasProvider(
    private val infoProvider: ApiDocInfoProvider
) {

    /**
     * Exactly one of properties and additionalProperties is set, depending on whether
     * dataLocationName is null. recordSchemaRefNameProvider is called with null only for the
     * generic entry.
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
                // The map is keyed by entity.name. If two entities share a name, associate keeps
                // the last one. An empty entity list gives an empty properties map, not null, so
                // no generic entry is added either.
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
                // evaluate() gets no entity name here, unlike the per-entity description above.
                // The placeholder key "<EntityName>" is shown as the property name instead.
                OpenApiDocumentV3.SchemaDefinition(
                    type = "array",
                    description = wording["schemas.PersistRecords.<EntityName>.description"].evaluate(),
                    items = OpenApiDocumentV3.SchemaRef(recordSchemaRefNameProvider(null)),
                    additionalPropertiesName = "<EntityName>"
                )
            } else null
        )

    /**
     * Follows the same rule as persistRecords: a known data location lists one entry per entity,
     * otherwise a single generic "<EntityName>" entry stands for them all.
     */
    fun massUpdateOptions(
        wording: StringProperties,
        dataLocationName: DataLocationName?
    ): OpenApiDocumentV3.SchemaDefinition {
        // Both the per-entity entries and the generic entry are built here, so they always
        // describe the same shape. The entity argument does not change the result.
        val optionsPerEntitySchema = { entity: IEntity? ->
            OpenApiDocumentV3.SchemaDefinition(
                type = "object"
            )
        }
        // Only persistMode and optionsPerEntity are required. responsePayload may be left out.
        // Both enums follow the Kotlin enum constant names, so renaming a constant changes the
        // documented values.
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
                        // Like persistRecords, this produces an empty map, not null, when the data
                        // location has no entities.
                        infoProvider.getEntities(dataLocationName).associate { it.name to optionsPerEntitySchema(it) }
                    } else null,
                    additionalProperties = if (dataLocationName == null) {
                        // copy keeps the shared shape and only adds the placeholder name shown for
                        // arbitrary entity keys.
                        optionsPerEntitySchema(null).copy(additionalPropertiesName = "<EntityName>")
                    } else null
                )
            )
        )
    }

    /**
     * Combines the parts of createLoad, submit, persistData and deleteData into one request. Only
     * the createLoad fields and jobName are required here. The persist and delete parts are
     * optional, unlike in their standalone actions. Each SchemaRef name must match a schema
     * registered under that exact name.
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
     * Each action schema fixes "action" to a single enum value. That value tells the request kinds
     * apart, so it must stay unique across these builders.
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
     * Both the options and the records are required, unlike in createLoadAndSubmit.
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
     * The per-entity options come from the shared MassUpdateOptions schema, which
     * massUpdateOptions builds.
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
     * Both the options and the records are required, unlike in createLoadAndSubmit.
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
     * submitAs is optional; only jobName must be given with the action.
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
     * This and the following job-control actions carry nothing but the fixed "action" value.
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

}
