package com.drarara.mdm.dataui.domain.appmodel.impl

import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperTrigger
import com.drarara.mdm.runtime.model.logical.StepperProcedureTrigger

/**
 * A tool class responsible for creating [StepperTrigger] for application [Stepper] objects.
 */
class StepperTriggerFactory {

    /**
     * Creates the [List] of [StepperTrigger] based after a Logical Model [List]
     * of [StepperProcedureTrigger].
     *
     * @return a [List] containing the [StepperTrigger] which can be an empty [List]
     */
    fun createStepperTriggers(
        stepperProcedureTriggers: List<StepperProcedureTrigger>,
    ): List<StepperTrigger> = stepperProcedureTriggers.map {
        // The event is mapped by constant name, so every logical-model event name must also exist
        // in TriggerType, or valueOf throws IllegalArgumentException.
        StepperTrigger
            .builder()
            .semQLExpression(toProcedureSemQLExpression(it))
            .event(StepperTrigger.TriggerType.valueOf(it.event.name))
            .build()
    }

    /**
     * Creates the [StepperTrigger.semQLExpression] based after a
     * [StepperProcedureTrigger].
     *
     * @return a [String] containing the [StepperTrigger.semQLExpression]
     */
    private fun toProcedureSemQLExpression(
        stepperProcedureTrigger: StepperProcedureTrigger,
    ): String {
        val procedureName = stepperProcedureTrigger.procedure
        val bindingExpressions = stepperProcedureTrigger.bindings.joinToString(",") { it.semQLExpression }
        // For example, procedure P with bindings a and b gives "P(a,b)", and no bindings gives
        // "P()". Binding expressions are joined exactly as written.
        return "$procedureName($bindingExpressions)"
    }
}
