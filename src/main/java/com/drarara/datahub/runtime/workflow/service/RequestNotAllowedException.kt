package com.drarara.datahub.runtime.workflow.service

/**
 * The request is not allowed in the current state of the object.
 */
class RequestNotAllowedException(message: String?) : WorkflowEngineException(message)
