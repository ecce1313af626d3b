/*
 * When isCopyActionFlagsAllowed is false, a collection step may not have either child-copy flag
 * enabled. A single message covers both flags.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class CollectionStepCopyActionEnablementValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		ValidationReport report = new ValidationReport();
		if (object instanceof CollectionStep) {
			CollectionStep step = (CollectionStep) object;
			// When copy flags are allowed, both flags are unrestricted. For example, create true
			// and edit false with flags not allowed adds one message.
			if (!step.isCopyActionFlagsAllowed()) {
				// Make sure the flags are not "true"
				if (step.isEnableChildCopyOnParentCreate() || step.isEnableChildCopyOnParentEdit()) {
					report.addMessage(ModelValidationMessage.collectionStepCopyFlagsNotAllowedOnManualOrSemQLEntityPK(step));
				}
			}
		}
		return report;
	}

}
