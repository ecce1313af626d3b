/*
 * Holds one completed user task as immutable data: the task's label, transition and end date, a
 * snapshot of its workflow, and a preview of its records.
 */
package com.drarara.mdm.dataui.services.workflow.usertask

import java.math.BigInteger
import java.util.Date

/**
 * Only the workflow's current step and its assignee fields are nullable, so those three may be
 * absent while every other value is required.
 */
data class CompletedUserTask(

        val userTaskId: BigInteger,

        val workflowLabel: String,
        val workflowInstanceId: BigInteger,
        val workflowDescription: String,
        val workflowName: String,
        val workflowStatus: String,
        val workflowPriority: String,
        val workflowCurrentStep: String?,
        val workflowCurrentStepAssignee: String?,
        val workflowCurrentStepAssigneeImage: UserImage?,

        val userTaskLabel: String,
        val userTaskTransition: String,
        val userTaskEndDate: Date,

        val userTaskRecordsPreview: UserTaskRecordsPreview
) {

    data class UserImage(
            val url: String,
            val length: Int
    )

    /**
     * recordTotalCount is stored apart from records, so the previewed collection can hold fewer
     * entries than the total.
     */
    data class UserTaskRecordsPreview(
            val recordTotalCount: Int,
            val records: Collection<Record>
    ) {

        /**
         * Every field is nullable, so a preview entry may lack primary text, secondary text or an
         * image.
         */
        data class Record(
                val primaryText: String?,
                val secondaryText: String?,
                val imageUrl: String?
        )
    }
}
