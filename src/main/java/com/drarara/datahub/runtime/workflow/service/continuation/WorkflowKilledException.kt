package com.drarara.datahub.runtime.workflow.service.continuation

import com.drarara.datahub.runtime.workflow.service.WorkflowEngineException

/**
 * The workflow instance has been killed.
 */
class WorkflowKilledException(message: String?) : WorkflowEngineException(message)
