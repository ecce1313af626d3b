package com.drarara.datahub.runtime.workflow.service

/**
 * Raised by the workflow engine services.
 */
open class WorkflowEngineException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause)
