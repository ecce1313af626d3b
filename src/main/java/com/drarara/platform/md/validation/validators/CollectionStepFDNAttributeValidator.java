/*
 * Applies the inherited mandatory-reference check to the many-to-many FDN attribute. It does so
 * only for collection steps that have a one-to-many reference and create children through the
 * many-to-many picker. In that case, a set FDN attribute must also belong to the step's collection
 * entity.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.MandatoryRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class CollectionStepFDNAttributeValidator extends MandatoryRefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		// If M2RM used, a FND is required
		ValidationReport report = new ValidationReport();
		if (object instanceof CollectionStep) {
			CollectionStep step = (CollectionStep) object;
			// In every other case the report stays empty, so the FDN attribute may be left unset.
			if (step.getOneToManyReference() != null) {
				if (step.isCreateChildUsingManyToManyPicker()) {
					// The parent's report replaces the empty one, and the entity mismatch message
					// below is appended to it.
					report = super.validate(object, validationContext);
					// If the FDN attribute is set, it must belong to the collection entity
					ForeignAttribute stepFDN = step.getManyToManyFDNAttribute();
					// When the attribute is unset, only the parent's mandatory-reference messages
					// apply.
					if (stepFDN != null) {
						// For a mismatch, the message lists the step path, the attribute name, the
						// attribute's entity and the expected collection entity.
						if (!stepFDN.getEntity().equals(step.getCollectionEntity())) {
							report.addMessage(//
									ModelValidationMessage.collectionStepInvalidFDNAttribute(//
											step, //
											step.getNameWithPath(), //
											stepFDN.getName(),//
											stepFDN.getEntity().getName(), //
											step.getCollectionEntity().getName()//
							));//
						}
					}
				}
			}
		}
		return report;
	}
}
