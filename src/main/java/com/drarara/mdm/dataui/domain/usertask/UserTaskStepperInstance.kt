/*
 * Binds a stepper instance to the user task definition that started it. The definition is kept as
 * a public property, and the base instance is built from its stepper definition. The processor
 * reads the definition's triggers, transitions and finish validations from this property.
 */
package com.drarara.mdm.dataui.domain.usertask

import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.dataui.domain.appmodel.workflow.UserTaskDefinition
import com.drarara.mdm.dataui.domain.stepper.ParentRecordHandle
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId
import com.drarara.mdm.dataui.domain.stepper.StepperRootActionSet
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode
import com.drarara.mdm.dataui.domain.stepper.impl.AbstractStepperInstance

import java.util.Optional

/**
 * Apart from userTaskDefinition, every argument goes to the base class unchanged.
 */
class UserTaskStepperInstance
    constructor(
        stepperId: StepperInstanceId,
        loadId: LoadId,
        applicationName: ApplicationName,
        dataLocationName: DataLocationName,
        val userTaskDefinition: UserTaskDefinition,
        startMode : StepperStartMode,
        rootActionSet: Optional<StepperRootActionSet>,
        parentRecord: Optional<ParentRecordHandle>
    ) : AbstractStepperInstance(
    stepperId,
    loadId,
    applicationName,
    dataLocationName,
    userTaskDefinition.stepperDefinition,
        startMode,
        rootActionSet,
        parentRecord
    ) {
}
