package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name fixes the encoded type name, so renaming the Kotlin class does not change stored
 * data.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    override val label: String,
) : VersionedModelObject() {

    /**
     * This is excluded from serialization and regenerated on each decode, so it is not stable
     * across a save and load.
     */
    @Transient
    override val _transientId: String = UUID.randomUUID().toString().lowercase()

    @Transient
    override val _constraints: MutableSet<Constraint.Internal.Custom> = mutableSetOf()

    @Transient
    override val _externalConstraints: MutableSet<Constraint.External.Custom> = mutableSetOf()

    /**
     * Keys must match property names. The name cannot be updated after creation, while the label
     * can.
     */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field(
            updatable = false,
            auditable = true,
        ),
        "label" to ModelObjectMetadata.Field(
            updatable = true,
            auditable = true,
        ),
    )

    // Transition leaving a user task, with the parameters offered to the user when taking it.
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val name: String = "",
        override val label: String = name.labelify(),
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        val icon: String? = null,
        val requiredRole: ModelObjectRef<Any>? = null,
        val condition: String? = null,
        val availableFromMyTasks: Boolean = false,
        val selectNextTaskAssignee: Boolean = false,
        val descriptionParamSupported: Boolean = false,
        val commentParamSupported: Boolean = true,
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = false,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val attachmentParamSupported: Boolean = true,
        val attachmentParamRequired: Boolean = false,
        val userTaskCompletionRequired: Boolean = true,
        val behaviorOnTransition: String = "",
        val showContinuationDialog: Boolean = true,
    ) : Transition() {

        // A fresh id is drawn for every instance, including each one built by copy() or decoding,
        // so every with* call returns a transition with a new id.
        @Transient
        override val _transientId: String = UUID.randomUUID().toString().lowercase()

        // Being declared in the body, these sets are left out of equals, hashCode and copy(). Two
        // transitions can compare equal while holding different constraints.
        @Transient
        override val _constraints: MutableSet<Constraint.Internal.Custom> = mutableSetOf()

        @Transient
        override val _externalConstraints: MutableSet<Constraint.External.Custom> = mutableSetOf()

        // Keys must match the property names exactly. Only "name" is fixed after creation; every
        // other field may be updated, and all are audited.
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field(
                updatable = false,
                auditable = true,
            ),
            "label" to ModelObjectMetadata.Field(
                updatable = true,
                auditable = true,
            ),
            "icon" to ModelObjectMetadata.Field(
                updatable = true,
                auditable = true,
            ),
            "toStep" to ModelObjectMetadata.Field(
                updatable = true,
                auditable = true,
            ),
            "requiredRole" to ModelObjectMetadata.Field(
                updatable = true,
                auditable = true,
            ),
            "condition" to ModelObjectMetadata.Field(
                updatable = true,
                auditable = true,
            ),
            "availableFromMyTasks" to ModelObjectMetadata.Field(
                updatable = true,
                auditable = true,
            ),
            "selectNextTaskAssignee" to ModelObjectMetadata.Field(
                updatable = true,
                auditable = true,
            ),
            "descriptionParamSupported" to ModelObjectMetadata.Field(
                updatable = true,
                auditable = true,
            ),
            "commentParamSupported" to ModelObjectMetadata.Field(
                updatable = true,
                auditable = true,
            ),
            "commentParamRequired" to ModelObjectMetadata.Field(
                updatable = true,
                auditable = true,
            ),
            "priorityParamSupported" to ModelObjectMetadata.Field(
                updatable = true,
                auditable = true,
            ),
            "dueDateParamSupported" to ModelObjectMetadata.Field(
                updatable = true,
                auditable = true,
            ),
            "dueDateParamRequired" to ModelObjectMetadata.Field(
                updatable = true,
                auditable = true,
            ),
            "attachmentParamSupported" to ModelObjectMetadata.Field(
                updatable = true,
                auditable = true,
            ),
            "attachmentParamRequired" to ModelObjectMetadata.Field(
                updatable = true,
                auditable = true,
            ),
            "userTaskCompletionRequired" to ModelObjectMetadata.Field(
                updatable = true,
                auditable = true,
            ),
            "behaviorOnTransition" to ModelObjectMetadata.Field(
                updatable = true,
                auditable = true,
            ),
            "showContinuationDialog" to ModelObjectMetadata.Field(
                updatable = true,
                auditable = true,
            ),
        )

        // This is the nested path. It differs from the serial name "UserTaskTransition", so keep
        // both if either is renamed.
        override val _type: String
            get() = "WorkflowDefinition.UserTaskTransition"

        // Each with* returns a modified copy and leaves the receiver unchanged. Body properties
        // are not copy() parameters, so the copy gets a new _transientId and empty constraint
        // sets.
        fun withName(name: String): UserTaskTransition = copy(name = name)
        fun withLabel(label: String): UserTaskTransition = copy(label = label)
        fun withToStep(toStep: ModelObjectRef<Any>): UserTaskTransition = copy(toStep = toStep)
        // The parameter is non-null, so this cannot clear the icon. Use copy(icon = null) for
        // that; the same holds for requiredRole and condition.
        fun withIcon(icon: String): UserTaskTransition = copy(icon = icon)
        fun withRequiredRole(requiredRole: ModelObjectRef<Any>): UserTaskTransition = copy(requiredRole = requiredRole)
        fun withCondition(condition: String): UserTaskTransition = copy(condition = condition)
        fun withAvailableFromMyTasks(availableFromMyTasks: Boolean): UserTaskTransition = copy(availableFromMyTasks = availableFromMyTasks)
        fun withSelectNextTaskAssignee(selectNextTaskAssignee: Boolean): UserTaskTransition = copy(selectNextTaskAssignee = selectNextTaskAssignee)
        fun withDescriptionParamSupported(descriptionParamSupported: Boolean): UserTaskTransition = copy(descriptionParamSupported = descriptionParamSupported)
        fun withCommentParamSupported(commentParamSupported: Boolean): UserTaskTransition = copy(commentParamSupported = commentParamSupported)
        fun withCommentParamRequired(commentParamRequired: Boolean): UserTaskTransition = copy(commentParamRequired = commentParamRequired)
        fun withPriorityParamSupported(priorityParamSupported: Boolean): UserTaskTransition = copy(priorityParamSupported = priorityParamSupported)
        fun withDueDateParamSupported(dueDateParamSupported: Boolean): UserTaskTransition = copy(dueDateParamSupported = dueDateParamSupported)
        fun withDueDateParamRequired(dueDateParamRequired: Boolean): UserTaskTransition = copy(dueDateParamRequired = dueDateParamRequired)
        fun withAttachmentParamSupported(attachmentParamSupported: Boolean): UserTaskTransition = copy(attachmentParamSupported = attachmentParamSupported)
        fun withAttachmentParamRequired(attachmentParamRequired: Boolean): UserTaskTransition = copy(attachmentParamRequired = attachmentParamRequired)
        fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean): UserTaskTransition = copy(userTaskCompletionRequired = userTaskCompletionRequired)
        fun withBehaviorOnTransition(behaviorOnTransition: String): UserTaskTransition = copy(behaviorOnTransition = behaviorOnTransition)
        fun withShowContinuationDialog(showContinuationDialog: Boolean): UserTaskTransition = copy(showContinuationDialog = showContinuationDialog)

    }


}
