/*
 * Ensures a collection step's default display type is one that the step allows.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class CollectionStepDefaultDisplayTypeValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		CollectionStep step = (CollectionStep) object;
		// Switching on a null default display type throws NullPointerException. Values other than
		// GRID, LIST and TABLE pass unchecked through default.
		switch (step.getDefaultDisplayType()) {
		// For example, a GRID default with grid display disallowed adds a message even if list and
		// table are allowed.
		case GRID:
			if(!step.isDisplayGridAllowed()) {
				report.addMessage(ModelValidationMessage.collectionStepUsesInvalidDefaultDisplayType(step));
			}
			break;
		case LIST:
			if(!step.isDisplayListAllowed()) {
				report.addMessage(ModelValidationMessage.collectionStepUsesInvalidDefaultDisplayType(step));
			}
			break;
		case TABLE:
			if(!step.isDisplayTableAllowed()) {
				report.addMessage(ModelValidationMessage.collectionStepUsesInvalidDefaultDisplayType(step));
			}
			break;
		default:
			break;
		}
		
		return report;
	}

}
