package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    override val name: String = "",
    override val label: String = name.labelify().orDefault(""),
    val steps: List<Step> = emptyList(),
) : VersionedModelObject(), Labeled {
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Steps indexed by name for lookup
    @Transient
    private val stepsByKey = steps.associateBy { it.name }

    companion object {
        /**
         * Kept in the companion so the type string can be read without an instance.
         */
        fun _type() = "WorkflowDefinition"
    }

    override fun _type() = WorkflowDefinition._type()

    @Serializable
    @SerialName("Branch")
    data class Branch(
        val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        val icon: String? = null,
        val steps: List<Step> = emptyList(),
    ) : ModelObject(), Labeled {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Branch does not support these members; any call fails at runtime.
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type() = "WorkflowDefinition.Branch"

        // copy() only carries constructor parameters, so the transient computed values are
        // reassigned here; the clone shares the same set and map instances.
        override fun _clone(): Branch = copy().also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        // The label is not re-derived from the new name, because copy() passes the existing label
        // through.
        fun withName(name: String): Branch = copy(name = name.trim()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        fun withLabel(label: String): Branch = copy(label = label.trim()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        fun withIcon(icon: String): Branch = copy(icon = icon.trim()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        // Steps indexed by name for lookup
        @Transient
        private val stepsByKey = steps.associateBy { it.name }


        fun withSteps(steps: List<Step>): Branch = copy(steps = steps).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        fun withStepsArray(steps: Array<Step>): Branch = copy(steps = steps.toList()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        fun getStepsArray(): Array<Step> = this.steps.toTypedArray()

        // Replaces every step whose name matches; if none matches, the result holds the same steps
        // as before.
        fun withStepsItem(stepsItem: Step): Branch = copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it }).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        // The new step is appended at the end. Names stay unique through this path, so
        // getStepsItem stays unambiguous.
        fun withNewStepsItem(type: String, name: String): Branch {
            if (steps.find { it.name == name } != null) error("Object with key 'name' already exists in this collection")
            // Only these five type strings are accepted; any other fails before anything is
            // appended.
            return copy(steps = steps + when(type) {
                "WorkflowDefinition.Router" -> Router(name)
                "WorkflowDefinition.UserTask" -> UserTask(name)
                "WorkflowDefinition.Automation" -> Automation(name)
                "WorkflowDefinition.BranchStartEvent" -> BranchStartEvent(name)
                "WorkflowDefinition.BranchEndEvent" -> BranchEndEvent(name)
                else -> error("$type: unexpected type for steps")
            }).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }


        // Drops all steps with this name; an unknown name yields an unchanged copy.
        fun withoutStepsItem(name: String): Branch = copy(steps = this.steps.filter { it.name != name }).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        // The index is built once, when the object is constructed. With duplicate names,
        // associateBy keeps the last step.
        fun getStepsItem(name: String): Step? = stepsByKey[name]

    }
    override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

}
