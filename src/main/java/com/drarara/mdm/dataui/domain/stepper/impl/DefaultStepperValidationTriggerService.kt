/*
 * Runs stepper lifecycle triggers and finish-time validations for a stepper instance. Each trigger
 * hook keeps the triggers whose event equals one fixed type and passes them, with the instance's
 * data location name and load id, to StepperTriggerExecutor. Finish validation groups validations
 * by entity name, finds each entity's display card by searching the stepper definition's step
 * tree, calls StepperValidator once per entity, and merges the issues into one immutable report.
 * That report is wrapped with the transition name when one is given.
 */
package com.drarara.mdm.dataui.domain.stepper.impl

import com.google.common.collect.ImmutableSet
import com.google.common.collect.Iterables
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperTrigger
import com.drarara.mdm.dataui.domain.appmodel.stepper.Validation
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport
import com.drarara.mdm.dataui.domain.stepper.StepperFinishValidationIssue
import com.drarara.mdm.dataui.domain.stepper.StepperInstance
import com.drarara.mdm.dataui.domain.stepper.StepperTransitionValidationReport
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport
import com.drarara.mdm.dataui.domain.stepper.StepperValidationTriggerService
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource

class DefaultStepperValidationTriggerService(
    private val stepperValidator: StepperValidator,
    private val stepperTriggerExecutor: StepperTriggerExecutor
) : StepperValidationTriggerService {

    override fun onStepperStartExecuteTrigger(
        stepperInstance: StepperInstance,
        stepperTriggers: List<StepperTrigger>
    ) {
        // The executor is called even when no trigger matches the event, and then receives an
        // empty list; the four hooks below do the same.
        stepperTriggerExecutor.execute(
            stepperInstance.dataLocationName,
            stepperInstance.loadId,
            filterByType(stepperTriggers, StepperTrigger.TriggerType.ON_STEPPER_START)
        )
    }

    override fun onStepperCloseSaveExecuteTrigger(
        stepperInstance: StepperInstance,
        stepperTriggers: List<StepperTrigger>
    ) {
        stepperTriggerExecutor.execute(
            stepperInstance.dataLocationName,
            stepperInstance.loadId,
            filterByType(stepperTriggers, StepperTrigger.TriggerType.ON_STEPPER_CLOSE_SAVED)
        )
    }

    override fun onStepperCloseDiscardExecuteTrigger(
        stepperInstance: StepperInstance,
        stepperTriggers: List<StepperTrigger>
    ) {
        stepperTriggerExecutor.execute(
            stepperInstance.dataLocationName,
            stepperInstance.loadId,
            filterByType(stepperTriggers, StepperTrigger.TriggerType.ON_STEPPER_CLOSE_DISCARD)
        )
    }

    override fun onStepperFinishPreValidationExecuteTrigger(
        stepperInstance: StepperInstance,
        stepperTriggers: List<StepperTrigger>
    ) {
        stepperTriggerExecutor.execute(
            stepperInstance.dataLocationName,
            stepperInstance.loadId,
            filterByType(stepperTriggers, StepperTrigger.TriggerType.ON_STEPPER_FINISH_PRE_VALID)
        )
    }

    override fun onStepperFinishPostValidationExecuteTrigger(
        stepperInstance: StepperInstance,
        stepperTriggers: List<StepperTrigger>
    ) {
        stepperTriggerExecutor.execute(
            stepperInstance.dataLocationName,
            stepperInstance.loadId,
            filterByType(stepperTriggers, StepperTrigger.TriggerType.ON_STEPPER_FINISH_POST_VALID)
        )
    }

    /**
     * Works in two passes: it first groups validations and resolves display cards per entity, then
     * runs each entity's set through the validator and converts its issues.
     */
    override fun onStepperFinishValidate(
        stepperInstance: StepperInstance,
        finishValidations: Collection<Validation>,
        taskName: String,
        transitionName: String?
    ): StepperValidationReport {

        // Group validations by entities
        val validationsToExecute = mutableMapOf<EntityName, Set<Validation>>()
        val displayCards = mutableMapOf<EntityName, DisplayCardValueSource?>()
        val stepperDefinition = stepperInstance.stepperDefinition
        finishValidations.forEach {
            val validationList: Set<Validation> = validationsToExecute[it.entityName] ?: setOf()
            // A fresh set holds the current validation plus those already grouped, so equal
            // validations collapse into one; for entity E with A then B, the entry goes from {A}
            // to {B, A}.
            validationsToExecute[it.entityName] = setOf(it, *validationList.toTypedArray<Validation>())
            // containsKey rather than a null check stops the step tree from being searched again
            // for an entity whose card was not found and was stored as null.
            if (!displayCards.containsKey(it.entityName)) {
                displayCards[it.entityName] = findDisplayCard(it.entityName, stepperDefinition.rootLevel.steps)
            }
        }

        val allStepperValidationIssuesBuilder = ImmutableSet.builder<StepperFinishValidationIssue>()
        // The lambda's validationsToExecute shadows the map and holds only this entity's set, so
        // the validator runs once per distinct entity name.
        validationsToExecute.forEach { (entityName, validationsToExecute) ->
            val validationIssues = stepperValidator.executeValidation(
                null,
                validationsToExecute,
                entityName,
                stepperInstance,
                displayCards[entityName],
                taskName
            )
            // Issues from all entities share one ImmutableSet builder, so equal converted issues
            // appear once in the report.
            allStepperValidationIssuesBuilder.addAll(validationIssues.map { it.toStepperFinishValidationIssue() })
        }

        val stepperValidationReport = SimpleStepperValidationReport.create(false, allStepperValidationIssuesBuilder.build())
        return if (transitionName != null) {
            StepperTransitionValidationReport(stepperValidationReport, transitionName)
        } else {
            stepperValidationReport
        }
    }

    companion object {

        private fun filterByType(
            triggers: List<StepperTrigger>,
            triggerType: StepperTrigger.TriggerType
        ) = triggers.filter { it.event == triggerType }

        /**
         * Find display card of a given entity by peeking step definitions recursively.
         */
        private fun findDisplayCard(entityName: EntityName, steps: Iterable<CollectionStep>): DisplayCardValueSource? {
            // The search is depth-first and pre-order: a step is checked before its sub-level, and
            // only a sub-level's CollectionStep entries are searched. For root steps [A(X,
            // sub-level [B(Y)])] and entity Y, A does not match, so the search enters A's
            // sub-level and returns B's card.
            steps.forEach { collectionStep : CollectionStep ->
                if (collectionStep.collectionEntityName == entityName) {
                    // This returns from the whole function, not only the lambda, even if the card
                    // is null; the caller one level up then treats that null as not found and goes
                    // on with its later steps.
                    return collectionStep.subLevelDisplayCardValueSource
                }
                val subLevel = collectionStep.subLevel
                if (subLevel != null) {
                    val vs = findDisplayCard(entityName, Iterables.filter(subLevel.steps, CollectionStep::class.java))
                    if (vs != null) {
                        return vs
                    }
                }
            }
            return null
        }
    }
}
