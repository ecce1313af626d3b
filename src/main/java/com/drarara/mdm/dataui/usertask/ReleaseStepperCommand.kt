package com.drarara.mdm.dataui.usertask

/**
 * Releases (deletes) the stepper instance of a user task; the id is the instance's UUID.
 */
data class ReleaseStepperCommand(val stepperInstanceId: String)
