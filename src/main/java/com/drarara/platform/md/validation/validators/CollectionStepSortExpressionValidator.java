/*
 * For collection steps with custom sorting enabled, requires a sort expression and validates a
 * present one with a SemQLValidator bound to the SortExpression property definition, appending its
 * messages.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class CollectionStepSortExpressionValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport vRet = new ValidationReport();
		if(pObject instanceof CollectionStep) {
			final CollectionStep cs = (CollectionStep) pObject;
			if(cs.isCustomSortEnabled()) {
				// Only null counts as missing here; an empty string goes on to the SemQL check.
				if(cs.getSortExpression()==null) {
					vRet.addMessage(ModelValidationMessage.collectionStepSortExpressionMandatoryValidator(cs, cs.getNameWithPath()));
				} else {
					final SemQLValidator vldr = new SemQLValidator();
					// The nested validator is created and initialized on each call, using this
					// validator's meta model to look up the property definition by class and
					// property name.
					PropDef propDef = getMetaModel().getPropDef(CollectionStep.class, "SortExpression");
					vldr.initialize(getMetaModel(), propDef);
					vRet.appendReport(vldr.validate(pObject, pValidationContext));
				}
			}
		}
        return vRet;
	}

}
