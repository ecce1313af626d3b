package com.drarara.mdm.metamodel.domain_01_003

import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin class name, tags this type in serialized output. Renaming the
 * class keeps stored data readable, but changing this string does not.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    override val label: String,
) : VersionedModelObject() {

    /**
     * Nesting does not change the tag: this type serializes under its own name
     * "UserTaskTransition". As a data class, its equality covers every constructor property, with
     * bendPoints compared by list content.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val name: String,
        override val label: String,
        override val toStep: ModelObjectRef<Any>,
        override val bendPoints: List<Point>,
        override val icon: String?,
        override val requiredRole: ModelObjectRef<Any>?,
        override val enablementCondition: String?,
        override val availableFromMyTasks: Boolean,
        override val nextTaskAssigneeSupported: Boolean,
        override val nextTaskAssigneeRequired: Boolean,
        override val descriptionParamSupported: Boolean,
        override val commentParamSupported: Boolean,
        override val commentParamRequired: Boolean,
        override val priorityParamSupported: Boolean,
        override val dueDateParamSupported: Boolean,
        override val dueDateParamRequired: Boolean,
        override val attachmentParamSupported: Boolean,
        override val attachmentParamRequired: Boolean,
        override val userTaskCompletionRequired: Boolean,
        override val behaviorOnTransition: OnTransitionBehavior,
        override val showContinuationDialog : Boolean,
    ) : Transition() {
        /**
         * Each with method returns a copy with one field replaced and leaves this instance
         * unchanged. A paired Supported or Required flag is not adjusted along with it.
         */
        fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean) = copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)

        fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean) = copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)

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
