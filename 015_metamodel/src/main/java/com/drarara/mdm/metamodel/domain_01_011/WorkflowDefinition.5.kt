package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String,
    val steps: List<Step> = emptyList()
) : VersionedModelObject(), Labeled {

    /**
     * Declared outside the constructor, so it is not serialized, and a data-class copy() starts it
     * from the empty default.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("Automation")
    data class Automation(
        override val name: String,
        override val graphicalMetadata: Point,
        val actionGroup: String,
        val action: String,
        val errorStrategy: String,
        val externalLocation: String = "",
        val customParameters: List<EmailCustomParameter> = emptyList(),
        val linkToExternalAction: Boolean,
        val linkedExternalAction: String? = "",
        val workflowMetadataChanges: List<WorkflowMetadataChange> = emptyList(),
        val databaseProcedureName: String = "",
        val databaseProcedureArguments: List<DatabaseProcedureArgument> = emptyList()
    ) : Task() {

        // These sit outside the constructor, so copy() resets them to empty. That is why every
        // with-method below reassigns both inside apply; without that step the new automation has
        // no computed values.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Built once per instance from customParameters, so each copy gets its own index. With
        // duplicate names, associateBy keeps the last entry, so a lookup returns the last one.
        @Transient
        private val customParametersByKey: Map<String, EmailCustomParameter> = customParameters.associateBy { it.name }

        // Each copy keeps the computed values of the original automation.
        fun withCustomParameters(customParameters: List<EmailCustomParameter>): Automation = copy(customParameters = customParameters).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        // toList copies the array, so later writes to the caller's array do not change this
        // automation.
        fun withCustomParametersArray(customParameters: Array<EmailCustomParameter>): Automation = copy(customParameters = customParameters.toList()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        // Returns a new array; writes to it do not reach customParameters.
        fun getCustomParametersArray() = customParameters.toTypedArray()

        // Replaces every entry whose name matches. If none matches, the list is unchanged and the
        // item is not added.
        fun withCustomParametersItem(customParametersItem: EmailCustomParameter): Automation = copy(customParameters = customParameters.map { if (it.name == customParametersItem.name) customParametersItem else it }).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withNewCustomParametersItem(type: String, name: String): Automation {
            // The duplicate-name check runs before the type check, so an existing name fails even
            // with an unknown type.
            if (customParameters.find { it.name == name } != null) error("Object with key 'name' already exists in this collection")
            // Only the exact type string below is accepted; any other value throws
            // IllegalStateException.
            when (type) {
                "WorkflowDefinition.EmailCustomParameter" -> {
                    val item = EmailCustomParameter(name = name)
                    return copy(customParameters = customParameters + item).apply {
                        _externalComputedValues = this@Automation._externalComputedValues
                        _internalComputedValues = this@Automation._internalComputedValues
                    }
                }

                else -> error("$type: unexpected type for customParameters")
            }
        }

        // Removes every entry with that name. An absent name returns a copy with the same list
        // contents.
        fun withoutCustomParametersItem(name: String): Automation = copy(customParameters = customParameters.filter {
                it.name != name
            }).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /** Get the EmailCustomParameter with the given name. */
        fun getCustomParametersItem(name: String): EmailCustomParameter? = customParametersByKey[name]

        // Same indexing rule as customParametersByKey: it is rebuilt per instance, and the last
        // entry wins on duplicate names.
        @Transient
        private val workflowMetadataChangesByKey: Map<String, WorkflowMetadataChange> = workflowMetadataChanges.associateBy { it.name }

        fun withWorkflowMetadataChanges(workflowMetadataChanges: List<WorkflowMetadataChange>): Automation = copy(workflowMetadataChanges = workflowMetadataChanges).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withWorkflowMetadataChangesArray(workflowMetadataChanges: Array<WorkflowMetadataChange>): Automation = copy(workflowMetadataChanges = workflowMetadataChanges.toList()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun getWorkflowMetadataChangesArray() = workflowMetadataChanges.toTypedArray()

        // Same replace-by-name rule: an item whose name matches nothing is not appended.
        fun withWorkflowMetadataChangesItem(workflowMetadataChangesItem: WorkflowMetadataChange): Automation = copy(workflowMetadataChanges = workflowMetadataChanges.map { if (it.name == workflowMetadataChangesItem.name) workflowMetadataChangesItem else it }).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withNewWorkflowMetadataChangesItem(type: String, name: String): Automation {
            // The duplicate check comes first here as well, ahead of the type check.
            if (workflowMetadataChanges.find { it.name == name } != null) error("Object with key 'name' already exists in this collection")
            when (type) {
                "WorkflowDefinition.WorkflowMetadataChange" -> {
                    val item = WorkflowMetadataChange(name = name)
                    return copy(workflowMetadataChanges = workflowMetadataChanges + item).apply {
                        _externalComputedValues = this@Automation._externalComputedValues
                        _internalComputedValues = this@Automation._internalComputedValues
                    }
                }

                else -> error("$type: unexpected type for workflowMetadataChanges")
            }
        }

        fun withoutWorkflowMetadataChangesItem(name: String): Automation = copy(workflowMetadataChanges = workflowMetadataChanges.filter {
                it.name != name
            }).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /** Get the WorkflowMetadataChange with the given name. */
        fun getWorkflowMetadataChangesItem(name: String): WorkflowMetadataChange? = workflowMetadataChangesByKey[name]

        // Trims surrounding whitespace, e.g. "  proc_a  " becomes "proc_a". A blank input becomes
        // "". No other setter here trims.
        fun withDatabaseProcedureName(databaseProcedureName: String): Automation = copy(databaseProcedureName = databaseProcedureName.trim()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withDatabaseProcedureArguments(databaseProcedureArguments: List<DatabaseProcedureArgument>): Automation = copy(databaseProcedureArguments = databaseProcedureArguments).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun withDatabaseProcedureArgumentsArray(databaseProcedureArguments: Array<DatabaseProcedureArgument>): Automation = copy(databaseProcedureArguments = databaseProcedureArguments.toList()).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        fun getDatabaseProcedureArgumentsArray() = databaseProcedureArguments.toTypedArray()

        // Matches on name like the other item methods; an argument whose name matches nothing
        // leaves the list as it was.
        fun withDatabaseProcedureArgumentsItem(databaseProcedureArgumentsItem: DatabaseProcedureArgument): Automation = copy(databaseProcedureArguments = databaseProcedureArguments.map { if (it.name == databaseProcedureArgumentsItem.name) databaseProcedureArgumentsItem else it }).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

    }

}
