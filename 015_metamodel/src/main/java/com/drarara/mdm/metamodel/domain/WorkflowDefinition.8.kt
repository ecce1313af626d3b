package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition constructor(
    val name: String,
    val label: String,
) : VersionedModelObject(), Labeled {
    // computed
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("Automation")
    data class Automation constructor(
        override val name: String,
        override val label: String,
        override val icon: String?,
        override val position: Point,
        @ComputedInternalValue
        val type: AutomationType?,
        @ComputedInternalValue
        val rootEntity: ModelObjectRef<DataAuthoringRootEntityDefinition>?,
        @ComputedInternalValue
        val conditionForDeletion: String?,
        @ComputedInternalValue
        val deleteType: DeleteType,
        @ComputedInternalValue
        val deleteAuthorExpression: String?,
        @ComputedInternalValue
        val integrationJob: ModelObjectRef<Any>?,
        @ComputedInternalValue
        val submitUserExpression: String?,
        @ComputedInternalValue
        val application: ModelObjectRef<Any>?,
        @ComputedInternalValue
        val replyTo: String?,
        @ComputedInternalValue
        val senderName: String?,
        @ComputedInternalValue
        val to: List<EmailRecipientSource>,
        @ComputedInternalValue
        val recipientMaxCount: Int,
        @ComputedInternalValue
        val customParameters: List<EmailCustomParameter>,
        @ComputedInternalValue
        val subject: String?,
        @ComputedInternalValue
        val contentType: EmailContentType,
        @ComputedInternalValue
        val body: String?,
        @ComputedInternalValue
        val failOnError: Boolean,
        @ComputedInternalValue
        val workflowMetadataChanges: List<WorkflowMetadataChange>,
        @ComputedInternalValue
        val databaseProcedureName: String?,
        @ComputedInternalValue
        val databaseProcedureArguments: List<DatabaseProcedureArgument>,
        val transition: AutomationTransition,
    ) : Task() {
        // computed
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        // Neither this map nor the set above is a constructor parameter, so the data-class equals,
        // hashCode and copy ignore them, and copy starts them empty again.
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Built once per instance from the list at construction and kept out of serialization.
        // With duplicate names associateBy keeps the last one, e.g. [a#1, a#2] maps "a" to a#2.
        @Transient
        private val workflowMetadataChangesByKey = workflowMetadataChanges.associateBy { it.name }

        fun getWorkflowMetadataChangesItem(name: String): WorkflowMetadataChange? {
            return workflowMetadataChangesByKey[name]
        }

        // Same indexing as for workflow metadata changes. A copy with a new list builds its own
        // index, so lookups follow that list.
        @Transient
        private val databaseProcedureArgumentsByKey = databaseProcedureArguments.associateBy { it.name }

        // Surrounding whitespace is removed, e.g. "  proc_a " is stored as "proc_a". A blank name
        // becomes the empty string, not null.
        fun withDatabaseProcedureName(databaseProcedureName: String): Automation {
            val copy = copy(
                databaseProcedureName = databaseProcedureName.trim()
            )
            // Carry the computed values over, since copy() left them at their empty defaults;
            // every with method repeats this pair of assignments.
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun withDatabaseProcedureArguments(databaseProcedureArguments: List<DatabaseProcedureArgument>): Automation {
            val copy = copy(
                databaseProcedureArguments = databaseProcedureArguments
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // toList copies the array, so later writes to it do not reach the automation.
        fun withDatabaseProcedureArgumentsArray(databaseProcedureArguments: Array<DatabaseProcedureArgument>): Automation {
            val copy = copy(
                databaseProcedureArguments = databaseProcedureArguments.toList()
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        // toTypedArray returns a new array, so writing into it leaves this automation unchanged.
        fun getDatabaseProcedureArgumentsArray(): Array<DatabaseProcedureArgument> {
            return databaseProcedureArguments.toTypedArray()
        }

        // Replaces every argument whose name matches and keeps the list order. If no name matches,
        // the result holds the same arguments and the item is not added.
        fun withDatabaseProcedureArgumentsItem(databaseProcedureArgumentsItem: DatabaseProcedureArgument): Automation {
            val destination = mutableListOf<DatabaseProcedureArgument>()
            for (element in databaseProcedureArguments) {
                if (element.name == databaseProcedureArgumentsItem.name) {
                    destination.add(databaseProcedureArgumentsItem)
                } else {
                    destination.add(element)
                }
            }
            val copy = copy(
                databaseProcedureArguments = destination
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun withNewDatabaseProcedureArgumentsItem(type: String, name: String): Automation {
            // Names act as keys, so adding a duplicate name fails with IllegalStateException
            // before the type is checked.
            if (databaseProcedureArguments.firstOrNull { it.name == name } != null) {
                error("Object with key 'name' already exists in this collection")
            }
            // Only this exact type string is accepted and anything else throws. The new argument
            // goes at the end of the list.
            return when (type) {
                "WorkflowDefinition.DatabaseProcedureArgument" -> {
                    val databaseProcedureArgumentsItem = DatabaseProcedureArgument(
                        name = name
                    )

                    val copy = copy(
                        databaseProcedureArguments = databaseProcedureArguments + databaseProcedureArgumentsItem
                    )
                    copy._externalComputedValues = _externalComputedValues
                    copy._internalComputedValues = _internalComputedValues
                    copy
                }

                else -> error("$type: unexpected type for databaseProcedureArguments")

            }
        }

        // Drops every argument with this name. An absent name returns a copy with the same
        // arguments, not an error.
        fun withoutDatabaseProcedureArgumentsItem(name: String): Automation {
            val copy = copy(
                databaseProcedureArguments = databaseProcedureArguments.filterNot { it.name == name }
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun getDatabaseProcedureArgumentsItem(name: String): DatabaseProcedureArgument? {
            return databaseProcedureArgumentsByKey[name]
        }

        // Trimmed like the procedure name; withBody trims the same way.
        fun withSubject(subject: String): Automation {
            val copy = copy(
                subject = subject.trim()
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun withContentType(contentType: EmailContentType): Automation {
            val copy = copy(
                contentType = contentType
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun withBody(body: String): Automation {
            val copy = copy(
                body = body.trim()
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun withFailOnError(failOnError: Boolean): Automation {
            val copy = copy(
                failOnError = failOnError
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        override fun withPosition(position: Point): Automation {
            val copy = copy(
                position = position
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        fun withTransition(transition: AutomationTransition): Automation {
            val copy = copy(
                transition = transition
            )
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
    }
}
