package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Every with* method returns a new Automation and leaves the receiver untouched. Callers must
     * keep the returned value.
     */
    @Serializable
    @SerialName("Automation")
    data class Automation(
        val to: List<EmailRecipientSource> = emptyList(),
        val recipientMaxCount: Int = 0,
        val customParameters: List<EmailCustomParameter> = emptyList(),
        val workflowMetadataChanges: List<WorkflowMetadataChange> = emptyList(),
    ) : Task() {
        // Computed values are not constructor properties, so every copy below carries them over.
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Derived from `to` when the object is built, so every copy rebuilds it. If two entries
        // share a name, the later one wins the lookup.
        @Transient
        private val toByKey = to.associateBy { it.name }

        // Same derivation as toByKey, so it stays in step with customParameters on every copy.
        @Transient
        private val customParametersByKey = customParameters.associateBy { it.name }

        // Only replaces an entry whose name matches. If no entry matches, the copy has the same
        // list and nothing is added.
        fun withToItem(toItem: EmailRecipientSource): Automation =
            copy(to = to.map { if (it.name == toItem.name) toItem else it }).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withNewToItem(
            type: String,
            name: String,
        ): Automation {
            // Names act as keys within each collection. A duplicate name throws
            // IllegalStateException before any copy is made, so this instance is left unchanged.
            check(to.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
            // Only one type string is accepted. Any other value fails through error() after the
            // duplicate check has passed.
            return when (type) {
                "WorkflowDefinition.EmailRecipientSource" -> copy(to = to + EmailRecipientSource(name))
                else -> error("$type: unexpected type for to")
            }.also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }
        }

        // Removing a name that is absent returns a copy with an equal list rather than failing.
        fun withoutToItem(name: String): Automation =
            copy(to = to.filter { it.name != name })
                .also {
                    it._internalComputedValues = this._internalComputedValues
                    it._externalComputedValues = this._externalComputedValues
                }

        // Reads the map built at construction. Returns null when no entry has this name.
        fun getToItem(name: String): EmailRecipientSource? = toByKey[name]

        // Any Int is stored as given, including zero and negative values.
        fun withRecipientMaxCount(recipientMaxCount: Int): Automation =
            copy(recipientMaxCount = recipientMaxCount).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withCustomParameters(customParameters: List<EmailCustomParameter>): Automation =
            copy(customParameters = customParameters).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        // The array is copied into a list, so later writes to the array do not reach this object.
        fun withCustomParametersArray(customParameters: Array<EmailCustomParameter>): Automation =
            copy(customParameters = customParameters.toList()).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        // Builds a fresh array on each call. Writing into it does not change this object.
        fun getCustomParametersArray(): Array<EmailCustomParameter> = customParameters.toTypedArray()

        fun withCustomParametersItem(customParametersItem: EmailCustomParameter): Automation =
            copy(
                customParameters =
                    customParameters.map {
                        // Elements are matched by name. While names stay unique, at most one
                        // element is replaced.
                        if (it.name == customParametersItem.name) {
                            customParametersItem
                        } else {
                            it
                        }
                    },
            ).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withNewCustomParametersItem(
            type: String,
            name: String,
        ): Automation {
            // Same key rule as for `to`. The check runs before the type string is examined.
            check(customParameters.none { it.name == name }) {
                "Object with key 'name' already exists in this collection"
            }
            return when (type) {
                "WorkflowDefinition.EmailCustomParameter" -> copy(customParameters = customParameters + EmailCustomParameter(name))
                else -> error("$type: unexpected type for customParameters")
            }.also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }
        }

        fun withoutCustomParametersItem(name: String): Automation =
            copy(customParameters = customParameters.filter { it.name != name })
                .also {
                    it._internalComputedValues = this._internalComputedValues
                    it._externalComputedValues = this._externalComputedValues
                }

        fun getCustomParametersItem(name: String): EmailCustomParameter? = customParametersByKey[name]

        fun withWorkflowMetadataChanges(workflowMetadataChanges: List<WorkflowMetadataChange>): Automation =
            copy(workflowMetadataChanges = workflowMetadataChanges).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withWorkflowMetadataChangesArray(workflowMetadataChanges: Array<WorkflowMetadataChange>): Automation =
            copy(workflowMetadataChanges = workflowMetadataChanges.toList()).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun getWorkflowMetadataChangesArray(): Array<WorkflowMetadataChange> = workflowMetadataChanges.toTypedArray()

        fun withWorkflowMetadataChangesItem(workflowMetadataChangesItem: WorkflowMetadataChange): Automation =
            copy(
                workflowMetadataChanges =
                    workflowMetadataChanges.map {
                        if (it.name == workflowMetadataChangesItem.name) workflowMetadataChangesItem else it
                    },
            ).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }

        fun withNewWorkflowMetadataChangesItem(
            type: String,
            name: String,
        ): Automation {
            // Same key rule as for `to`. The check runs before the type string is examined.
            check(workflowMetadataChanges.none { it.name == name }) {
                "Object with key 'name' already exists in this collection"
            }
            return when (type) {
                "WorkflowDefinition.WorkflowMetadataChange" ->
                    copy(workflowMetadataChanges = workflowMetadataChanges + WorkflowMetadataChange(name))
                else -> error("$type: unexpected type for workflowMetadataChanges")
            }.also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }
        }

        fun withoutWorkflowMetadataChangesItem(name: String): Automation =
            copy(workflowMetadataChanges = workflowMetadataChanges.filter { it.name != name })
                .also {
                    it._internalComputedValues = this._internalComputedValues
                    it._externalComputedValues = this._externalComputedValues
                }
    }
}
