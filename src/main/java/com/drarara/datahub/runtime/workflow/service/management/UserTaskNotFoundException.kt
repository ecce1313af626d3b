/*
 * Signals a missing user task, as a subtype of ObjectNotFoundException.
 */
package com.drarara.datahub.runtime.workflow.service.management

import com.drarara.datahub.runtime.workflow.service.ObjectNotFoundException

class UserTaskNotFoundException(message: String?) : ObjectNotFoundException(message)
