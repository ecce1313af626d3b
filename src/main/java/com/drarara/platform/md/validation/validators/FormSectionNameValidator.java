/*
 * Reports every other section in the form that has the same non-null name as the validated
 * FormSection2, attaching one message to each such section.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormSection2;

public class FormSectionNameValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();
		// The cast is unchecked, so only FormSection2 objects may be passed in.
		final FormSection2 formSection = (FormSection2) object;
		formSection.getForm().getFormSections().forEach(t -> {
			// A null name is never reported as a duplicate. The return ends only this lambda call,
			// not the scan.
			if(!formSection.equals(t) && formSection.getName() != null && formSection.getName().equals(t.getName())) {
			report.addMessage(MDAValidationMessage.duplicateName(t, getPropDef(),t.getName()));
				return;
			}
		});
		return report;
	}
}
