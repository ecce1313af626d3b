package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name, not the class path, identifies this type in serialized data, so moving or
 * renaming the class keeps stored models readable.
 */
@Serializable @SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    private val name: String? = null,
    override val label: String? = null,
    override val icon: String? = null,
    private val entity: ModelObjectRef<Entity>? = null,
    private val dependencies: List<Dependency> = emptyList(),
    private val dependenciesFilter: String? = null,
    private val canAlterEntity: Boolean? = null,
    override val start: Start? = null,
    override val end: End? = null,
    val steps: List<Step> = emptyList()
) : VersionedModelObject(), Labeled {
    /**
     * Not serialized, so a deserialized definition starts with empty computed values until they
     * are set again.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()


    /**
     * Every with method returns a new instance and leaves this one unchanged. transition has no
     * default, so serialized input without it fails to deserialize.
     */
    @Serializable @SerialName("Automation")
    data class Automation(
        private val name: String? = null,
        override val label: String? = null,
        override val icon: String? = null,
        private val point: Point? = null,
        private val type: AutomationType? = null,
        private val rootEntity: ModelObjectRef<Any>? = null,
        private val conditionForDeletion: String? = null,
        private val deleteType: DeleteType? = null,
        private val deleteAuthorExpression: String? = null,
        private val integrationJob: ModelObjectRef<Any>? = null,
        private val submitUserExpression: String? = null,
        private val application: ModelObjectRef<Any>? = null,
        private val replyTo: String? = null,
        private val senderName: String? = null,
        private val to: List<EmailRecipientSource> = emptyList(),
        private val recipientMaxCount: Int = 0,
        private val customParameters: List<EmailCustomParameter> = emptyList(),
        val workflowMetadataChanges: List<WorkflowMetadataChange> = emptyList(),
        val transition: AutomationTransition
    ) : Task() {
        // Not serialized; the with methods below copy these by hand because copy only carries
        // constructor values.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")
        override fun _externalConstraints(): Nothing = error("Not implemented")
        override fun _fieldsMetadata(): Nothing = error("Not implemented")
        override fun _externalComputedValues(): Nothing = error("Not implemented")
        override fun _transientId(): Nothing = error("Not implemented")
        override fun _uiComponent(location: String): Nothing = error("Not implemented")
        override fun _type() = "WorkflowDefinition.Automation"
        // Copies keep the computed values of the original, which are not part of the constructor
        override fun _clone() = this.copy().apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        // Name, label, icon, replyTo and senderName are trimmed before storing, so surrounding
        // blanks never reach the model.
        override fun withName(name: String) = this.copy(name = name.trim()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        override fun withLabel(label: String) = this.copy(label = label.trim()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        override fun withIcon(icon: String) = this.copy(icon = icon.trim()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        fun withType(type: AutomationType) = this.copy(type = type).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        fun withRootEntity(rootEntity: ModelObjectRef<Any>) = this.copy(rootEntity = rootEntity).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        // Condition and expression text is stored exactly as given, without trimming.
        fun withConditionForDeletion(conditionForDeletion: String) = this.copy(conditionForDeletion = conditionForDeletion).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        fun withDeleteType(deleteType: DeleteType) = this.copy(deleteType = deleteType).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        fun withDeleteAuthorExpression(deleteAuthorExpression: String) = this.copy(deleteAuthorExpression = deleteAuthorExpression).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        fun withIntegrationJob(integrationJob: ModelObjectRef<Any>) = this.copy(integrationJob = integrationJob).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        fun withSubmitUserExpression(submitUserExpression: String) = this.copy(submitUserExpression = submitUserExpression).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        fun withApplication(application: ModelObjectRef<Any>) = this.copy(application = application).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        fun withReplyTo(replyTo: String) = this.copy(replyTo = replyTo.trim()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        fun withSenderName(senderName: String) = this.copy(senderName = senderName.trim()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        fun withTo(to: List<EmailRecipientSource>) = this.copy(to = to).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        // toList builds a new list, so later writes to the caller's array do not reach this
        // object.
        fun withToArray(to: Array<EmailRecipientSource>) = this.copy(to = to.toList()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        // Each call returns a new array, so writing to it leaves to unchanged.
        fun getToArray() = to.toTypedArray()
        // Replaces every entry whose name matches. When none matches the list is kept as is, so
        // this never adds an entry.
        fun withToItem(toItem: EmailRecipientSource) = this.copy(to = to.map { if (it.name == toItem.name) toItem else it }).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        fun withNewToItem(type: String, name: String) = when {
            // The duplicate check runs before the type check, so an existing name fails even when
            // the type is also unknown.
            to.any { it.name == name } -> error("Object with key 'name' already exists in this collection")
            // The type string must match exactly; any other spelling fails.
            type == "WorkflowDefinition.EmailRecipientSource" -> this.copy(to = to + EmailRecipientSource(name = name)).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
            else -> error("$type: unexpected type for to");
        }
        // Removes all entries with that name; an unknown name yields an equal copy.
        fun withoutToItem(name: String) = this.copy(to = to.filter { it.name != name }).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        // Built from to whenever an instance is created, including by copy and by deserialization,
        // so it always matches the current list. With duplicate names associateBy keeps the last
        // entry.
        @Transient
        private val toByKey: Map<String, EmailRecipientSource> = to.associateBy(EmailRecipientSource::name)
        // Returns null for an unknown name.
        fun getToItem(name: String) = toByKey[name]
        // Any Int is accepted here; zero is the constructor default.
        fun withRecipientMaxCount(recipientMaxCount: Int) = this.copy(recipientMaxCount = recipientMaxCount).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        fun withCustomParameters(customParameters: List<EmailCustomParameter>) = this.copy(customParameters = customParameters).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        fun withCustomParametersArray(customParameters: Array<EmailCustomParameter>) = this.copy(customParameters = customParameters.toList()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }
        fun getCustomParametersArray() = customParameters.toTypedArray()

    }
}
