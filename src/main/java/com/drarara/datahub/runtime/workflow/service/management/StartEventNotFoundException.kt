/*
 * Signals that a requested start event cannot be found, as an ObjectNotFoundException.
 */
package com.drarara.datahub.runtime.workflow.service.management

import com.drarara.datahub.runtime.workflow.service.ObjectNotFoundException

class StartEventNotFoundException(message: String?) : ObjectNotFoundException(message)
