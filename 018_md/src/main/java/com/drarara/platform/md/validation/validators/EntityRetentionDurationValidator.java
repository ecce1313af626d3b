/*
 * Checks the duration of an entity retention policy: only a PERIOD policy is checked, and any
 * other type, including a null type, gets an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.EntityRetention;
import com.drarara.platform.md.domain.model.RetentionType;

public class EntityRetentionDurationValidator extends AbstractPropDefValidator {

  @Override
	public ValidationReport validate(final Object pObject,
			final IValidationContext pValidationContext) {
		final EntityRetention policy = (EntityRetention) pObject;
		final ValidationReport rep = new ValidationReport();
		if (RetentionType.PERIOD.equals(policy.getType())) {
			// Null is tested first so unboxing for the comparison cannot throw; a duration of 0
			// adds the positive-value message, while 1 passes.
			if (policy.getDuration() == null || policy.getDuration() <= 0) {
				rep.addMessage(MDAValidationMessage.valueMustBePostive(policy, getPropDef()));
			}
		}
		return rep;
	}
}
