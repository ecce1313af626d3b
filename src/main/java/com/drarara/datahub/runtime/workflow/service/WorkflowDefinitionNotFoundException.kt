/*
 * An ObjectNotFoundException for workflow definitions; catching the parent type also catches it.
 */
package com.drarara.datahub.runtime.workflow.service

class WorkflowDefinitionNotFoundException(message: String?) : ObjectNotFoundException(message)
