/*
 * Requires step and stepper procedure triggers to reference a SQL function marked as a procedure,
 * with a separate message per trigger kind. Any other object, or a trigger with no SQL function,
 * yields an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.StepProcedureTrigger;
import com.drarara.platform.md.domain.model.StepperProcedureTrigger;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class SqlFunctionsMustBeProceduresValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport rep = new ValidationReport();
		if (pObject instanceof StepProcedureTrigger) {
			final StepProcedureTrigger trigger = (StepProcedureTrigger) pObject;
						
			// A missing reference is not reported here, only a referenced function that is not a
			// procedure.
			if (trigger.getSqlFunction() != null && !trigger.getSqlFunction().isProcedure()) {
				rep.addMessage(ModelValidationMessage.stepProcedureTriggerMustReferenceProcedureSqlFunction(trigger));
			}
		} else if (pObject instanceof StepperProcedureTrigger) {
			final StepperProcedureTrigger trigger = (StepperProcedureTrigger) pObject;
			
			if (trigger.getSqlFunction() != null && !trigger.getSqlFunction().isProcedure()) {
				rep.addMessage(ModelValidationMessage.stepperProcedureTriggerMustReferenceProcedureSqlFunction(trigger));
			}
		}

		return rep;
	}

}
