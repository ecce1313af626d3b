/*
 * Holds the read-only description of one user task in a named workflow: its stepper, an optional
 * record collection view, validations checked on finish, stepper triggers, whether the assignee
 * may release the task, and the outgoing transitions. Each transition nests a
 * CompletionParamsDefinition that declares which completion parameters it accepts. As data
 * classes, all three types get value-based equals, hashCode and copy, so a changed definition is
 * built with copy instead of being mutated.
 */
package com.drarara.mdm.dataui.domain.appmodel.workflow

import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperTrigger
import com.drarara.mdm.dataui.domain.appmodel.stepper.Validation
import com.drarara.mdm.runtime.model.logical.workflow.CompletionBehavior
import java.util.Optional

/**
 * Definition of a User Task.
 *
 * Besides its [stepperDefinition], a User Task holds properties attached directly to this class:
 *
 *  * The main collection view (see [recordCollectionView])
 *  * The transitions available from this task (see [transitions])
 */
data class UserTaskDefinition(val workflowName: String,
                              val userTaskName: String,
                              val recordCollectionView: Optional<CollectionView>,
                              val stepperDefinition: StepperDefinition,
                              val finishValidations: Collection<Validation>,
                              val stepperTriggers: List<StepperTrigger>,
                              val assigneeCanReleaseTask: Boolean,
                              val transitions: List<Transition>) {

  /**
   * One way out of the task, leading to targetStepName. The iconUri and requiredRole values may be
   * null, and validations is an empty list when the caller passes none.
   */
  data class Transition(val name: String,
                        val targetStepName: String,
                        val label: String,
                        val iconUri: String?,
                        val requiredRole: String?,
                        val requiresCompletableState: Boolean,
                        val showWaitDialog: Boolean,
                        val completionBehavior: CompletionBehavior,
                        val completionParamsDefinition: CompletionParamsDefinition,
                        val validations: Collection<Validation> = emptyList()) {

    /**
     * Every flag defaults to false, so a caller names only the parameters it turns on. The
     * attachmentParamMimeTypes list has no default and must always be passed, while both
     * attachment limits are nullable.
     */
    data class CompletionParamsDefinition(
        val workflowDescriptionParamSupported: Boolean = false,
        val workflowPriorityParamSupported: Boolean = false,
        val workflowDueDateParamSupported: Boolean = false,
        val workflowDueDateParamRequired: Boolean = false,
        val nextTaskAssigneeParamSupported: Boolean = false,
        val nextTaskAssigneeParamRequired: Boolean = false,
        val commentParamSupported: Boolean = false,
        val commentParamRequired: Boolean = false,
        val attachmentsParamSupported: Boolean = false,
        val attachmentsParamRequired: Boolean = false,
        val attachmentParamMimeTypes: List<String>,
        val attachmentParamMaxFileSize: Int?,
        val attachmentParamMaxFileCount: Int?
    ) {
    }
  }
}
