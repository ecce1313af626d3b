package com.drarara.datahub.runtime.workflow.domain.semql

import com.drarara.platform.language.semql.model.model.SemQLView

/**
 * Names of the SemQL views over workflow data: the instances, their steps, branches and user
 * tasks, the assignee candidates and the attachments.
 */
object WorkflowSemQLViewNames {
    @JvmField val WORKFLOW_INSTANCE_VIEW_NAME = SemQLView.Name("WorkflowInstance")
    @JvmField val STEP_INSTANCE_VIEW_NAME = SemQLView.Name("StepInstance")
    @JvmField val USER_TASK_INSTANCE_VIEW_NAME = SemQLView.Name("UserTaskInstance")
    @JvmField val PARALLEL_BLOCK_INSTANCE_VIEW_NAME = SemQLView.Name("ParallelBlockInstance")
    @JvmField val BRANCH_INSTANCE_VIEW_NAME = SemQLView.Name("BranchInstance")
    @JvmField val USER_TASK_ASSIGNEE_CANDIDATE_VIEW_NAME = SemQLView.Name("UserTaskAssigneeCandidate")
    @JvmField val ASSIGNEE_CANDIDATE_RESOLVER_VIEW_VIEW_NAME = SemQLView.Name("AssigneeCandidateResolverView")
    @JvmField val USER_TASK_INSTANCE_ATTACHMENT_VIEW_NAME = SemQLView.Name("UserTaskInstanceAttachment")
    @JvmField val WORKFLOW_ATTACHMENT_VIEW_NAME = SemQLView.Name("WorkflowAttachment")
}
