/*
 * Reports an entity whose matching behavior is fuzzy matching but which has no matcher set.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.MatchingBehavior;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class MatcherRefValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final Entity entity = (Entity) pObject;
		final ValidationReport report = new ValidationReport();

		final MatchingBehavior matchingBehavior = entity.getMatchingBehavior();
		// Entities with any other matching behavior, or with none, pass without messages. The cast
		// above assumes that only Entity objects reach this validator.
		if (matchingBehavior != null && entity.getMatcher() == null && matchingBehavior == MatchingBehavior.FUZZY_MATCHING) {
			report.addMessage(ModelValidationMessage.sdpkEntityMustHaveAMatcher(entity));
		}
		return report;
	}
}
