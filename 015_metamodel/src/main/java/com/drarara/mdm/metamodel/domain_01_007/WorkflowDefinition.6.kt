package com.drarara.mdm.metamodel.domain_01_007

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

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    private val name: String,
    private val label: String,
    private val steps: List<Step> = emptyList()
) : VersionedModelObject() {

    /** Random per-instance id, never serialized. */
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Built once per instance from steps. If two steps share a name, the last one wins. Each copy
     * builds it again.
     */
    @Transient
    public val stepsByKey: Map<String, Step> = steps.associateBy(Step::name)

    @Serializable
    @SerialName("Branch")
    data class Branch(
        val name: String = "",
        val label: String = name.labelify().orDefault(""),
        val icon: String? = null,
        val steps: List<Step> = emptyList()
    ) : ModelObject() {

        /** Random per-instance id, never serialized. */
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // The values are captured at construction, and "name" is the key field of the steps
        // collection.
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
            "steps" to ModelObjectMetadata.Field.ObjectCollection(
                "steps",
                "name",
                types = listOf(
                    "WorkflowDefinition.BranchStartEvent",
                    "WorkflowDefinition.BranchEndEvent",
                    "WorkflowDefinition.UserTask",
                    "WorkflowDefinition.Automation",
                    "WorkflowDefinition.Router",
                    "WorkflowDefinition.ParallelBlock"
                ),
                value = steps
            )
        )

        public fun withSteps(steps: List<Step>) = copy(steps = steps)

        public fun withStepsArray(steps: Array<Step>) = copy(steps = steps.toList())

        public fun getStepsArray(): Array<Step> = steps.toTypedArray()

        // Replaces every step whose name matches and keeps its position. If nothing matches, the
        // list is returned unchanged; the item is never added.
        public fun withStepsItem(stepsItem: Step): Branch =
            copy(
                steps =
                    steps.map { child ->
                        if (child.name == stepsItem.name) stepsItem else child
                    }
            )

        public fun withNewStepsItem(type: String, name: String): Branch {
            // Names act as keys, so a duplicate throws IllegalStateException before anything is
            // built.
            check(steps.none { it.name == name }) { "Object with key 'name' already exists in this collection" }
            // These keys must match the types listed in _fieldsMetadata. An unknown type throws
            // instead of being skipped.
            val newChild = when (type) {
                "WorkflowDefinition.BranchStartEvent" -> BranchStartEvent(name = name)
                "WorkflowDefinition.ParallelBlock" -> ParallelBlock(name = name)
                "WorkflowDefinition.Router" -> Router(name = name)
                "WorkflowDefinition.BranchEndEvent" -> BranchEndEvent(name = name)
                "WorkflowDefinition.Automation" -> Automation(name = name)
                "WorkflowDefinition.UserTask" -> UserTask(name = name)
                else -> error("$type: unexpected type for steps")
            }
            // The new step goes at the end. This instance is left unchanged.
            return copy(steps = steps + newChild)
        }

        // Drops every step with this name. An unknown name leaves the list as it is.
        public fun withoutStepsItem(name: String): Branch =
            copy(steps = steps.filterNot { child -> child.name == name })

        // Returns null when the name is absent.
        public fun getStepsItem(name: String): Step? = stepsByKey[name]

        // Built per instance from steps. If names repeat, the last step with that name wins. Each
        // copy() rebuilds it along with the metadata.
        @Transient
        public val stepsByKey: Map<String, Step> = steps.associateBy(Step::name)
    }
}
