/*
 * Requires a fuzzy matched entity to have a matcher, adding one message when its matcher is null.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class MatcherRefValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject,
			IValidationContext pValidationContext) {
		Entity entity = (Entity)pObject;
		final ValidationReport report = new ValidationReport();
		// An entity type that is null or anything other than FUZZY_MATCHED passes, whether or not
		// a matcher is set.
		EntityType matchingBehavior = entity.getEntityType();
		if(matchingBehavior != null && entity.getMatcher() == null &&
				matchingBehavior == EntityType.FUZZY_MATCHED) {
			report.addMessage(ModelValidationMessage.sdpkEntityMustHaveAMatcher(entity));
		}
		return report;
	}
}
