package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * specVersion has no default, so decoding fails when "x-spec-version" is missing. Every other
 * property can be omitted. The serial name is the type discriminator when this is encoded
 * polymorphically.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    override val label: String = name.labelify().orDefault(""),
    val workflowAdminRole: ModelObjectRef<Any>? = null,
    val rootEntities: List<ModelObjectRef<Any>> = listOf(),
    val steps: List<Task> = listOf(),
    val generalProperties: GeneralProperties = GeneralProperties(),
    val retentionPolicy: RetentionPolicy = RetentionPolicy(),
    @SerialName("x-spec-version")
    val specVersion: Version,
    ) :
    VersionedModelObject(), Labeled {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    /**
     * When encoded as a Task, "Automation" is the discriminator value. It must stay stable for
     * stored models to decode.
     */
    @Serializable
    @SerialName("Automation")
    data class Automation(
        val name: String = "",
        val label: String = name.labelify().orDefault(""),
        val icon: String? = null,
        val position: Point = Point(),
        val type: AutomationType? = null,

        val rootEntity: ModelObjectRef<Any>? = null,

        val conditionForDeletion: String? = null,
        val deleteType: DeleteType = DeleteType.SOFT_DELETE.orDefault(DeleteType.values().first()),
        val deleteAuthorExpression: String? = null,

        val integrationJob: ModelObjectRef<Any>? = null,
        val submitUserExpression: String? = null,

        val application: ModelObjectRef<Any>? = null,

        val replyTo: String? = null,
        val senderName: String? = null,
        val to: List<EmailRecipientSource> = listOf(),
        val recipientMaxCount: Int = 1000.orDefault(0),
        val customParameters: List<EmailCustomParameter> = listOf(),
        val subject: String? = null,
        val contentType: EmailContentType =
            EmailContentType.HTML_PREFORMATTED.orDefault(EmailContentType.values().first()),
        val body: String? = null,
        val failOnError: Boolean = true.orDefault(false),
        val workflowMetadataChanges: List<WorkflowMetadataChange> = listOf(),

        val databaseProcedureName: String? = null,
        val databaseProcedureArguments: List<DatabaseProcedureArgument> = listOf(),
        val transition: AutomationTransition = AutomationTransition(),

        ) : Task() {

        /**
         * Not encoded. It resets to an empty set on every decode.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        // Lookup maps of the child lists, keyed by name
        @Transient
        private val toByKey = to.associateBy { it.name }

        /**
         * Maps are built once from the constructor lists, so copy() is needed to change them. With
         * duplicate names, associateBy keeps the last element.
         */
        @Transient
        private val customParametersByKey = customParameters.associateBy { it.name }

        @Transient
        private val workflowMetadataChangesByKey = workflowMetadataChanges.associateBy { it.name }

        @Transient
        private val databaseProcedureArgumentsByKey = databaseProcedureArguments.associateBy { it.name }
    }

}
