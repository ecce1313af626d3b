/*
 * An ObjectNotFoundException for workflow instances; catching the parent type also catches it.
 */
package com.drarara.datahub.runtime.workflow.service

class WorkflowInstanceNotFoundException(message: String?) : ObjectNotFoundException(message)
