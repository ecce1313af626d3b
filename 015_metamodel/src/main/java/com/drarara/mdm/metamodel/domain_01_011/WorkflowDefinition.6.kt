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
    /**
     * The name of the workflow.
     */
    override val name: String,
    override val label: String
) : VersionedModelObject(), Labeled {
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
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
        val transition: AutomationTransition
    ) : Task() {
        // These belong to this automation and are separate from the workflow's own computed
        // values.
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Kept out of serialization and rebuilt from the list each time an instance is created, so
        // every copy gets a lookup that matches its own list. If names repeated, the last entry
        // would win.
        @Transient
        private val databaseProcedureArgumentsByKey =
            databaseProcedureArguments.associateBy { it.name }

        fun withNewDatabaseProcedureArgumentsItem(
            type: String, name: String
        ): Automation {
            // Names must stay unique so the lookup by name finds exactly one argument; a duplicate
            // throws IllegalStateException.
            check(databaseProcedureArguments.none { it.name == name }) {
                "Object with key 'name' already exists in this collection"
            }
            // Only this one type string is accepted. Any other value throws IllegalStateException
            // before the list changes.
            val newItem = when (type) {
                "WorkflowDefinition.DatabaseProcedureArgument" -> DatabaseProcedureArgument(name)
                else -> error("$type: unexpected type for databaseProcedureArguments")
            }
            // The copy keeps the computed values of this automation
            return copy(databaseProcedureArguments = databaseProcedureArguments + newItem).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        // Removing a name that is not present returns an equal copy rather than failing.
        fun withoutDatabaseProcedureArgumentsItem(
            name: String
        ): Automation {
            // A data-class copy() carries only constructor properties, so the private computed
            // values would reset to empty without these two assignments. The same holds for every
            // with... method below.
            return copy(databaseProcedureArguments = databaseProcedureArguments.filterNot { it.name == name }).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        fun getDatabaseProcedureArgumentsItem(
            name: String
        ): DatabaseProcedureArgument? {
            // Returns null when no argument has this name.
            return databaseProcedureArgumentsByKey[name]
        }

        fun withSubject(subject: String): Automation {
            // The stored subject is trimmed, so "  Hi " is saved as "Hi"; input of only spaces
            // becomes "".
            return copy(subject = subject.trim()).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        fun withContentType(contentType: EmailContentType): Automation {
            return copy(contentType = contentType).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        fun withBody(body: String): Automation {
            // The body is trimmed the same way as the subject.
            return copy(body = body.trim()).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        fun withFailOnError(failOnError: Boolean): Automation {
            return copy(failOnError = failOnError).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        override fun withPosition(position: Point): Automation {
            return copy(position = position).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        fun withTransition(transition: AutomationTransition): Automation {
            return copy(transition = transition).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }
    }
}
