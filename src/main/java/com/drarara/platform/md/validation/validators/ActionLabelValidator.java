/*
 * Reports a missing label on an entity action whose custom-label flag is set; an object of any
 * other type gets an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Strings;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractEntityAction;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Action label required if action defined to use custom label.
 */
public class ActionLabelValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		final ValidationReport report = new ValidationReport();

        if (object instanceof AbstractEntityAction) {
            AbstractEntityAction action = (AbstractEntityAction) object;

            // Null and empty labels both fail, but a label of only spaces passes, since
            // Strings.isNullOrEmpty does not trim.
            if (action.isUseCustomLabel() && Strings.isNullOrEmpty(action.getLabel())) {
            	report.addMessage(ModelValidationMessage.abstractEntityActionMustHaveLabelNonNull(action, action.getName())); 
            }
        }
		return report;
	}

}
