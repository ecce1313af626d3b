/*
 * Checks that a step procedure trigger binds each argument of its SQL function exactly once and
 * binds nothing else, adding one message when it does not. Objects other than
 * StepProcedureTrigger, and triggers without an SQL function, get an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FunctionArgument;
import com.drarara.platform.md.domain.model.StepProcedureArgBinding;
import com.drarara.platform.md.domain.model.StepProcedureTrigger;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Collection;
import java.util.Iterator;

public class StepProcedureTriggerArgBindingsValidator extends AbstractRefDefValidator {
	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		if(pObject instanceof StepProcedureTrigger){
			final StepProcedureTrigger trigger = (StepProcedureTrigger)pObject;
			if(trigger.getSqlFunction() == null){
				return report;
			}
			final Collection<FunctionArgument> funcArguments = trigger.getSqlFunction().getFunctionArguments();
			boolean bindedArgumentDoesNotExistAnymore = false;
			final Iterator<StepProcedureArgBinding> iterator = trigger.getStepProcedureArgBindings().iterator();
			// Each matched argument is removed from funcArguments, so an argument bound twice is
			// not found the second time and counts as a mismatch. The loop stops at the first
			// mismatch.
			while(iterator.hasNext() && !bindedArgumentDoesNotExistAnymore)  {
			final StepProcedureArgBinding argBinding = iterator.next();
			if(!funcArguments.contains(argBinding.getArgument())){
				bindedArgumentDoesNotExistAnymore=true;
			}else{
				funcArguments.remove(argBinding.getArgument());
			}
			}
			// Function arguments a and b with a single binding to a leave b behind, so size is 1
			// and the message is added.
			if(bindedArgumentDoesNotExistAnymore || funcArguments.size()>0){
				report.addMessage(ModelValidationMessage.stepProcedureTriggerArgBindingsNotSynchronized(trigger));
			}
			
		}
		return report;
	}

}
