package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.random.Random

/**
 * The serial name fixes the type name written to serialized data, so moving or renaming the class
 * does not change stored documents.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    val name: String,
    val label: String
) : VersionedModelObject() {

    /**
     * Fresh random bytes on every construction, so two definitions with identical fields still get
     * different ids, and a deserialized copy never keeps the old one.
     */
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * No custom internal or external constraints are declared for this type.
     */
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * The task type defaults to the first UserTaskType constant, so reordering that enum changes
     * the default for tasks that omit it.
     */
    @Serializable
    @SerialName("UserTask")
    class UserTask(
        val name: String = "",
        val position: Point = Point(),
        val label: String = orDefault(name.labelify(), ""),
        val icon: String? = null,
        val application: ModelObjectRef<Any> = ModelObjectRef(),
        val assigneeRequiredRole: ModelObjectRef<Any>? = null,
        val assigneeCondition: String? = null,
        val assigneeCanRelease: Boolean = false,
        val taskType: UserTaskType = UserTaskType.values().first(),
        val entity: ModelObjectRef<Any>? = null,
        val stepper: ModelObjectRef<Any>? = null,
        val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
        val transitions: List<UserTaskTransition> = emptyList()
    ) : Task()

    /**
     * The label is derived from the name when it is not given, and the transition behavior
     * defaults to the first OnTransitionBehavior constant, so enum order matters here too.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        // Base Transition parameters
        override val name: String = "",
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        override val labelDistance: Double = orDefault(0.5, 0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        // Specific parameters
        val label: String = orDefault(name.labelify(), ""),
        private val icon: String? = null,
        val requiredRole: ModelObjectRef<Any>? = null,
        val availableFromMyTasks: Boolean = false,
        val userTaskCompletionRequired: Boolean = orDefault(true, false),
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        val showContinuationDialog: Boolean = orDefault(true, false),
        val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters()
    ) : Transition() {

        // Declared in the body, so it is excluded from equals, hashCode and copy; copy() yields a
        // new random id.
        val _transientId: String = Random.nextBytes(16).decodeToString()

        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Built once from the constructor values; keys must match the property names. The private
        // icon is exposed only through this map.
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                value = name,
                literalType = LiteralType.String
            ),
            "toStep" to ModelObjectMetadata.Field.Reference(
                name = "toStep",
                targetRef = toStep,
                filterXPath = "...steps[*]"
            ),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
                name = "labelDistance",
                value = labelDistance,
                literalType = LiteralType.Number
            ),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
                name = "labelOffset",
                value = labelOffset,
                literalType = LiteralType.Number
            ),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                name = "bendPoints",
                null,
                objectType = listOf("WorkflowDefinition.Point"),
                objects = bendPoints
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                name = "label",
                value = label,
                literalType = LiteralType.String
            ),
            "icon" to ModelObjectMetadata.Field.LiteralValue(
                name = "icon",
                value = icon,
                literalType = LiteralType.String
            ),
            "requiredRole" to ModelObjectMetadata.Field.Reference(
                name = "requiredRole",
                targetRef = requiredRole,
                filterXPath = "//role:roles[*]"
            ),
            "availableFromMyTasks" to ModelObjectMetadata.Field.LiteralValue(
                name = "availableFromMyTasks",
                value = availableFromMyTasks,
                literalType = LiteralType.Boolean
            ),
            "userTaskCompletionRequired" to ModelObjectMetadata.Field.LiteralValue(
                name = "userTaskCompletionRequired",
                value = userTaskCompletionRequired,
                literalType = LiteralType.Boolean
            ),
            "behaviorOnTransition" to ModelObjectMetadata.Field.EnumValue(
                name = "behaviorOnTransition",
                value = behaviorOnTransition,
                enumTypeName = "OnTransitionBehavior",
                { OnTransitionBehavior.values().toSet() }
            ),
            "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue(
                name = "showContinuationDialog",
                value = showContinuationDialog,
                literalType = LiteralType.Boolean
            ),
            "transitionParameters" to ModelObjectMetadata.Field.ObjectValue(
                name = "transitionParameters",
                `object` = transitionParameters
            )
        )
    }
}
