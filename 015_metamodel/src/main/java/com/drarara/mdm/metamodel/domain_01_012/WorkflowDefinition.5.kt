package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    val context: String,
    val workflowType: WorkflowType,
    val description: String,
    val isDraft: Boolean,
    val workflowDefinitionState: WorkflowDefinitionState,
    val startStepName: String,
    val steps: List<Step>,
    val transitions: List<Transition>,
    val variables: List<Variable>,
    val flows: List<Flow>,
    override val version: Int,
    override val t_mdom_id: String,
    override val t_ctl_status: Status,
    override val t_mdom_orig: String?,
    override val artifactVersion: Int,
    override val createdTimestamp: Instant,
    override val createdBy: String?,
    override val updatedTimestamp: Instant? = null,
    override val updatedBy: String? = null
) : VersionedModelObject(), Labeled {
    /**
     * Body properties like this are outside the data class constructor, so equals, hashCode and
     * copy() ignore them and serialization skips them.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Overrides the generated data class toString, so logs and display show only the name, not
     * every field.
     */
    override fun toString(): String = name

    @Serializable
    @SerialName("Automation")
    data class Automation(
        override val name: String,
        val context: String,
        override val label: String,
        override val location: Point,
        val taskType: AutomationType,
        val transitionRef: ModelObjectRef,
        val businessKeys: String,
        val delete: DeleteType,
        val description: String,
        val stepRef: ModelObjectRef,
        val nextStepName: String,
        val flowStep: ModelObjectRef?,
        val actorType: String,
        val actorRef: String,
        val to: List<EmailRecipientSource>,
        val recipientMaxCount: Int,
        val customParameters: List<EmailCustomParameter>,
        val connectorName: String,
        val bodyType: EmailContentType,
        val connectorGroup: String,
        val isAllowToChangeMetaDataForm: Boolean,
        val workflowMetadataChanges: List<WorkflowMetadataChange>,
        val procedure: String,
        val gdsForm: String,
        val gdsModel: String
    ) : Task() {
        // Computed values are carried over to every modified copy
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Built once from the current list, so each copy gets its own index. Lookups stay
         * consistent because every change goes through copy().
         */
        @Transient
        private val toByKey = to.associateByUnique { it.name }

        @Transient
        private val customParametersByKey = customParameters.associateByUnique { it.name }

        @Transient
        private val workflowMetadataChangesByKey = workflowMetadataChanges.associateByUnique { it.name }

        fun withNewToItem(type: String, name: String): Automation {
            // The duplicate-name check runs before the type is examined, so a taken name fails
            // even when the type string is unknown.
            check(to.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
            return when (type) {
                "WorkflowDefinition.EmailRecipientSource" -> copy(to = to + EmailRecipientSource(name)).apply {
                    // copy() runs the constructor afresh and resets these to empty, so the source
                    // instance's computed values are reassigned on the new copy.
                    _externalComputedValues = this@Automation._externalComputedValues
                    _internalComputedValues = this@Automation._internalComputedValues
                }
                else -> error("$type: unexpected type for to")
            }
        }

        /**
         * Drops every entry with this name. An absent name yields an equal copy rather than an
         * error.
         */
        fun withoutToItem(name: String) = copy(to = to.filterNot { it.name == name }).apply {
            _externalComputedValues = this@Automation._externalComputedValues
            _internalComputedValues = this@Automation._internalComputedValues
        }

        /**
         * Returns null when no recipient has this name.
         */
        fun getToItem(name: String) = toByKey[name]

        fun withRecipientMaxCount(recipientMaxCount: Int): Automation {
            return copy(recipientMaxCount = recipientMaxCount).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
        }

        fun withCustomParameters(customParameters: List<EmailCustomParameter>): Automation {
            return copy(customParameters = customParameters).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
        }

        fun withCustomParametersArray(customParameters: Array<EmailCustomParameter>): Automation {
            // The array is copied into a list, so later writes to the caller's array do not reach
            // this instance.
            return copy(customParameters = customParameters.toList()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
        }

        /**
         * A new array on each call; writing to it leaves this instance unchanged.
         */
        fun getCustomParametersArray() = customParameters.toTypedArray()

        /**
         * Replaces the entry with a matching name and keeps list order. If no name matches, the
         * list is unchanged and nothing is appended.
         */
        fun withCustomParametersItem(customParametersItem: EmailCustomParameter) =
            withCustomParameters(customParameters.map { if (it.name == customParametersItem.name) customParametersItem else it })

        fun withNewCustomParametersItem(type: String, name: String): Automation {
            // Names act as keys in customParametersByKey, so a second entry with the same name is
            // refused here.
            check(customParameters.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
            return when (type) {
                "WorkflowDefinition.EmailCustomParameter" -> withCustomParameters(customParameters + EmailCustomParameter(name))
                else -> error("$type: unexpected type for customParameters")
            }
        }

        /**
         * Routed through withCustomParameters so the computed values are carried over in one
         * place.
         */
        fun withoutCustomParametersItem(name: String) = withCustomParameters(customParameters.filterNot { it.name == name })

        fun getCustomParametersItem(name: String) = customParametersByKey[name]

        fun withWorkflowMetadataChanges(workflowMetadataChanges: List<WorkflowMetadataChange>): Automation {
            return copy(
                workflowMetadataChanges = workflowMetadataChanges
            ).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
        }

        fun withWorkflowMetadataChangesArray(workflowMetadataChanges: Array<WorkflowMetadataChange>): Automation {
            return copy(
                workflowMetadataChanges = workflowMetadataChanges.toList()
            ).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
        }

        fun getWorkflowMetadataChangesArray() = workflowMetadataChanges.toTypedArray()

        /**
         * Replace-by-name only. An unmatched name leaves workflowMetadataChanges as it was.
         */
        fun withWorkflowMetadataChangesItem(workflowMetadataChangesItem: WorkflowMetadataChange) = withWorkflowMetadataChanges(
            workflowMetadataChanges.map { if (it.name == workflowMetadataChangesItem.name) workflowMetadataChangesItem else it }
        )

        fun withNewWorkflowMetadataChangesItem(type: String, name: String): Automation {
            // Same key rule as the other collections: the name must not already be present.
            check(workflowMetadataChanges.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
            return when (type) {
                "WorkflowDefinition.WorkflowMetadataChange" -> withWorkflowMetadataChanges(
                    workflowMetadataChanges + WorkflowMetadataChange(
                        name
                    )
                )

                else -> error("$type: unexpected type for workflowMetadataChanges")
            }
        }

        fun withoutWorkflowMetadataChangesItem(name: String) = withWorkflowMetadataChanges(
            workflowMetadataChanges.filterNot { it.name == name }
        )

        fun getWorkflowMetadataChangesItem(name: String) = workflowMetadataChangesByKey[name]

        fun withDatabaseProcedureName(databaseProcedureName: String): Automation {
            // Stored trimmed. For example, "  my_proc  " becomes "my_proc", and a name that is all
            // spaces becomes an empty string.
            return copy(procedure = databaseProcedureName.trim()).apply {
                _externalComputedValues = this@Automation._externalComputedValues
                _internalComputedValues = this@Automation._internalComputedValues
            }
        }
    }
}
