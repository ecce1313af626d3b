/*
 * Applies security filtering to a user task definition by returning a copy of it. The copy has a
 * processed stepper definition, each finish validation processed, and only the transitions the
 * current user is allowed to take.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.security

import com.drarara.mdm.dataui.domain.appmodel.workflow.UserTaskDefinition

/**
 * Service for processing user task definitions to apply security filters on their view definitions.
 */
class WorkflowDefinitionSecurityProcessor(
   private val securitySupport: ApplicationModelSecuritySupport,
   private val stepperDefinitionSecurityProcessor: StepperDefinitionSecurityProcessor,
   private val validationSecurityProcessor: ValidationSecurityProcessor,
) {

   fun processUserTaskDefinition(userTaskDefinition: UserTaskDefinition): UserTaskDefinition {
      return userTaskDefinition.copy(
         stepperDefinition = stepperDefinitionSecurityProcessor.processStepperDefinition(userTaskDefinition.stepperDefinition),
         finishValidations = userTaskDefinition.finishValidations.map { validationSecurityProcessor.processValidation(it) },
         transitions = userTaskDefinition.transitions.filter {
            // A transition with no required role is always kept; one with a role is kept only when
            // hasRequiredRoleOrDataAdmin returns true for that role.
            it.requiredRole?.let { role -> securitySupport.hasRequiredRoleOrDataAdmin(role) } ?: true
         }
      )
   }

}
