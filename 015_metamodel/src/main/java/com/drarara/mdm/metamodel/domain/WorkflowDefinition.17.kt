package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.extensions.positionInCollection
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The SerialName values are the type tags written into serialized data. Renaming one stops
 * existing data from being read back.
 */
@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
    override val name: String,
    override val label: String,
    val steps: List<Step>,
) : VersionedModelObject(), Labeled {

    /**
     * With no arguments, the label sits at distance 0.9 with no offset and the transition has no
     * bend points.
     */
    @Serializable
    @SerialName("AutomationTransition")
    public data class AutomationTransition(
        override val toStep: ModelObjectRef<Step>? = null,
        override val labelDistance: Double = 0.9,
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        override val name: String = "",
        override val label: String? = null,
    ) : Transition(), Labeled

    /**
     * The default arguments are evaluated in order, so label can be derived from name when it is
     * not given.
     */
    @Serializable
    @SerialName("Branch")
    public data class Branch(
        val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        val icon: String? = null,
        val steps: List<Step> = emptyList(),
    ) : ModelObject(), Labeled {
        // Steps indexed by their name
        @Transient
        private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

        /**
         * This is recomputed on every read and never stored. The "index" field reads it through a
         * lambda and keeps it hidden in the UI.
         */
        private val index: Int?
            get() = this.positionInCollection()

        // Random per-instance identifier, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Each check pairs a name, the source text of its rule and the lambda that runs it. When a
         * rule changes, change both the text and the lambda. The lambdas capture this branch and
         * its steps at construction. Taken together, the rules say a branch has no SUBMIT and no
         * SET_WORKFLOW_METADATA automation, exactly one start event and one end event, and every
         * step lies on a path from the start to an end.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf(
            Constraint.Internal.Custom(
                "noSubmitAutomation",
                "\n                    steps.none { it is Automation && it.type == AutomationType.SUBMIT }\n                ",
            ) { _, _ -> steps.none { it is Automation && it.type == AutomationType.SUBMIT } },
            Constraint.Internal.Custom(
                "noSetWorkflowMetadataAutomation",
                "\n                    steps.none { it is Automation && it.type == AutomationType.SET_WORKFLOW_METADATA }\n                ",
            ) { _, _ -> steps.none { it is Automation && it.type == AutomationType.SET_WORKFLOW_METADATA } },
            Constraint.Internal.Custom(
                "EveryStepMustHaveAPathFromAStartEvent",
                "fco, path -> EveryStepMustHaveAPathFromAStartEvent(fco, path).validate(this)",
            ) { fco, path -> EveryStepMustHaveAPathFromAStartEvent(fco, path).validate(this) },
            Constraint.Internal.Custom(
                "EveryStepMustHaveAPathToAnEndEvent",
                "fco, path -> EveryStepMustHaveAPathToAnEndEvent(fco, path).validate(this)",
            ) { fco, path -> EveryStepMustHaveAPathToAnEndEvent(fco, path).validate(this) },
            Constraint.Internal.Custom(
                "OneAndOnlyOneStartEvent",
                "fco, path -> OneAndOnlyOneStartEvent(fco, path).validate(this)",
            ) { fco, path -> OneAndOnlyOneStartEvent(fco, path).validate(this) },
            Constraint.Internal.Custom(
                "OneAndOnlyOneEndEvent",
                "fco, path -> OneAndOnlyOneEndEvent(fco, path).validate(this)",
            ) { fco, path -> OneAndOnlyOneEndEvent(fco, path).validate(this) },
        )

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * The UIOptions indexes 0 to 4 set the field order in both the "main" and "side"
         * locations, so keep them unique when adding a field. Name, label, icon and steps are
         * captured as values when the branch is built.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(index = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(index = 0),
                ),
            ),
            "index" to ModelObjectMetadata.Field.LiteralValue(
                "index",
                { fco: ModelObject -> (fco as Branch).index },
                LiteralType.Integer,
                emptySet(),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(visible = false, index = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(visible = false, index = 1),
                ),
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                "label",
                label,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(index = 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(index = 2),
                ),
            ),
            "icon" to ModelObjectMetadata.Field.LiteralValue(
                "icon",
                icon,
                LiteralType.String,
                emptySet(),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        ModelObjectMetadata.UIComponent("ImageUrlFieldComponent", emptyMap()),
                        index = 3,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        ModelObjectMetadata.UIComponent("ImageUrlFieldComponent", emptyMap()),
                        index = 3,
                    ),
                ),
            ),
            "steps" to ModelObjectMetadata.Field.ObjectCollection(
                "steps",
                "name",
                null,
                listOf(
                    "WorkflowDefinition.BranchStartEvent",
                    "WorkflowDefinition.BranchEndEvent",
                    "WorkflowDefinition.UserTask",
                    "WorkflowDefinition.Automation",
                    "WorkflowDefinition.Router",
                ),
                steps,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.DuplicateKey(),
                    Constraint.Internal.KeyPattern(),
                    Constraint.Internal.MinItems(1),
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(index = 4),
                    "side" to ModelObjectMetadata.Field.UIOptions(expanded = false, index = 4),
                ),
            ),
        )

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { _ -> },
            ComputedValue.Internal { _ -> },
            ComputedValue.Internal { _ -> },
            ComputedValue.Internal { _ -> },
        )

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        /**
         * Branch has no custom component for any location.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        /**
         * This follows the "WorkflowDefinition.X" form used for the allowed step types in the
         * "steps" field.
         */
        override fun _type(): String = "WorkflowDefinition.Branch"

        // The copy keeps the computed values of this branch
        override fun _clone(): Branch = copy().apply {
            // copy() rebuilds only the constructor properties and reruns every body initializer,
            // so the computed values must be copied over here or the clone would fall back to the
            // defaults. The clone always gets a fresh _transientId.
            _externalComputedValues = this@Branch._externalComputedValues
            // This is a var only so that _clone can overwrite it on the copy.
            _internalComputedValues = this@Branch._internalComputedValues
        }
    }
}
