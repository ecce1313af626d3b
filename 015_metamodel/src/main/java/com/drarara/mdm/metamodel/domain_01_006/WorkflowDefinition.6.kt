package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Arbitrary workflow automation defining a graph of steps, that include:
 *  * Manual stewardship tasks, triggered via User Tasks
 *  * Batch execution or external process, triggered via Automation steps.
 *
 * @property name Name of the Workflow Definition.
 * @property label An optional free-form business-text label for the Workflow Definition.
 * @property steps Steps of the Workflow Definition.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    val label: String = name.labelify().orDefault(""),
    val steps: List<Step> = emptyList(),
) : VersionedModelObject() {
    fun withSteps(steps: List<Step>): WorkflowDefinition = copy(steps = steps)

    fun withStepsArray(steps: Array<Step>): WorkflowDefinition = copy(steps = steps.toList())

    /**
     * Replaces every step whose name matches stepsItem.name, keeping its position; if no step
     * matches, the list is returned unchanged and nothing is appended.
     */
    fun withStepsItem(stepsItem: Step): WorkflowDefinition = copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it })

    /**
     * Removes every step with that name; an unknown name leaves the list as is.
     */
    fun withoutStepsItem(name: String): WorkflowDefinition = copy(
        steps = steps.filterNot { it.name == name },
    )

    /**
     * Lookup goes through stepsByKey, so with duplicate names this returns the last match.
     */
    fun getStepsItem(name: String): Step? = stepsByKey[name]

    /**
     * Each instance, including every copy produced by the with* methods, draws a new random id;
     * being transient, it is never serialized.
     */
    @Transient
    override val _transientId: String = Random.nextBytes(size = 16).decodeToString()

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = setOf(
        Constraint.Internal.Custom("initialSteps", "mdm.solution.workflow.definition.constraint.initialSteps"),
    )

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Snapshot of the field values at construction; the "steps" collection is keyed by "name", and
     * its types list matches the types accepted by Branch.withNewStepsItem.
     */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
        "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
        "steps" to ModelObjectMetadata.Field.ObjectCollection("steps", "name", types = listOf("WorkflowDefinition.StartEvent", "WorkflowDefinition.EndEvent", "WorkflowDefinition.UserTask", "WorkflowDefinition.Automation", "WorkflowDefinition.Router", "WorkflowDefinition.ParallelBlock"), value = steps),
    )

    /**
     * Built once per instance, so each copy rebuilds it; on duplicate names associateBy keeps the
     * last step with that name.
     */
    @Transient
    private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

    /**
     * Branch of a Parallel Block Step.
     *
     * @property name Name of the branch.
     * @property label An optional free-form business-text label for the branch.
     * @property icon Icon for the branch, referenced by file name.
     * @property steps Steps part of this branch.
     */
    @Serializable
    @SerialName("Branch")
    data class Branch(
        val name: String = "",
        val label: String = name.labelify().orDefault(""),
        val icon: String? = null,
        val steps: List<Step> = emptyList()
    ) : ModelObject() {
        fun withSteps(steps: List<Step>): Branch = copy(steps = steps)

        fun withStepsArray(steps: Array<Step>): Branch = copy(steps = steps.toList())

        /**
         * Builds a new array on each read, so writes to it do not reach steps.
         */
        val stepsArray: Array<Step>
            get() = steps.toTypedArray()

        fun withStepsItem(stepsItem: Step): Branch = copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it })

        fun withNewStepsItem(type: String, name: String): Branch {
            // Throws IllegalStateException when the name is already used, so names stay unique
            // through this path.
            check (steps.none { it.name == name }) { "Object with key 'name' already exists in this collection" }

            // Type strings must match the ObjectCollection types in _fieldsMetadata; any other
            // value throws IllegalStateException.
            val stepsItem = when(type) {
                "WorkflowDefinition.StartEvent" -> StartEvent(name = name)
                "WorkflowDefinition.EndEvent" -> EndEvent(name = name)
                "WorkflowDefinition.UserTask" -> UserTask(name = name)
                "WorkflowDefinition.Automation" -> Automation(name = name)
                "WorkflowDefinition.Router" -> Router(name = name)
                "WorkflowDefinition.ParallelBlock" -> ParallelBlock(name = name)
                else -> error("$type: unexpected type for steps")
            }

            // The new step is appended after the existing ones.
            return copy(
                steps = steps + stepsItem,
            )
        }

        fun withoutStepsItem(name: String): Branch = copy(
            steps = steps.filterNot { it.name == name },
        )

        fun getStepsItem(name: String): Step? = stepsByKey[name]

        @Transient
        override val _transientId: String = Random.nextBytes(size = 16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
            "steps" to ModelObjectMetadata.Field.ObjectCollection("steps", "name", types = listOf("WorkflowDefinition.StartEvent", "WorkflowDefinition.EndEvent", "WorkflowDefinition.UserTask", "WorkflowDefinition.Automation", "WorkflowDefinition.Router", "WorkflowDefinition.ParallelBlock"), value = steps),
        )

        @Transient
        private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }
    }

    /**
     * Base class of the steps of a workflow, identified by their name.
     */
    @Serializable
    sealed class Step : ModelObject() {
        abstract val name: String
    }
}
