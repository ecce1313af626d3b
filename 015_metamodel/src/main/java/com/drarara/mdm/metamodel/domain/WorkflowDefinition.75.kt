package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.TargetStepCannotBeAStartEvent
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Top-level workflow model object. _transientId is a constructor parameter, so it is part of
 * equals and hashCode. Two instances built separately with the same name are unequal unless the
 * same id is passed, while copy() keeps the existing id.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    internal val name: String,
    override val label: String = "",
    private val _transientId: String = Random.nextBytes(16).decodeToString(),
    private val _constraints: Set<Constraint.Internal.Custom> = setOf(),
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf(),
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(),
    override var _internalComputedValues: Set<ComputedValue.Internal> = setOf(),
    override var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
) : VersionedModelObject(), Labeled {

    // Transition leaving a user task, with its field metadata, constraints and computed defaults.
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val toStep: ModelObjectRef<Step>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = listOf(),
        internal val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        val icon: String? = null,
        val requiredRole: ModelObjectRef<String>? = null,
        val userTaskCompletionRequired: Boolean = true.orDefault(false),
        val validations: List<UserTaskTransitionValidation> = listOf<UserTaskTransitionValidation>().orDefault(listOf()),
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        val showWaitDialog: Boolean = true.orDefault(false),
        val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters()
    ) : Transition(), Labeled {
        /**
         * Declared in the body, not the constructor, so it takes no part in the data class equals,
         * hashCode, toString or copy. Each construction, including copy() and deserialization,
         * draws 16 new random bytes, and the value is never written out.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Empty and excluded from serialization. It is reset to an empty set on every
         * construction, so custom constraints for a transition live in _fieldsMetadata, not here.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        /**
         * Same as _constraints: an empty set that is not serialized and is rebuilt empty for each
         * instance.
         */
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        /**
         * Built once per instance from the constructor values, so every copy() or deserialization
         * rebuilds it for the new values. The keys match the property names. orderIndex runs 0 to
         * 12 and is the same in the "main" and "side" views. labelDistance, labelOffset and
         * bendPoints are marked not visible in both views. The custom constraint lambdas read
         * toStep from this instance rather than from their fco and path arguments, except where
         * those are passed on to TargetStepCannotBeAStartEvent. The "Required" check on toStep
         * passes only when toStep is non-null and isSet() returns true, so the default null toStep
         * fails it.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "toStep" to ModelObjectMetadata.Field.Reference(
                "toStep",
                toStep,
                "...steps[*]",
                setOf(
                    Constraint.Internal.Reference,
                    Constraint.Internal.Custom("Required", "\n                            it?.isSet() == true\n                        ") { fco, path ->
                        val it = toStep
                        (it?.isSet() == true)
                    },
                    Constraint.Internal.Custom(
                        "TargetStepCannotBeAStartEvent",
                        "fco, path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, \"toStep\", toStep?.value)"
                    ) { fco, path ->
                        TargetStepCannotBeAStartEvent(fco, path).validate(
                            this, "toStep", toStep?.value
                        )
                    }
                ),
                setOf(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        orderIndex = 0
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        orderIndex = 0
                    )
                )
            ),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
                "labelDistance",
                labelDistance,
                LiteralType.Number,
                setOf(Constraint.Internal.Required),
                setOf(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        visible = false,
                        orderIndex = 1
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        visible = false,
                        orderIndex = 1
                    )
                )
            ),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
                "labelOffset",
                labelOffset,
                LiteralType.Number,
                setOf(Constraint.Internal.Required),
                setOf(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        visible = false,
                        orderIndex = 2
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        visible = false,
                        orderIndex = 2
                    )
                )
            ),
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                setOf(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        orderIndex = 3
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        orderIndex = 3
                    )
                )
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                "label",
                label,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                setOf(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        orderIndex = 4
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        orderIndex = 4
                    )
                )
            ),
            "icon" to ModelObjectMetadata.Field.LiteralValue(
                "icon",
                icon,
                LiteralType.String,
                setOf(),
                setOf(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        renderAs = ModelObjectMetadata.UIComponent("ImageUrlFieldComponent", emptyMap()),
                        orderIndex = 5
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        renderAs = ModelObjectMetadata.UIComponent("ImageUrlFieldComponent", emptyMap()),
                        orderIndex = 5
                    )
                )
            ),
            "requiredRole" to ModelObjectMetadata.Field.Reference(
                "requiredRole",
                requiredRole,
                "//role:roles[*]",
                setOf(Constraint.Internal.Reference),
                setOf(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        orderIndex = 6
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        orderIndex = 6
                    )
                )
            ),
            "userTaskCompletionRequired" to ModelObjectMetadata.Field.LiteralValue(
                "userTaskCompletionRequired",
                userTaskCompletionRequired,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                setOf(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        orderIndex = 7
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        orderIndex = 7
                    )
                )
            ),
            "validations" to ModelObjectMetadata.Field.ObjectCollection(
                "validations",
                null,
                null,
                listOf("WorkflowDefinition.UserTaskTransitionValidation"),
                validations,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.DuplicateKey(),
                    Constraint.Internal.KeyPattern()
                ),
                setOf(
                    Constraint.External.Custom("UserTaskTransitionValidationsMustExist", emptyMap())
                ),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        renderAs = ModelObjectMetadata.UIComponent("UserTaskTransitionValidationsFieldComponent", emptyMap()),
                        orderIndex = 8
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        renderAs = ModelObjectMetadata.UIComponent("UserTaskTransitionValidationsFieldComponent", emptyMap()),
                        orderIndex = 8
                    )
                )
            ),
            "behaviorOnTransition" to ModelObjectMetadata.Field.EnumValue(
                "behaviorOnTransition",
                behaviorOnTransition,
                "OnTransitionBehavior",
                { OnTransitionBehavior.values().toSet() },
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.EnumCandidates(OnTransitionBehavior.values().toSet())
                ),
                setOf(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        orderIndex = 9
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        orderIndex = 9
                    )
                )
            ),
            "showWaitDialog" to ModelObjectMetadata.Field.LiteralValue(
                "showWaitDialog",
                showWaitDialog,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                setOf(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        orderIndex = 10
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        orderIndex = 10
                    )
                )
            ),
            "transitionParameters" to ModelObjectMetadata.Field.ObjectValue(
                "transitionParameters",
                transitionParameters,
                setOf(Constraint.Internal.Required),
                setOf(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        orderIndex = 11
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        orderIndex = 11
                    )
                )
            ),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints",
                null,
                null,
                listOf("WorkflowDefinition.Point"),
                bendPoints,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.DuplicateKey(),
                    Constraint.Internal.KeyPattern()
                ),
                setOf(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        visible = false,
                        orderIndex = 12
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        visible = false,
                        orderIndex = 12
                    )
                )
            )
        )

        // Default values recomputed for label, userTaskCompletionRequired, validations and showWaitDialog.
        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj -> (obj as UserTaskTransition).run { label.let { name.labelify() } } },
            ComputedValue.Internal { obj -> (obj as UserTaskTransition).run { userTaskCompletionRequired.let { true } } },
            ComputedValue.Internal { obj -> (obj as UserTaskTransition).run { validations.let { listOf<UserTaskTransitionValidation>() } } },
            ComputedValue.Internal { obj -> (obj as UserTaskTransition).run { showWaitDialog.let { true } } }
        )

        /**
         * No external computed values for a transition. The map is transient, so every instance,
         * deserialized ones included, starts from this empty map.
         */
        @Transient
        override var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()
    }
}
