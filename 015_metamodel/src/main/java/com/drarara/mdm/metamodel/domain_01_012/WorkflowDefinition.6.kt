package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name is written as the type discriminator for polymorphic encoding.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    override val name: String,
    override val label: String,
) : VersionedModelObject(), Labeled {

    /**
     * Not serialized, so these values are empty after deserialization until assigned again.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("Automation")
    data class Automation(
        override val name: String,
        override val label: String,
        override val icon: String?,
        override val position: Point,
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
        val transition: AutomationTransition,
    ) : Task() {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Built from the list each time an instance is created, copies included, so it always
        // matches databaseProcedureArguments. associateBy keeps the last argument when two share a
        // name.
        @Transient
        private val databaseProcedureArgumentsByKey: Map<String, DatabaseProcedureArgument> =
            databaseProcedureArguments.associateBy { it.name }

        // copy() only passes constructor properties, so the transient computed values in the class
        // body would reset to empty without these assignments. The copy shares the same set and
        // map by reference.
        fun withDatabaseProcedureArguments(databaseProcedureArguments: List<DatabaseProcedureArgument>): Automation =
            this.copy(databaseProcedureArguments = databaseProcedureArguments).apply {
                // Computed values are carried over to the copy
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        fun withDatabaseProcedureArgumentsArray(databaseProcedureArguments: Array<DatabaseProcedureArgument>): Automation =
            this.copy(databaseProcedureArguments = databaseProcedureArguments.toList()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        // Returns a new array on each read, so writing to it does not change this automation.
        val databaseProcedureArgumentsArray: Array<DatabaseProcedureArgument>
            get() = databaseProcedureArguments.toTypedArray()

        // Replaces the argument that has the same name as the given one
        fun withDatabaseProcedureArgumentsItem(databaseProcedureArgumentsItem: DatabaseProcedureArgument): Automation =
            this.copy(
                databaseProcedureArguments = databaseProcedureArguments.map {
                    // Every argument with that name is replaced. If none matches, the list is
                    // unchanged and nothing is added.
                    if (it.name == databaseProcedureArgumentsItem.name) databaseProcedureArgumentsItem else it
                }
            ).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        fun withNewDatabaseProcedureArgumentsItem(type: String, name: String): Automation {
            // A duplicate name throws IllegalStateException before the type is checked.
            check(databaseProcedureArguments.firstOrNull { it.name == name } == null) {
                "Object with key 'name' already exists in this collection"
            }
            // Only this exact type string is accepted. Any other type falls through to the error
            // below.
            if (type == "WorkflowDefinition.DatabaseProcedureArgument") {
                val item = DatabaseProcedureArgument(name)
                return this.copy(databaseProcedureArguments = databaseProcedureArguments + item).apply {
                    _externalComputedValues = this@Automation._externalComputedValues
                    _internalComputedValues = this@Automation._internalComputedValues
                }
            }
            error("$type: unexpected type for databaseProcedureArguments")
        }

        // Removes every argument with that name, and changes nothing if there is none.
        fun withoutDatabaseProcedureArgumentsItem(name: String): Automation =
            this.copy(databaseProcedureArguments = databaseProcedureArguments.filter { it.name != name }).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }

        // Returns null when the name is absent.
        fun getDatabaseProcedureArgumentsItem(name: String): DatabaseProcedureArgument? =
            databaseProcedureArgumentsByKey[name]

        // The subject is stored trimmed, and since the parameter is non-null it cannot be cleared
        // to null here.
        fun withSubject(subject: String): Automation = this.copy(subject = subject.trim()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withContentType(contentType: EmailContentType): Automation = this.copy(contentType = contentType).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        // The body is stored trimmed, like the subject.
        fun withBody(body: String): Automation = this.copy(body = body.trim()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withFailOnError(failOnError: Boolean): Automation = this.copy(failOnError = failOnError).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        override fun withPosition(position: Point): Automation = this.copy(position = position).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withTransition(transition: AutomationTransition): Automation =
            this.copy(transition = transition).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
    }
}
