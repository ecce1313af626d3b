package com.drarara.datahub.runtime.workflow.service

/**
 * The object a request names does not exist.
 */
open class ObjectNotFoundException(message: String?) : WorkflowEngineException(message)
