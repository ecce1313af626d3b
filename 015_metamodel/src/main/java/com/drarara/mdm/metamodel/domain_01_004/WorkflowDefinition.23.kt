package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the class name, tags this type in serialized models, so changing it breaks
 * reading data already written.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    override val label: String,
) : VersionedModelObject() {
    /**
     * A transition that can be declared with additional parameters (e.g priority, due date, assignee, etc).
     */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val name: String,
        override val label: String,
        override val toStep: ModelObjectRef<Any>,
        override val labelDistance: Double,
        override val labelOffset: Double,
        override val bendPoints: List<Point>,
        val icon: String?,
        val requiredRole: ModelObjectRef<Any>?,
        val enablementCondition: String?,
        val availableFromMyTasks: Boolean,
        val nextTaskAssigneeSupported: Boolean,
        val nextTaskAssigneeRequired: Boolean,
        val descriptionParamSupported: Boolean,
        val commentParamSupported: Boolean,
        val commentParamRequired: Boolean,
        val priorityParamSupported: Boolean,
        val dueDateParamSupported: Boolean,
        val dueDateParamRequired: Boolean,
        val attachmentParamSupported: Boolean,
        val attachmentParamRequired: Boolean,
        val userTaskCompletionRequired: Boolean,
        val behaviorOnTransition: OnTransitionBehavior,
        val showContinuationDialog: Boolean
    ) : Transition() {

        /**
         * The array is copied into a new list, so later writes to the caller's array do not reach
         * this transition.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>): UserTaskTransition {
            return copy(bendPoints = bendPoints.toList())
        }

        /**
         * Returns a fresh array on each call; changing it leaves the stored bend points as they
         * were.
         */
        override fun getBendPointsArray(): Array<Point> {
            return bendPoints.toTypedArray()
        }

        /**
         * Surrounding whitespace is trimmed, so a blank icon is stored as "" rather than null.
         * Only copy() can set null.
         */
        fun withIcon(icon: String): UserTaskTransition {
            return copy(icon = icon.trim())
        }

        /**
         * Takes a non-null reference; clearing the role needs copy(requiredRole = null).
         */
        fun withRequiredRole(requiredRole: ModelObjectRef<Any>): UserTaskTransition {
            return copy(requiredRole = requiredRole)
        }

        /**
         * Trimmed like the icon: whitespace-only input becomes "", never null.
         */
        fun withEnablementCondition(enablementCondition: String): UserTaskTransition {
            return copy(enablementCondition = enablementCondition.trim())
        }

        fun withAvailableFromMyTasks(availableFromMyTasks: Boolean): UserTaskTransition {
            return copy(availableFromMyTasks = availableFromMyTasks)
        }

        fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean): UserTaskTransition {
            return copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)
        }

        /**
         * Sets only the required flag. The matching supported flag is not changed, and no check
         * links the two here; the same holds for the comment, due-date and attachment pairs.
         */
        fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean): UserTaskTransition {
            return copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)
        }

        fun withDescriptionParamSupported(descriptionParamSupported: Boolean): UserTaskTransition {
            return copy(descriptionParamSupported = descriptionParamSupported)
        }

        fun withCommentParamSupported(commentParamSupported: Boolean): UserTaskTransition {
            return copy(commentParamSupported = commentParamSupported)
        }

        fun withCommentParamRequired(commentParamRequired: Boolean): UserTaskTransition {
            return copy(commentParamRequired = commentParamRequired)
        }

        fun withPriorityParamSupported(priorityParamSupported: Boolean): UserTaskTransition {
            return copy(priorityParamSupported = priorityParamSupported)
        }

        fun withDueDateParamSupported(dueDateParamSupported: Boolean): UserTaskTransition {
            return copy(dueDateParamSupported = dueDateParamSupported)
        }

        fun withDueDateParamRequired(dueDateParamRequired: Boolean): UserTaskTransition {
            return copy(dueDateParamRequired = dueDateParamRequired)
        }

        fun withAttachmentParamSupported(attachmentParamSupported: Boolean): UserTaskTransition {
            return copy(attachmentParamSupported = attachmentParamSupported)
        }

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean): UserTaskTransition {
            return copy(attachmentParamRequired = attachmentParamRequired)
        }

        fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean): UserTaskTransition {
            return copy(userTaskCompletionRequired = userTaskCompletionRequired)
        }

        fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior): UserTaskTransition {
            return copy(behaviorOnTransition = behaviorOnTransition)
        }

        fun withShowContinuationDialog(showContinuationDialog: Boolean): UserTaskTransition {
            return copy(showContinuationDialog = showContinuationDialog)
        }
    }
}
