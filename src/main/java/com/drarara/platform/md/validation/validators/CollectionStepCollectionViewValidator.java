/*
 * Extends the inherited mandatory-reference check on a collection step's collection view. It also
 * requires the view's entity to equal the step's collection entity. The parent's report is the
 * starting point, so its messages are kept and the entity message is added to them.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.MandatoryRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class CollectionStepCollectionViewValidator extends MandatoryRefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		// If collection view exists (but, technically, it can't be null) it can't
		// refer to e different entity than the one being modified
		ValidationReport report = super.validate(object, validationContext);
		if (object instanceof CollectionStep) {
			CollectionStep step = (CollectionStep) object;
			if (step.getCollectionView() != null) {
				Entity collectionEntity = step.getCollectionView().getEntity();
				Entity expectedEntity = step.getCollectionEntity();
				// equals is called on the collection view's entity. The message carries the step
				// path, the view name and both entity names, so the mismatch can be found without
				// opening the model.
				if (!collectionEntity.equals(expectedEntity)) {
					report.addMessage(//
							ModelValidationMessage.collectionStepCollectionViewInvalidEntity(//
									step, //
									step.getNameWithPath(), //
									step.getCollectionView().getName(),//
									collectionEntity.getName(), //
									expectedEntity.getName()//
					));//
				}
			}
		}
		return report;
	}
}
