/*
 * Declares the storage contract for user-task stepper instances. It extends the general stepper
 * repository with creation, retrieval and deletion that take or return the user-task form of the
 * instance.
 */
package com.drarara.mdm.dataui.domain.usertask

import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.dataui.domain.appmodel.workflow.UserTaskDefinition
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceRepository
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig

interface UserTaskStepperInstanceRepository: StepperInstanceRepository {

    fun createStepperInstance(
        dataLocationName: DataLocationName,
        applicationName: ApplicationName,
        loadId: LoadId,
        userTaskDefinition: UserTaskDefinition,
        stepperStartConfig: StepperStartConfig
    ): UserTaskStepperInstance

    /**
     * Retrieval takes the user task definition because the instance keeps it and builds its base
     * stepper definition from it.
     */
    fun retrieveStepperInstance(id: StepperInstanceId, userTaskDefinition: UserTaskDefinition): UserTaskStepperInstance

    fun deleteStepperInstance(id: StepperInstanceId)
}
