/*
 * An ObjectNotFoundException for step instances; catching the parent type also catches it.
 */
package com.drarara.datahub.runtime.workflow.service

class StepInstanceNotFoundException(message: String?) : ObjectNotFoundException(message)
