package com.drarara.mdm.metamodel.domain_01_004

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
 * Stored under the fixed serial name "WorkflowDefinition", independent of the package, so moving
 * the class leaves existing serialized models loadable. label is derived from name when the caller
 * does not pass one.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    val name: String,
    val label: String = name.labelify().orDefault("")
    ) : VersionedModelObject() {

    /**
     * Serialized under the short name "UserTaskTransition" rather than the nested class path, so
     * renaming or moving the class keeps stored data readable. behaviorOnTransition defaults to
     * the first declared OnTransitionBehavior constant, so reordering that enum silently changes
     * the default for every transition built without it. _fieldsMetadata copies the property
     * values at construction, so the map is a snapshot of this instance. A new property needs its
     * own entry there under the same key as its name.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    class UserTaskTransition(
        override val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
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

        /**
         * External custom constraints are likewise always empty here and never serialized.
         */
        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Field descriptors keyed by property name
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints", null, null, listOf("WorkflowDefinition.Point"), bendPoints
            ),
            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
            "requiredRole" to ModelObjectMetadata.Field.Reference("requiredRole", requiredRole, "//role:roles[*]"),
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
                "behaviorOnTransition", behaviorOnTransition, "OnTransitionBehavior",
                { OnTransitionBehavior.values().toSet() }
            ),
            "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue(
                "showContinuationDialog", showContinuationDialog, LiteralType.Boolean
            )
        )
    }
}
