package com.drarara.mdm.metamodel.domain_01_011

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
    override val label: String
) : VersionedModelObject(), Labeled {
    /**
     * Internal computed values of the object, carried over to its copies.
     */
    var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        private set
    /**
     * External computed values of the object, keyed by name and carried over to its copies.
     */
    var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
        private set
    /**
     * An automation task of the workflow.
     */
    @Serializable
    @SerialName("Automation")
    data class Automation(
        override val name: String,
        override val label: String,
        override val icon: String?,
        /**
         * Returns the starting point of the cell on the chart, displayed on the chart.
         */
        override val position: Point,
        /**
         * Returns the automation type of the step in the workflow.
         */
        val type: AutomationType?,
        /**
         * Returns the root entity.
         */
        val rootEntity: ModelObjectRef<Any>?,
        /**
         * Returns the condition that returns true if an instance should be deleted.
         */
        val conditionForDeletion: String?,
        /**
         * Returns the way records that match the deletion condition are deleted.
         */
        val deleteType: DeleteType,
        /**
         * Returns the user who authored the deletion of records.
         */
        val deleteAuthorExpression: String?,
        /**
         * Returns the integration job.
         */
        val integrationJob: ModelObjectRef<Any>?,
        /**
         * Returns the expression for the user submitting the request.
         */
        val submitUserExpression: String?,
        /**
         * Returns the application used to generate the email.
         */
        val application: ModelObjectRef<Any>?,
        /**
         * Returns The optional reply address.
         */
        val replyTo: String?,
        /**
         * Returns the optional sender name.
         */
        val senderName: String?,
        /**
         * Returns the primary recipients (To) that must receive the email.
         */
        val to: List<EmailRecipientSource>,
        /**
         * Returns the maximum number of recipients.
         */
        val recipientMaxCount: Int,
        /**
         * Returns the custom parameters.
         */
        val customParameters: List<EmailCustomParameter>,
        /**
         * Returns subject of the email.
         */
        val subject: String?,
        /**
         * Returns type of the body.
         */
        val contentType: EmailContentType,
        /**
         * Returns content of the email body.
         */
        val body: String?,
        /**
         * Returns the flag "Fail of Error".
         */
        val failOnError: Boolean,
        /**
         * Returns the workflow metadata changes.
         */
        val workflowMetadataChanges: List<WorkflowMetadataChange>,
        /**
         * Returns the database procedure name.
         */
        val databaseProcedureName: String?,
        /**
         * Returns the database procedure arguments.
         */
        val databaseProcedureArguments: List<DatabaseProcedureArgument>,
        /**
         * Returns the transition of the object.
         */
        val transition: AutomationTransition
    ) : Task() {
        /**
         * Internal computed values of the object, carried over to its copies.
         */
        @Transient
        var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
            private set
        /**
         * External computed values of the object, keyed by name and carried over to its copies.
         */
        @Transient
        var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
            private set
        override fun _constraints(): Nothing {
            error("Not implemented")
        }
        override fun _externalConstraints(): Nothing {
            error("Not implemented")
        }
        override fun _fieldsMetadata(): Nothing {
            error("Not implemented")
        }
        override fun _externalComputedValues(): Nothing {
            error("Not implemented")
        }
        override fun _transientId(): Nothing {
            error("Not implemented")
        }
        override fun _uiComponent(location: String): Nothing {
            error("Not implemented")
        }
        /**
         * The type key is qualified with the outer class name, unlike the serial name
         * "Automation".
         */
        override fun _type(): String {
            return "WorkflowDefinition.Automation"
        }
        /**
         * The data class copy() only copies constructor properties, so both computed-value fields
         * are set again here; without this the clone would start with empty values. Every
         * with-method below repeats the same two assignments for the same reason.
         */
        override fun _clone(): Automation {
            val copy = copy()
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        /**
         * The name is trimmed, so "  Notify " is stored as "Notify". Label, icon, reply address
         * and sender name are trimmed the same way. The expression and condition strings are
         * stored exactly as given.
         */
        override fun withName(name: String): Automation {
            val copy = copy(name = (name.trim()))
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        override fun withLabel(label: String): Automation {
            val copy = copy(label = (label.trim()))
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        /**
         * The icon parameter is non-null, so this method cannot reset icon to null.
         */
        override fun withIcon(icon: String): Automation {
            val copy = copy(icon = (icon.trim()))
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        fun withType(type: AutomationType): Automation {
            val copy = copy(type = type)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        fun withRootEntity(rootEntity: ModelObjectRef<Any>): Automation {
            val copy = copy(rootEntity = rootEntity)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        fun withConditionForDeletion(conditionForDeletion: String): Automation {
            val copy = copy(conditionForDeletion = conditionForDeletion)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        fun withDeleteType(deleteType: DeleteType): Automation {
            val copy = copy(deleteType = deleteType)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        fun withDeleteAuthorExpression(deleteAuthorExpression: String): Automation {
            val copy = copy(deleteAuthorExpression = deleteAuthorExpression)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        fun withIntegrationJob(integrationJob: ModelObjectRef<Any>): Automation {
            val copy = copy(integrationJob = integrationJob)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        fun withSubmitUserExpression(submitUserExpression: String): Automation {
            val copy = copy(submitUserExpression = submitUserExpression)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        fun withApplication(application: ModelObjectRef<Any>): Automation {
            val copy = copy(application = application)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        fun withReplyTo(replyTo: String): Automation {
            val copy = copy(replyTo = (replyTo.trim()))
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        fun withSenderName(senderName: String): Automation {
            val copy = copy(senderName = (senderName.trim()))
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        fun withTo(to: List<EmailRecipientSource>): Automation {
            val copy = copy(to = to)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        /**
         * The array is copied into a list, so later writes to the caller's array do not reach the
         * copy.
         */
        fun withToArray(to: Array<EmailRecipientSource>): Automation {
            val copy = copy(to = to.toList())
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        /**
         * A new array is built on each call, so writing to it leaves `to` unchanged.
         */
        fun getToArray(): Array<EmailRecipientSource> {
            return to
                .toTypedArray()
        }
        /**
         * Replaces every item whose name matches and keeps the list order. If no name matches, the
         * list is left as it is and nothing is added.
         */
        fun withToItem(toItem: EmailRecipientSource): Automation {
            val copy = copy(
                to = to
                    .map { if (it.name == toItem.name) toItem else it}
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        /**
         * Fails with IllegalStateException if an item with this name already exists, or if the
         * type string is anything other than "WorkflowDefinition.EmailRecipientSource". The new
         * item is appended after the existing ones.
         */
        fun withNewToItem(type: String, name: String): Automation {
            check(to
                .none { it.name == name }) {
                "Object with key 'name' already exists in this collection"
            }
            return when (type) {
                "WorkflowDefinition.EmailRecipientSource" -> {
                    val toItem = EmailRecipientSource(
                        name = name
                    )
                    val copy = copy(
                        to = to
                            + toItem
                    )
                    copy._externalComputedValues = _externalComputedValues
                    copy._internalComputedValues = _internalComputedValues
                    copy
                }
                else -> {
                    throw IllegalStateException("${type}: unexpected type for to")
                }
            }
        }
        /**
         * Removes every item with this name. An unknown name is not an error and leaves the list
         * unchanged.
         */
        fun withoutToItem(name: String): Automation {
            val copy = copy(
                to = to
                    .filter { it.name != name }
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
        @Transient
        private val toByKey: Map<String, EmailRecipientSource> = to.associateBy { it.name }
        /**
         * toByKey is built from `to` when the object is created, and each with-method returns a
         * new instance, so the index always matches that instance's list. If two items share a
         * name, associateBy keeps the last one.
         */
        fun getToItem(name: String): EmailRecipientSource? {
            return toByKey[name]
        }
        /**
         * The value is stored as given, with no range check, so zero or a negative count is
         * accepted.
         */
        fun withRecipientMaxCount(recipientMaxCount: Int): Automation {
            val copy = copy(recipientMaxCount = recipientMaxCount)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
    }
}
