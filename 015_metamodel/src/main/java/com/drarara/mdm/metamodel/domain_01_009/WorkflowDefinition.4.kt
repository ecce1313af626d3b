package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    override val name: String,
    override val label: String? = null,
) : VersionedModelObject(), Labeled {
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @SerialName("Automation")
    @Serializable
    data class Automation(
        override val name: String,
        override val label: String? = null,
        override val description: String? = null,
        override val position: Point,
        override val type: AutomationType,
        val integrationJob: ModelObjectRef<Any>? = null,
        val submitUserExpression: String,
        val application: ModelObjectRef<Any>? = null,
        val replyTo: String,
        val senderName: String,
        val to: List<EmailRecipientSource>,
        val recipientMaxCount: Int,
        val customParameters: List<EmailCustomParameter>,
        val subject: String,
        val contentType: EmailContentType,
        val body: String,
        val failOnError: Boolean,
        override val transition: AutomationTransition? = null,
    ) : Task(
        name = name,
        label = label,
        description = description,
        position = position,
        transition = transition,
    ) {
        // Computed values are not constructor properties, so every copy carries them over explicitly.
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Inside apply the bare names refer to the new copy, while this@Automation is the instance
        // being copied. The values therefore flow from old to new.
        infix fun withType(type: AutomationType) = copy(type = type).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        infix fun withIntegrationJob(integrationJob: ModelObjectRef<Any>) =
            copy(integrationJob = integrationJob).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        infix fun withSubmitUserExpression(submitUserExpression: String) =
            copy(submitUserExpression = submitUserExpression).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        infix fun withApplication(application: ModelObjectRef<Any>) =
            copy(application = application).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        // replyTo, senderName, subject and body are trimmed when set, so "  Ops  " is stored as
        // "Ops". Other strings, such as submitUserExpression, are stored as given.
        infix fun withReplyTo(replyTo: String) =
            copy(replyTo = replyTo.trim()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        infix fun withSenderName(senderName: String) =
            copy(senderName = senderName.trim()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        infix fun withTo(to: List<EmailRecipientSource>) =
            copy(to = to).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        // toList takes a snapshot, so later writes to the caller's array do not reach this
        // instance.
        fun withToArray(to: Array<EmailRecipientSource>) =
            copy(to = to.toList()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        // Each call returns a new array, and writes to it do not change to.
        fun getToArray() =
            to.toTypedArray()

        // Replaces every entry whose name matches and keeps its position. If no entry matches, the
        // list comes back unchanged and nothing is appended; withNewToItem adds entries.
        infix fun withToItem(toItem: EmailRecipientSource): Automation =
            copy(to = to.map { if (it.name == toItem.name) toItem else it }).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        // The duplicate check runs before the type is examined, so a taken name fails with the
        // duplicate message even for an unknown type. Both failures throw IllegalStateException.
        fun withNewToItem(type: String, name: String): Automation {
            check(to.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
            // Only this exact type string is accepted, and the new entry is built from its name
            // alone.
            return when (type) {
                "WorkflowDefinition.EmailRecipientSource" -> copy(to = to + EmailRecipientSource(name = name)).apply {
                    _externalComputedValues = this@Automation._externalComputedValues
                    _internalComputedValues = this@Automation._internalComputedValues
                }
                else -> error("${type}: unexpected type for to")
            }
        }

        // Drops every entry with that name. An unknown name yields a copy with an equal list.
        infix fun withoutToItem(name: String) =
            copy(to = to.filterNot { it.name == name }).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        // Built from to whenever an instance is constructed, and every with* method builds a new
        // instance through copy, so each copy gets a fresh index. Being transient, it is not
        // serialized and is rebuilt from to on decoding. If two entries share a name, associateBy
        // keeps the last one.
        @Transient
        private val toByKey: Map<String, EmailRecipientSource> = to.associateBy { it.name }

        infix fun getToItem(name: String): EmailRecipientSource? =
            toByKey[name]

        // Any Int is stored as given, including zero or a negative value.
        infix fun withRecipientMaxCount(recipientMaxCount: Int) =
            copy(recipientMaxCount = recipientMaxCount).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        infix fun withCustomParameters(customParameters: List<EmailCustomParameter>) =
            copy(customParameters = customParameters).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        fun withCustomParametersArray(customParameters: Array<EmailCustomParameter>) =
            copy(customParameters = customParameters.toList()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        fun getCustomParametersArray() =
            customParameters.toTypedArray()

        // Replaces matching entries in place. An unknown name leaves the list unchanged rather
        // than appending.
        infix fun withCustomParametersItem(customParametersItem: EmailCustomParameter): Automation =
            copy(customParameters = customParameters.map { if (it.name == customParametersItem.name) customParametersItem else it }).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        // Same rules as withNewToItem: a taken name fails first, then only the exact type string
        // is accepted.
        fun withNewCustomParametersItem(type: String, name: String): Automation {
            check(customParameters.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
            return when (type) {
                "WorkflowDefinition.EmailCustomParameter" -> copy(customParameters = customParameters + EmailCustomParameter(name = name)).apply {
                    _externalComputedValues = this@Automation._externalComputedValues
                    _internalComputedValues = this@Automation._internalComputedValues
                }
                else -> error("${type}: unexpected type for customParameters")
            }
        }

        infix fun withoutCustomParametersItem(name: String) =
            copy(customParameters = customParameters.filterNot { it.name == name }).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        // Rebuilt for each copy and on decoding, like toByKey. With duplicate names the last entry
        // wins.
        @Transient
        private val customParametersByKey: Map<String, EmailCustomParameter> = customParameters.associateBy { it.name }

        infix fun getCustomParametersItem(name: String): EmailCustomParameter? =
            customParametersByKey[name]

        infix fun withSubject(subject: String) =
            copy(subject = subject.trim()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        infix fun withContentType(contentType: EmailContentType) =
            copy(contentType = contentType).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        infix fun withBody(body: String) =
            copy(body = body.trim()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        infix fun withFailOnError(failOnError: Boolean) =
            copy(failOnError = failOnError).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        // Overrides withPosition so that the result is an Automation and keeps the computed
        // values.
        override infix fun withPosition(position: Point) =
            copy(position = position).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        infix fun withTransition(transition: AutomationTransition) =
            copy(transition = transition).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
    }
}
