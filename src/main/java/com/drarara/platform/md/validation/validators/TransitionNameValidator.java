/*
 * Rejects a transition whose name equals the name of a tab on the form of its parent BO view
 * entity.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.collect.Collections2;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Collection;

/**
 * Validator for forbidden transition names:<br>
 *   - tab names
 */
public class TransitionNameValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		BOViewTransition transition = (BOViewTransition) pObject;
		// Without a parent BO view entity or form there is nothing to compare, so the shared empty
		// report is returned.
		if (transition.getParentBOViewEntity()!=null && transition.getParentBOViewEntity().getForm()!=null){
			Form parentForm = transition.getParentBOViewEntity().getForm();
			// Collections2.transform gives a lazy view, so contains maps each tab to its name
			// while searching. Names are compared with equals, which makes the match
			// case-sensitive.
			Collection<String> tabNames = Collections2.transform(parentForm.getFormTabs(), formTab -> formTab.getName());
			if (tabNames.contains(transition.getName())){
				return new ValidationReport(ModelValidationMessage.transitionName(transition, transition.getName(), parentForm));
			}
		}
		return ValidationReport.EMPTY_REPORT;
	}
}
