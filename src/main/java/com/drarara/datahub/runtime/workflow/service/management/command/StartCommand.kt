/*
 * Names the user task to start by its step instance id.
 */
package com.drarara.datahub.runtime.workflow.service.management.command

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId

data class StartCommand(val dlocName: String, val userTaskInstanceId: StepInstanceId)
