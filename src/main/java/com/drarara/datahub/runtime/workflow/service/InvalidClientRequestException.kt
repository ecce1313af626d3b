package com.drarara.datahub.runtime.workflow.service

/**
 * The request is malformed or inconsistent.
 */
class InvalidClientRequestException(message: String?) : WorkflowEngineException(message)
