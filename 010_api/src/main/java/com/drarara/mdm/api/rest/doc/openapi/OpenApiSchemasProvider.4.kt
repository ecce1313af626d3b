package com.drarara.mdm.api.rest.doc.openapi

import com.drarara.mdm.api.rest.doc.openapi.OpenApiDocumentV3.SchemaDefinition
import com.drarara.mdm.core.domain.LoadStatus
import com.drarara.mdm.datahub.services.load.LoadType
import com.drarara.mdm.datahub.services.match.PotentialMatch
import com.drarara.platform.repository.domain.repository.NotificationStatus

/**
 * Holds no state. Each method builds a new SchemaDefinition tree from the StringProperties it is
 * given, so the same provider can produce schemas for different wordings, and nothing is cached
 * between calls.
 */
class OpenApiSchemasProvider {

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
     * The documented values for matchedRecordLocation are the names of each location's
     * dataAccessViewType, not the names of the PotentialMatchLocation constants, so renaming a
     * view type changes this API description. The list is not de-duplicated: if two locations
     * share a view type, its name is listed twice. This schema is an array whose items are
     * objects. matchedRecordId and matchedRecordData are open maps: their keys are attribute
     * names, so they declare no fixed properties, only a string value schema labelled
     * "<AttributeName>", while the containing object's own label is left null. No example keys are
     * read for these items; only descriptions come from the wording.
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
                                            additionalPropertiesName = "<AttributeName>"
                                    ),
                                    additionalPropertiesName = null
                            ),
                            "matchedRecordData" to SchemaDefinition(
                                    type = "object",
                                    description = wording["schemas.PotentialMatches.items.matchedRecordData.description"],
                                    additionalProperties = SchemaDefinition(
                                            type = "string",
                                            additionalPropertiesName = "<AttributeName>"
                                    ),
                                    additionalPropertiesName = null
                            )
                    )
            ),
            type = "array",
            description = wording["schemas.PotentialMatches.description"]
    )


}
