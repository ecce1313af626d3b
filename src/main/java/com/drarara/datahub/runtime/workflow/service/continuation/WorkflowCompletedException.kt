package com.drarara.datahub.runtime.workflow.service.continuation

import com.drarara.datahub.runtime.workflow.service.WorkflowEngineException

/**
 * The workflow instance has completed.
 */
class WorkflowCompletedException(message: String?) : WorkflowEngineException(message)
