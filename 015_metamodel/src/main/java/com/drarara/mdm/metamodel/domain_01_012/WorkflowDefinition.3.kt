package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName(value = "WorkflowDefinition")
class WorkflowDefinition(
    override val name: String,
    override val label: String,
    val notifications: WorkflowNotifications
) : VersionedModelObject(), Labeled {

    /**
     * Transient keeps these values out of the serialized form, so a decoded instance starts again
     * from the empty set.
     */
    @Transient
    private var _internalComputedValues = setOf<ComputedValue.Internal>()
    @Transient
    private var _externalComputedValues = mapOf<String, ComputedValue.External>()
    /**
     * Encoded under the serial name "Automation" rather than the Kotlin class name.
     */
    @Serializable
    @SerialName(value = "Automation")
    class Automation(
        override val name: String,
        override val label: String,
        val icon: String?,
        val position: Point,
        val type: AutomationType?,
        val rootEntity: ModelObjectRef<Any>?,
        val conditionForDeletion: String?,
        val deleteType: DeleteType,
        val deleteAuthorExpression: String?,
        val integrationJob: ModelObjectRef<Any>?,
        val submitUserExpression: String?,
        val application: ModelObjectRef<Any>?,
        val replyTo: String?,
        val senderName: String?,
        val to: List<EmailRecipientSource>,
        val recipientMaxCount: Int,
        val customParameters: List<EmailCustomParameter>,
        val subject: String?,
        val contentType: EmailContentType,
        val body: String?,
        val failOnError: Boolean,
        val workflowMetadataChanges: List<WorkflowMetadataChange>,
        val databaseProcedureName: String?,
        val databaseProcedureArguments: List<DatabaseProcedureArgument>,
        val transition: AutomationTransition
    ) : Task() {

        // Not serialized; after decoding this starts as an empty set, as on construction.
        @Transient
        private var _internalComputedValues = setOf<ComputedValue.Internal>()
        @Transient
        private var _externalComputedValues = mapOf<String, ComputedValue.External>()

        // Lookup maps keyed by element name
        @Transient
        val toByKey: Map<String, EmailRecipientSource> = to.associateBy { it.name }

        // When two entries share a name, associateBy keeps the last one, so this map can hold
        // fewer entries than its list; the same holds for the maps above and below.
        @Transient
        val customParametersByKey: Map<String, EmailCustomParameter> = customParameters.associateBy { it.name }

        @Transient
        val workflowMetadataChangesByKey: Map<String, WorkflowMetadataChange> = workflowMetadataChanges.associateBy { it.name }

        @Transient
        val databaseProcedureArgumentsByKey: Map<String, DatabaseProcedureArgument> = databaseProcedureArguments.associateBy { it.name }
    }
}
