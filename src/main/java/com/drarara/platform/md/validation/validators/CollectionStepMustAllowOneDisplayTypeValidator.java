/*
 * Requires a collection step to allow at least one of grid, list and table display and, when the
 * step has a collection view, forbids allowing any display type the view itself does not allow.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class CollectionStepMustAllowOneDisplayTypeValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport vRet = new ValidationReport();

		// The object must be a CollectionStep; other types fail this cast.
		final CollectionStep step = (CollectionStep) pObject;
		if(!step.isDisplayGridAllowed() && !step.isDisplayListAllowed() && !step.isDisplayTableAllowed()) {
			vRet.addMessage(ModelValidationMessage.collectionStepMustAllowOneDisplayType(step, step.getNameWithPath()));
		}

		final CollectionView view = step.getCollectionView();
		// One message covers any mismatch; for example a step allowing grid and table over a view
		// that allows only table gets a single message.
		if(view != null && ((step.isDisplayGridAllowed() && !view.isGridAllowed())
				|| (step.isDisplayTableAllowed() && !view.isTableAllowed())
				|| (step.isDisplayListAllowed() && !view.isListAllowed())
				)) {
			vRet.addMessage(ModelValidationMessage.collectionStepMustAllowDisplayTypeConsistentlyToCollection(step, step.getNameWithPath(), view));
		}

        return vRet;
	}

}
