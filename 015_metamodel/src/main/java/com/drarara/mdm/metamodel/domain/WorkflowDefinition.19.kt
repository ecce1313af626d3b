package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.EveryStepMustHaveAPathFromAStartEvent
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.EveryStepMustHaveAPathToAnEndEvent
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.OneAndOnlyOneEndEvent
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.OneAndOnlyOneStartEvent
import com.drarara.mdm.metamodel.domain.extensions.positionInCollection
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A versioned, labeled workflow whose label defaults to one derived from name. Branches are nested
 * and serialized under the name "Branch".
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    private val name: String = "",
    override val label: String = labelify(name).orDefault(""),
    private val steps: List<WorkflowDefinition.Step> = listOf(),
) : VersionedModelObject(), Labeled {
    /**
     * A labeled branch of a workflow that owns its own step list. When no label is given, it is
     * derived from name, and orDefault("") supplies the fallback.
     */
    @Serializable
    @SerialName("Branch")
    class Branch(
        private val name: String = "",
        override val label: String = labelify(name).orDefault(""),
        private val icon: String? = null,
        private val steps: List<WorkflowDefinition.Step> = listOf(),
    ) : ModelObject(), Labeled {
        // Per-instance identifier built from random bytes; not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Each constraint carries a name, a source string that mirrors its lambda, and the lambda
         * itself. Inside the lambdas, this is the Branch, so the graph validators check this
         * branch's own steps. The first two ignore fco and path; none returns true on an empty
         * steps list, so they pass when there are no steps.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> =
                setOf(
                    Constraint.Internal.Custom("noSubmitAutomation", """
                    steps.none { it is Automation && it.type == AutomationType.SUBMIT }
                """) { fco, path ->
                        steps.none { it is Automation && it.type == AutomationType.SUBMIT }
                    },
                    Constraint.Internal.Custom("noSetWorkflowMetadataAutomation", """
                    steps.none { it is Automation && it.type == AutomationType.SET_WORKFLOW_METADATA }
                """) { fco, path ->
                        steps.none { it is Automation && it.type == AutomationType.SET_WORKFLOW_METADATA }
                    },
                    Constraint.Internal.Custom("EveryStepMustHaveAPathFromAStartEvent","fco, path -> EveryStepMustHaveAPathFromAStartEvent(fco, path).validate(this)") { fco, path ->
                        EveryStepMustHaveAPathFromAStartEvent(fco, path).validate(this)
                    },
                    Constraint.Internal.Custom("EveryStepMustHaveAPathToAnEndEvent","fco, path -> EveryStepMustHaveAPathToAnEndEvent(fco, path).validate(this)") { fco, path ->
                        EveryStepMustHaveAPathToAnEndEvent(fco, path).validate(this)
                    },
                    Constraint.Internal.Custom("OneAndOnlyOneStartEvent","fco, path -> OneAndOnlyOneStartEvent(fco, path).validate(this)") { fco, path ->
                        OneAndOnlyOneStartEvent(fco, path).validate(this)
                    },
                    Constraint.Internal.Custom("OneAndOnlyOneEndEvent","fco, path -> OneAndOnlyOneEndEvent(fco, path).validate(this)") { fco, path ->
                        OneAndOnlyOneEndEvent(fco, path).validate(this)
                    },
                )

        /**
         * This branch declares no external constraints.
         */
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Field order in both the "main" and "side" views runs 0 to 4: name, index, label, icon,
         * steps. name, label and icon are captured once at construction, while index is a lambda
         * over the object and so is read each time it is used.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
                mapOf(
                    "name" to
                        ModelObjectMetadata.Field.LiteralValue(
                            "name",
                            name,
                            LiteralType.String,
                            setOf(Constraint.Internal.Required),
                            emptySet(),
                                mapOf(
                                    "main" to ModelObjectMetadata.Field.UIOptions(position = 0),
                                    "side" to ModelObjectMetadata.Field.UIOptions(position = 0),
                                ),
                        ),
                    "index" to
                        ModelObjectMetadata.Field.LiteralValue(
                            "index",
                            { it: ModelObject -> (it as Branch).index },
                            LiteralType.Integer,
                            emptySet(),
                            emptySet(),
                                mapOf(
                                    "main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, position = 1),
                                    "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, position = 1),
                                ),
                        ),
                    "label" to
                        ModelObjectMetadata.Field.LiteralValue(
                            "label",
                            label,
                            LiteralType.String,
                            setOf(Constraint.Internal.Required),
                            emptySet(),
                                mapOf(
                                    "main" to ModelObjectMetadata.Field.UIOptions(position = 2),
                                    "side" to ModelObjectMetadata.Field.UIOptions(position = 2),
                                ),
                        ),
                    "icon" to
                        ModelObjectMetadata.Field.LiteralValue(
                            "icon",
                            icon,
                            LiteralType.String,
                            emptySet(),
                            emptySet(),
                                mapOf(
                                    "main" to
                                        ModelObjectMetadata.Field.UIOptions(
                                            component = ModelObjectMetadata.UIComponent("ImageUrlFieldComponent", emptyMap()),
                                            position = 3,
                                        ),
                                    "side" to
                                        ModelObjectMetadata.Field.UIOptions(
                                            component = ModelObjectMetadata.UIComponent("ImageUrlFieldComponent", emptyMap()),
                                            position = 3,
                                        ),
                                ),
                        ),
                    "steps" to
                        ModelObjectMetadata.Field.ObjectCollection(
                            "steps",
                            WorkflowDefinition.Branch::name.name,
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
                                    "main" to ModelObjectMetadata.Field.UIOptions(position = 4),
                                    "side" to ModelObjectMetadata.Field.UIOptions(hidden = false, position = 4),
                                ),
                        ),
                )

        /**
         * Each entry casts its argument to Branch, so passing any other ModelObject throws
         * ClassCastException.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> =
                setOf(
                    ComputedValue.Internal { obj ->
                        with(obj as Branch) {
                            // Mirrors the noSubmitAutomation constraint and is true when no step
                            // is a SUBMIT automation.
                            steps.none { it is Automation && it.type == AutomationType.SUBMIT }
                        }
                    },
                    ComputedValue.Internal { obj ->
                        with(obj as Branch) {
                            // Mirrors the noSetWorkflowMetadataAutomation constraint for
                            // SET_WORKFLOW_METADATA automations.
                            steps.none { it is Automation && it.type == AutomationType.SET_WORKFLOW_METADATA }
                        }
                    },
                    ComputedValue.Internal { obj ->
                        with(obj as Branch) {
                            // A with block yields its last expression, so this value is
                            // positionInCollection(); the bare read of index just above it has no
                            // effect on the result.
                            index
                            positionInCollection()
                        }
                    },
                    ComputedValue.Internal { obj ->
                        with(obj as Branch) {
                            // As with index, only the last expression counts, so this value is
                            // labelify(name) and not the stored label.
                            label
                            labelify(name)
                        }
                    },
                )

        /**
         * Starts empty; it is a var, so it can be reassigned after construction.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Steps indexed by their name
        @Transient
        private val stepsByKey: Map<String, WorkflowDefinition.Step> = steps.associateBy { it.name }

        // Position of this branch within its parent collection
        private val index: Int?
            get() = positionInCollection()
    }

}
