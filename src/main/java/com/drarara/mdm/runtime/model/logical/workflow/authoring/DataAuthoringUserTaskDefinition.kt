/*
 * User task definition for data authoring that names a stepper and an entity.
 */
package com.drarara.mdm.runtime.model.logical.workflow.authoring

import com.drarara.mdm.runtime.model.logical.workflow.UserTaskDefinition

class DataAuthoringUserTaskDefinition(
        val stepperName: String,
        val entityName: String
) : UserTaskDefinition() {

    /**
     * Shows stepperName only and leaves out entityName.
     */
    override fun toString(): String = "${javaClass.simpleName}(stepperName=$stepperName)"
}
