/*
 * For a collection step with a display card, requires the card to belong to the step's collection
 * entity and to have a non-empty primary text expression. Each failed rule adds its own message.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Strings;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class CollectionStepDisplayCardValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		ValidationReport report = new ValidationReport();
		if (object instanceof CollectionStep) {
			CollectionStep step = (CollectionStep) object;
			// A step without a display card gets nothing from this validator.
			if (step.getDisplayCard() != null) {
				// If display card exists, it must belong to the collection entity
				// Display card must always exist
				if (!step.getDisplayCard().getEntity().equals(step.getCollectionEntity())) {
					report.addMessage(//
						ModelValidationMessage.collectionStepDisplayCardNotFromCollectionEntity(//
							step
					));//
				}
				// A null primary text expression and "" are both rejected.
				if(Strings.isNullOrEmpty(step.getDisplayCard().getPrimaryTextExpression())) {
					report.addMessage(//
							ModelValidationMessage.collectionStepDisplayCardMustHaveNonNullPrimaryText(//
								step //
						));//
				}
			}
		}
		return report;
	}

}
