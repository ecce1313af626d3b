/*
 * Names the user task its assignee is releasing.
 */
package com.drarara.datahub.runtime.workflow.service.management.command

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId

data class ReleaseCommand(val dataLocationName: String, val stepInstanceId: StepInstanceId)
