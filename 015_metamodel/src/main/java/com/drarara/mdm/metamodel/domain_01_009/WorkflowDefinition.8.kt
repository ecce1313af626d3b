package com.drarara.mdm.metamodel.domain_01_009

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
class WorkflowDefinition (
    public val name: String = "",
    override val label: String = orDefault(labelify(name),""),
    public val steps: List<Step> = emptyList(),
) : VersionedModelObject(), Labeled  {
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Transient
    private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

    @Serializable
    @SerialName("Branch")
    public data class Branch (
        public val name: String = "",
        override val label: String = orDefault(labelify(name),""),
        public val icon: String? = null,
        public val steps: List<Step> = emptyList(),
    ) : ModelObject(), Labeled  {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Steps indexed by their name, for lookups by key
        @Transient private val stepsByKey: kotlin.collections.Map<String, Step> = steps.associateBy { it.name }

        /**
         * These members throw IllegalStateException whenever called on a Branch.
         */
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.Branch"
        /**
         * copy() only carries constructor fields, so the transient computed values are copied over
         * by hand, while stepsByKey is rebuilt from the new steps.
         */
        override fun _clone() = this.copy().apply {
            this._externalComputedValues = this@Branch._externalComputedValues
            this._internalComputedValues = this@Branch._internalComputedValues
        }

        public fun withName(name: String): Branch = this.copy(name = name.trim()).apply {
            this._externalComputedValues = this@Branch._externalComputedValues
            this._internalComputedValues = this@Branch._internalComputedValues
        }

        public fun withLabel(label: String): Branch = this.copy(label = label.trim()).apply {
            this._externalComputedValues = this@Branch._externalComputedValues
            this._internalComputedValues = this@Branch._internalComputedValues
        }

        public fun withIcon(icon: String): Branch = this.copy(icon = icon.trim()).apply {
            this._externalComputedValues = this@Branch._externalComputedValues
            this._internalComputedValues = this@Branch._internalComputedValues
        }

        public fun withSteps(steps: List<Step>): Branch = this.copy(steps = steps).apply {
            this._externalComputedValues = this@Branch._externalComputedValues
            this._internalComputedValues = this@Branch._internalComputedValues
        }

        public fun withStepsArray(steps: Array<Step>): Branch = this.copy(steps = steps.toList()).apply {
            this._externalComputedValues = this@Branch._externalComputedValues
            this._internalComputedValues = this@Branch._internalComputedValues
        }

        /**
         * Builds a new array on each read, so writing to it leaves steps unchanged.
         */
        public val stepsArray: Array<Step>
            get() = steps.toTypedArray()

        /**
         * Every step with a matching name is replaced; with no match the list is unchanged, so
         * this never adds a step.
         */
        public fun withStepsItem(stepsItem: Step): Branch= this.copy(steps = this.steps.map { if (it.name == stepsItem.name) stepsItem else it } ).apply {
            this._externalComputedValues = this@Branch._externalComputedValues
            this._internalComputedValues = this@Branch._internalComputedValues
        }

        public fun withNewStepsItem(type: String, name: String): Branch {
            // Names stay unique because getStepsItem and withStepsItem match on name alone; a
            // duplicate throws IllegalStateException.
            check(!steps.any { it.name == name }) {"Object with key 'name' already exists in this collection"}
            // The accepted strings match the type names built like _type(), and any other value
            // throws.
            val newItem: Step = when(type) {
                "WorkflowDefinition.UserTask" -> UserTask(name)
                "WorkflowDefinition.Router" -> Router(name)
                "WorkflowDefinition.Automation" -> Automation(name)
                "WorkflowDefinition.BranchStartEvent" -> BranchStartEvent(name)
                "WorkflowDefinition.BranchEndEvent" -> BranchEndEvent(name)
                else -> error("""${type}: unexpected type for steps""")
            }

            // New steps are appended at the end, keeping the existing order.
            return this.copy(steps = this.steps + newItem).apply {
                this._externalComputedValues = this@Branch._externalComputedValues
                this._internalComputedValues = this@Branch._internalComputedValues
            }
        }

        /**
         * An absent name gives an equal copy rather than an error.
         */
        public fun withoutStepsItem(name: String): Branch = this.copy(steps = this.steps.filter { it.name != name }).apply {
            this._externalComputedValues = this@Branch._externalComputedValues
            this._internalComputedValues = this@Branch._internalComputedValues
        }

        /**
         * Returns null when no step has that name.
         */
        public fun getStepsItem(name: String): Step? = stepsByKey[name]
    }
}
