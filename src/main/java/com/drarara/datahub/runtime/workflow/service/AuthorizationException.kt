package com.drarara.datahub.runtime.workflow.service

/**
 * The current user lacks the privilege the request needs.
 */
class AuthorizationException(message: String?) : WorkflowEngineException(message)
