/*
 * For collection steps that use the many-to-many picker with custom sorting enabled, requires a
 * many-to-many sort expression and, when one is present, hands it to a SemQLValidator bound to the
 * ManyToManySortExpression property definition. Messages from that nested validator are appended
 * to this report.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Strings;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

 public class CollectionStepManyToManySortExpressionValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport vRet = new ValidationReport();
		if(pObject instanceof CollectionStep) {
			final CollectionStep cs = (CollectionStep) pObject;
			if(cs.isCreateChildUsingManyToManyPicker() && cs.isManyToManyCustomSortEnabled())
			if(Strings.isNullOrEmpty(cs.getManyToManySortExpression())) {
				vRet.addMessage(ModelValidationMessage.collectionStepManyToManySortExpressionMandatoryValidator(cs, cs.getNameWithPath()));
			} else {
				final SemQLValidator vldr = new SemQLValidator();
				PropDef propDef = getMetaModel().getPropDef(CollectionStep.class, "ManyToManySortExpression");
				vldr.initialize(getMetaModel(), propDef);
				vRet.appendReport(vldr.validate(pObject, pValidationContext));
			}
		}

        return vRet;
	}

}
