/*
 * Checks that a stepper procedure trigger binds each argument of its SQL function exactly once and
 * binds nothing else, adding one message to the report otherwise. Objects that are not
 * StepperProcedureTrigger get an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FunctionArgument;
import com.drarara.platform.md.domain.model.StepperProcedureArgBinding;
import com.drarara.platform.md.domain.model.StepperProcedureTrigger;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Collection;
import java.util.Iterator;

public class StepperProcedureTriggerArgBindingsValidator extends AbstractRefDefValidator {
	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		if(pObject instanceof StepperProcedureTrigger){
			final StepperProcedureTrigger trigger = (StepperProcedureTrigger)pObject;
			final Collection<FunctionArgument> funcArguments = trigger.getSqlFunction().getFunctionArguments();
			boolean bindedArgumentDoesNotExistAnymore = false;
			final Iterator<StepperProcedureArgBinding> iterator = trigger.getStepperProcedureArgBindings().iterator();
			// The loop ends at the first binding whose argument is no longer among the remaining
			// function arguments. Matched arguments are removed from funcArguments, so whatever is
			// left afterwards is unbound.
			while(iterator.hasNext() && !bindedArgumentDoesNotExistAnymore)  {
			final StepperProcedureArgBinding argBinding = iterator.next();
			if(!funcArguments.contains(argBinding.getArgument())){
				bindedArgumentDoesNotExistAnymore=true;
			}else{
				funcArguments.remove(argBinding.getArgument());
			}
			}
			// Bindings a, a against arguments a, b fail on the second a, because the first one
			// removed it. The flag is set and one message is reported.
			if(bindedArgumentDoesNotExistAnymore || funcArguments.size()>0){
				report.addMessage(ModelValidationMessage.stepperProcedureTriggerArgBindingsNotSynchronized(trigger));
			}
			
		}
		return report;
	}

}
