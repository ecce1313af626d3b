/*
 * Reports a step enricher trigger whose enricher is not among the trigger's own enricher
 * candidates. Other objects get an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.StepEnricherTrigger;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class StepEnricherEnricherValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport rep = new ValidationReport();
		if (pObject instanceof StepEnricherTrigger) {
			final StepEnricherTrigger trigger = (StepEnricherTrigger) pObject;
			// The enrichers allowed are exactly those in the collection the trigger returns as
			// candidates.
			if (!trigger.getEnricherCandidates().contains(trigger.getEnricher())) {
				rep.addMessage(ModelValidationMessage.stepEnricherReferencesIncorrectEnricher(trigger));
			}
		}
		return rep;
	}

}
