/*
 * Checks that an entity has exactly one display card flagged as default. It adds one message to
 * the returned report when there is none and a different message when there are two or more.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.List;
import java.util.stream.Collectors;

public class EntityDefaultDisplayCardValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();

		// Objects that are not entities yield an empty report rather than an error.
		if(pObject instanceof Entity) {
			final Entity entity = (Entity) pObject;
			final List<DisplayCard> defaultList = entity.getDisplayCards().stream()
				.filter(DisplayCard::isDefault)
				.collect(Collectors.toList());
			
			// Example: three cards flagged default, not default and default give a list of two, so
			// only the single-default message is added.
			if( defaultList.size() == 0 ) {
				report.addMessage(ModelValidationMessage.entityMustHaveDefaultDisplayCard(entity));
			}
			else if( defaultList.size() > 1 ) {
				report.addMessage(ModelValidationMessage.entityMustHaveSingleDefaultDisplayCard(entity));
			}
		}
		
		return report;
	}

}
