package com.drarara.datahub.runtime.workflow.service.continuation

import com.drarara.datahub.runtime.workflow.service.WorkflowEngineException

/**
 * The workflow instance has no step to continue with yet.
 */
class NoNextStepException(message: String?) : WorkflowEngineException(message)
