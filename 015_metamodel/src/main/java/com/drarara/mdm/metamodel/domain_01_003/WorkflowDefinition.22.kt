package com.drarara.mdm.metamodel.domain_01_003

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name is the type tag that kotlinx.serialization writes and reads. Renaming it stops
 * stored definitions from decoding. The label default is computed once from the name at
 * construction and is not refreshed by later copies.
 */
@SerialName("WorkflowDefinition")
@Serializable
data class WorkflowDefinition(
    override val name: String = "",
    override val label: String = name.labelify().orDefault(""),
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString(),
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet(),
    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet(),
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            "name",
            name,
            LiteralType.String
        ),
        "label" to ModelObjectMetadata.Field.LiteralValue(
            "label",
            label,
            LiteralType.String
        )
    )
) : VersionedModelObject() {

    /**
     * The serial name "UserTask" differs from the _type string "WorkflowDefinition.UserTask". Each
     * is matched by its own consumer, so keep both unchanged.
     */
    @SerialName("UserTask")
    @Serializable
    data class UserTask(
        override val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString(),
        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet(),
        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet(),
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name", name, LiteralType.String
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                "label", label, LiteralType.String
            ),
            "icon" to ModelObjectMetadata.Field.LiteralValue(
                "icon", icon, LiteralType.String
            )
        )
    ) : Task() {
        /**
         * This type key follows the "WorkflowDefinition.<Name>" form, which the bendPoints
         * metadata also uses for Point.
         */
        override val _type: String
            get() = "WorkflowDefinition.UserTask"

        /**
         * copy() passes the current label through, so renaming never relabels the task. Call
         * withLabel for that.
         */
        override fun withName(name: String): UserTask {
            return copy(name = name.trim())
        }

        override fun withLabel(label: String): UserTask {
            return copy(label = label.trim())
        }

        /**
         * This takes a non-null String, so it cannot reset icon to null. An all-blank icon trims
         * to an empty string.
         */
        fun withIcon(icon: String): UserTask {
            return copy(icon = icon.trim())
        }
    }

    /**
     * behaviorOnTransition defaults to the first declared OnTransitionBehavior constant.
     * Reordering that enum changes the default for every transition that omits the field.
     */
    @SerialName("UserTaskTransition")
    @Serializable
    data class UserTaskTransition(
        override val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        override val bendPoints: List<Point> = emptyList(),
        val icon: String? = null,
        val requiredRole: ModelObjectRef<Any>? = null,
        val enablementCondition: String? = null,
        val availableFromMyTasks: Boolean = false,
        val nextTaskAssigneeSupported: Boolean = false,
        val nextTaskAssigneeRequired: Boolean = false,
        val descriptionParamSupported: Boolean = false,
        val commentParamSupported: Boolean = true.orDefault(false),
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = false,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val attachmentParamSupported: Boolean = true.orDefault(false),
        val attachmentParamRequired: Boolean = false,
        val userTaskCompletionRequired: Boolean = true.orDefault(false),
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        val showContinuationDialog: Boolean = true.orDefault(false)
    ) : Transition() {
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Because it is built in the body, every copy() rebuilds this map from the new field
         * values. Each key must equal the property name it describes.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name", name, LiteralType.String
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                "label", label, LiteralType.String
            ),
            "toStep" to ModelObjectMetadata.Field.Reference(
                "toStep",
                toStep,
                "...steps[*]"
            ),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints",
                null,
                null,
                listOf("WorkflowDefinition.Point"),
                bendPoints
            ),
            "icon" to ModelObjectMetadata.Field.LiteralValue(
                "icon", icon, LiteralType.String
            ),
            "requiredRole" to ModelObjectMetadata.Field.Reference(
                "requiredRole",
                requiredRole,
                "//role:roles[*]"
            ),
            "enablementCondition" to ModelObjectMetadata.Field.LiteralValue(
                "enablementCondition", enablementCondition, LiteralType.String
            ),
            "availableFromMyTasks" to ModelObjectMetadata.Field.LiteralValue(
                "availableFromMyTasks", availableFromMyTasks, LiteralType.Boolean
            ),
            "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue(
                "nextTaskAssigneeSupported", nextTaskAssigneeSupported, LiteralType.Boolean
            ),
            "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue(
                "nextTaskAssigneeRequired", nextTaskAssigneeRequired, LiteralType.Boolean
            ),
            "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean
            ),
            "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "commentParamSupported", commentParamSupported, LiteralType.Boolean
            ),
            "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
                "commentParamRequired", commentParamRequired, LiteralType.Boolean
            ),
            "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "priorityParamSupported", priorityParamSupported, LiteralType.Boolean
            ),
            "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean
            ),
            "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue(
                "dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean
            ),
            "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                "attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean
            ),
            "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
                "attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean
            ),
            "userTaskCompletionRequired" to ModelObjectMetadata.Field.LiteralValue(
                "userTaskCompletionRequired", userTaskCompletionRequired, LiteralType.Boolean
            ),
            "behaviorOnTransition" to ModelObjectMetadata.Field.EnumValue(
                "behaviorOnTransition",
                behaviorOnTransition,
                "OnTransitionBehavior",
                { OnTransitionBehavior.values().toSet() }),
            "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue(
                "showContinuationDialog", showContinuationDialog, LiteralType.Boolean
            )
        )

        /**
         * This key must keep the "WorkflowDefinition.<Name>" form used for the other nested types.
         */
        override val _type: String
            get() = "WorkflowDefinition.UserTaskTransition"

        /**
         * The trimmed name replaces the old one, but the label stays as it was, because it was
         * derived only at construction.
         */
        override fun withName(name: String): UserTaskTransition {
            return copy(name = name.trim())
        }

        override fun withLabel(label: String): UserTaskTransition {
            return copy(label = label.trim())
        }

        /**
         * References are stored as given, without trimming or checking. Resolution against the
         * "...steps[*]" path happens through the metadata.
         */
        override fun withToStep(toStep: ModelObjectRef<Any>): UserTaskTransition {
            return copy(toStep = toStep)
        }

        override fun withBendPoints(bendPoints: List<Point>): UserTaskTransition {
            return copy(bendPoints = bendPoints)
        }

        /**
         * toList() copies the array, so later writes to the caller's array do not reach this
         * transition.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>): UserTaskTransition {
            return copy(bendPoints = bendPoints.toList())
        }

        /**
         * This returns a new array each call, so writing into it leaves bendPoints unchanged.
         */
        override fun getBendPointsArray(): Array<Point> {
            return bendPoints.toTypedArray()
        }

        /**
         * This takes a non-null String, so it cannot reset icon back to its null default.
         */
        fun withIcon(icon: String): UserTaskTransition {
            return copy(icon = icon.trim())
        }

        /**
         * This takes a non-null reference, so it cannot clear requiredRole back to null.
         */
        fun withRequiredRole(requiredRole: ModelObjectRef<Any>): UserTaskTransition {
            return copy(requiredRole = requiredRole)
        }

        /**
         * The condition is trimmed only at the edges, and its inner text is kept verbatim.
         */
        fun withEnablementCondition(enablementCondition: String): UserTaskTransition {
            return copy(enablementCondition = enablementCondition.trim())
        }

        fun withAvailableFromMyTasks(availableFromMyTasks: Boolean): UserTaskTransition {
            return copy(availableFromMyTasks = availableFromMyTasks)
        }
    }

}
