package com.drarara.mdm.metamodel.domain_01_002

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The default label is computed once from name when the instance is built; a later copy with a new
 * name keeps the old label.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val autoStart: Boolean? = false,
    override val descriptionLockedByUser: Boolean = false,
    override val start: Start = Start(),
    override val name: String = "",
    override val label: String = orDefault(labelify(name), ""),
    override val description: String? = null,
) : VersionedModelObject() {
    /**
     * Body properties are not constructor parameters, so copy() leaves them unset on the new
     * instance, and reading one before it is assigned throws UninitializedPropertyAccessException.
     */
    @Transient
    private lateinit var _transientId: String

    @Transient
    private lateinit var _constraints: Set<Constraint.Internal.Custom>

    @Transient
    private lateinit var _externalConstraints: Set<Constraint.External.Custom>

    @Transient
    private lateinit var _fieldsMetadata: Map<String, ModelObjectMetadata.Field>
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val name: String = "",
        override val label: String = orDefault(labelify(name), ""),
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        val icon: String? = null,
        val requiredRole: ModelObjectRef<Any>? = null,
        val condition: String? = null,
        val availableFromMyTasks: Boolean = false,
        val selectNextTaskAssignee: Boolean = false,
        val descriptionParamSupported: Boolean = false,
        val commentParamSupported: Boolean = orDefault(true, false),
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = false,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val attachmentParamSupported: Boolean = orDefault(true, false),
        val attachmentParamRequired: Boolean = false,
        val userTaskCompletionRequired: Boolean = orDefault(true, false),
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        val showContinuationDialog: Boolean = orDefault(true, false)
    ) : Transition() {
        // As on the outer class, these fields are not serialized and each with* copy starts with
        // them unassigned.
        @Transient
        private lateinit var _transientId: String

        @Transient
        private lateinit var _constraints: Set<Constraint.Internal.Custom>

        @Transient
        private lateinit var _externalConstraints: Set<Constraint.External.Custom>

        @Transient
        private lateinit var _fieldsMetadata: Map<String, ModelObjectMetadata.Field>

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        // This string has the form "Outer.Nested", so renaming or moving either class means
        // updating it by hand.
        override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

        // copy() passes the current label through, so renaming never re-derives the label from the
        // new name; call withLabel as well if it should follow.
        fun withName(name: String) = copy(name = name.trim())

        fun withLabel(label: String) = copy(label = label.trim())

        fun withToStep(toStep: ModelObjectRef<Any>) = copy(toStep = toStep)

        // Takes a non-null value, so the with* setters can set icon, condition or requiredRole but
        // never clear them back to null.
        fun withIcon(icon: String) = copy(icon = icon.trim())

        fun withRequiredRole(requiredRole: ModelObjectRef<Any>) = copy(requiredRole = requiredRole)

        fun withCondition(condition: String) = copy(condition = condition.trim())

        fun withAvailableFromMyTasks(availableFromMyTasks: Boolean) = copy(availableFromMyTasks = availableFromMyTasks)

        fun withSelectNextTaskAssignee(selectNextTaskAssignee: Boolean) = copy(selectNextTaskAssignee = selectNextTaskAssignee)

        fun withDescriptionParamSupported(descriptionParamSupported: Boolean) = copy(descriptionParamSupported = descriptionParamSupported)

        fun withCommentParamSupported(commentParamSupported: Boolean) = copy(commentParamSupported = commentParamSupported)

        fun withCommentParamRequired(commentParamRequired: Boolean) = copy(commentParamRequired = commentParamRequired)

        fun withPriorityParamSupported(priorityParamSupported: Boolean) = copy(priorityParamSupported = priorityParamSupported)

        fun withDueDateParamSupported(dueDateParamSupported: Boolean) = copy(dueDateParamSupported = dueDateParamSupported)

        fun withDueDateParamRequired(dueDateParamRequired: Boolean) = copy(dueDateParamRequired = dueDateParamRequired)

        fun withAttachmentParamSupported(attachmentParamSupported: Boolean) = copy(attachmentParamSupported = attachmentParamSupported)

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean) = copy(attachmentParamRequired = attachmentParamRequired)

        fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean) = copy(userTaskCompletionRequired = userTaskCompletionRequired)

        fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior) = copy(behaviorOnTransition = behaviorOnTransition)

        fun withShowContinuationDialog(showContinuationDialog: Boolean) = copy(showContinuationDialog = showContinuationDialog)
    }
}
