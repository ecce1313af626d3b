/*
 * Reports form containers that share this container's name within the same form, by scanning all
 * of the form's containers. The report gets one message for each other container with an equal
 * name.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormContainer;

/**
 * Checks that {@link FormContainer} names are not duplicated within the form.
 * 
 */
public class FormContainerNameValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();
		// The cast is unchecked, so this validator must only receive FormContainer objects.
		final FormContainer formSection = (FormContainer) object;
		formSection.getForm().getCastFormContainers().forEach(t -> {
			// The message is attached to the other container t, not to the one being validated.
			// The return only ends this lambda call, so the scan continues over every remaining
			// container.
			if(!formSection.equals(t) && formSection.getName().equals(t.getName())) {
			report.addMessage(MDAValidationMessage.duplicateName(t, getPropDef(),t.getName()));
				return;
			}
		});
		return report;
	}
}
