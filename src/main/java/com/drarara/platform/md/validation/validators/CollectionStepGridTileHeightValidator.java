/*
 * Checks that a collection step allowing grid display has a grid tile height on its collection
 * view, adding at most one message to a new report.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Strings;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class CollectionStepGridTileHeightValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();
		// Objects of any other type get back an empty report.
		if (pObject instanceof CollectionStep) {
			final CollectionStep step = (CollectionStep) pObject;

			// Allowing grid display requires a tile height on the collection view. Null and "" are
			// both rejected.
			if (step.isDisplayGridAllowed() && step.getCollectionView() != null
					&& Strings.isNullOrEmpty(step.getCollectionView().getGridTileHeight())) {
				// A step with no collection view passes, and the message is attached to the step
				// rather than to its collection view.
				report.addMessage(ModelValidationMessage.collectionStepGridAllowedMustHaveGridTileHeight(step));
			}
		}
		return report;
	}
}
