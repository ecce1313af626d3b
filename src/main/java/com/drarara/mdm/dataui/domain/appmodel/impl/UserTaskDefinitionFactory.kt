/*
 * Builds the application-side definition of one workflow user task by combining the logical-model
 * task, the model's stepper and four helper factories. The root entity decides whether a prefixed
 * record collection view is built. The stepper named by the task's data authoring type is looked
 * up once and feeds the stepper definition, the finish validations and the triggers. Stepper scope
 * comes from a recursive walk over the root entity definition's child references. Outgoing
 * transitions are filtered to UserTaskTransition instances and copied field by field, and no state
 * is kept between calls besides the injected collaborators.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl

import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType
import com.drarara.mdm.dataui.domain.appmodel.stepper.Validation
import com.drarara.mdm.dataui.domain.appmodel.workflow.UserTaskDefinition
import com.drarara.mdm.dataui.domain.stepper.StepperScope
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.logical.workflow.UserTask
import com.drarara.mdm.runtime.model.logical.workflow.UserTaskTransition
import com.drarara.mdm.runtime.model.logical.workflow.UserTaskTransitionValidation
import com.drarara.mdm.runtime.model.logical.workflow.Workflow
import com.drarara.mdm.runtime.model.logical.workflow.authoring.DataAuthoringUserTaskDefinition
import com.drarara.mdm.runtime.model.logical.workflow.authoring.EntityDefinition
import com.drarara.mdm.runtime.model.logical.workflow.authoring.RecordCardinality
import java.util.Optional

/**
 * Tool class to construct an instance of [UserTaskDefinition] from an instance of the
 * logical model [UserTask] class.
 */
class UserTaskDefinitionFactory(
    private val stepperDefinitionFactory: StepperDefinitionFactory,
    private val validationFactory: ValidationFactory,
    private val stepperTriggerFactory: StepperTriggerFactory,
    private val collectionViewFactory: CollectionViewFactory,
    private val logicalModel: IModel,
) {

    /**
     * Creates an instance of [UserTaskDefinition] from an instance of the logical model
     * [UserTask] class.
     *
     * @param workflow the workflow referencing [userTask]
     * @param userTask the user task from which we're extracting the user task definition
     * @return A user task definition.
     */
    fun createUserTaskDefinition(
        workflow: Workflow,
        userTask: UserTask,
    ): UserTaskDefinition {
        // The same entity serves both the collection view lookup and the prefixed view creation
        // below.
        val rootEntity = userTask.rootEntity.entityDefinition.entity
        val collectionViewName = userTask.collectionViewName
        // Both conditions must hold: SINGLE cardinality with a null view name gives null, and any
        // other cardinality gives null even when a view name is set.
        val collectionView =
            if (userTask.rootEntity.cardinality == RecordCardinality.SINGLE
                && collectionViewName != null
            ) {
                // check throws IllegalStateException with the message below when the named view
                // has no table info, so one misconfigured view stops the whole definition build.
                rootEntity.getCollectionView(collectionViewName).also {
                    check(it.hasTableInfo()) {
                        "Collection $collectionViewName defined " +
                            "in workflow UserTask ${userTask.name} must define Table viewer"
                    }
                }.let {
                    // For a root alias of Cust the prefix is CurrentDataSet.Cust., trailing dot
                    // included.
                    val prefix = "CurrentDataSet." +
                        "${userTask.rootEntity.semQLAlias}."
                    // The view is always built with the SA4L access view type, whatever the task
                    // declares.
                    collectionViewFactory.createPrefixedCollectionView(
                        rootEntity,
                        it,
                        DataAccessViewType.SA4L,
                        prefix,
                    )
                }
            } else {
                // This null ends up as an empty Optional in recordCollectionView.
                null
            }
        // The cast throws ClassCastException for any other task type, and it runs after the
        // collection view step, so a failing view check is reported first.
        val dataAuthoringUserTaskDefinition =
            userTask.type as DataAuthoringUserTaskDefinition
        // This single stepper object supplies the stepper definition, the finish validations and
        // the triggers, so all three describe the same model stepper.
        val stepper = logicalModel.getStepper(dataAuthoringUserTaskDefinition.stepperName)
        // The scope carries only the root entity tree, converted recursively by
        // toStepperScopeEntityDefinition.
        val stepperScope = StepperScope(
            rootEntity = StepperScope.RootEntity(
                entityDefinition = userTask.rootEntity.entityDefinition
                    .toStepperScopeEntityDefinition(),
            ),
        )
        // The authored record type is always GOLDEN and the flag is always true here, and the
        // returned value is unwrapped with !! below, which throws NullPointerException when it is
        // null.
        val stepperDefinition = stepperDefinitionFactory.createStepperDefinition(
            stepper,
            AuthoredRecordType.GOLDEN,
            true,
            stepperScope,
        )
        return UserTaskDefinition(
            workflowName = workflow.name,
            userTaskName = userTask.name,
            recordCollectionView = Optional.ofNullable(collectionView),
            stepperDefinition = stepperDefinition!!,
            finishValidations = validationFactory
                .createValidationsForStepperFinish(
                    stepper.validations,
                    AuthoredRecordType.GOLDEN,
                ),
            stepperTriggers = stepperTriggerFactory.createStepperTriggers(stepper.triggers),
            assigneeCanReleaseTask = userTask.assigneeCanReleaseTask,
            transitions = userTask.outgoingTransitions
                .mapNotNull { transition ->
                    transition as? UserTaskTransition
                }.map {
                    // Outgoing transitions that are not UserTaskTransition were dropped by the
                    // safe cast, and the rest keep their order. The attachmentsParamSupported and
                    // attachmentsParamRequired fields are read from the singular attachmentParam
                    // fields of the source.
                    UserTaskDefinition.Transition(
                        name = it.name,
                        targetStepName = it.targetStepName,
                        label = it.label,
                        iconUri = it.iconUri,
                        requiredRole = it.requiredRole,
                        requiresCompletableState = it.requiresCompletableState,
                        showWaitDialog = it.showWaitDialog,
                        completionBehavior = it.completionBehavior,
                        completionParamsDefinition = UserTaskDefinition.Transition
                            .CompletionParamsDefinition(
                                workflowDescriptionParamSupported = it.completionParamsDefinition.workflowDescriptionParamSupported,
                                workflowPriorityParamSupported = it.completionParamsDefinition.workflowPriorityParamSupported,
                                workflowDueDateParamSupported = it.completionParamsDefinition.workflowDueDateParamSupported,
                                workflowDueDateParamRequired = it.completionParamsDefinition.workflowDueDateParamRequired,
                                nextTaskAssigneeParamSupported = it.completionParamsDefinition.nextTaskAssigneeParamSupported,
                                nextTaskAssigneeParamRequired = it.completionParamsDefinition.nextTaskAssigneeParamRequired,
                                commentParamSupported = it.completionParamsDefinition.commentParamSupported,
                                commentParamRequired = it.completionParamsDefinition.commentParamRequired,
                                attachmentsParamSupported = it.completionParamsDefinition.attachmentParamSupported,
                                attachmentsParamRequired = it.completionParamsDefinition.attachmentParamRequired,
                                attachmentParamMimeTypes = it.completionParamsDefinition.attachmentParamMimeTypes,
                                attachmentParamMaxFileSize = it.completionParamsDefinition.attachmentParamMaxFileSize,
                                attachmentParamMaxFileCount = it.completionParamsDefinition.attachmentParamMaxFileCount,
                            ),
                        validations = it.validations.toValidations(),
                    )
                },
        )
    }

    /**
     * Yields one Validation per transition validation in the same order, and an empty list when
     * the transition has none.
     */
    private fun Collection<UserTaskTransitionValidation>.toValidations(): List<Validation> =
        map {
            // The entity is passed by its nameString form, together with the validation id and the
            // blocking flag.
            validationFactory.createValidation(
                it.validationId,
                it.entityName.nameString(),
                it.blocking,
            )
        }

    /**
     * Recursion follows toChildRefs until a definition has none. For a root A with child B, which
     * itself has child C, the result is A holding B holding C, and C's reference list is empty.
     */
    private fun EntityDefinition.toStepperScopeEntityDefinition(): StepperScope.EntityDefinition {
        val entityName = entity.entityName
        // The multi-records expression of each child is the fromRoleName of the reference that
        // leads to it.
        val toChildRefs = toChildRefs.map { toChildRef ->
            StepperScope.ToChildEntityReference(
                childEntityDefinition = toChildRef.entityDefinition.toStepperScopeEntityDefinition(),
                multiRecordsExpression = toChildRef.toEntityReference.fromRoleName,
            )
        }
        return StepperScope.EntityDefinition(entityName, toChildRefs)
    }
}
