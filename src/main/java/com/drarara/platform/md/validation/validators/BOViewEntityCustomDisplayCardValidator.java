/*
 * Requires a primary text expression on a BOView entity's display card whenever a display card is
 * set; an entity with no display card, or any object that is not a BOViewEntity, yields an empty
 * report.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Strings;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Validation on BOView Entity display card. A 'custom' display card requires to define a 'primary text' semQL expression.
 */
public class BOViewEntityCustomDisplayCardValidator extends AbstractRefDefValidator {
	
	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		final ValidationReport report = new ValidationReport();
		  if (object instanceof BOViewEntity) {
			  BOViewEntity bove = (BOViewEntity) object;
			  // Null and empty expressions fail, while text of only spaces passes, because
			  // Strings.isNullOrEmpty does not trim.
			  if(bove.getDisplayCard() != null && Strings.isNullOrEmpty(bove.getDisplayCard().getPrimaryTextExpression()) ){
				  report.addMessage(ModelValidationMessage.boViewEntityCustomDisplayCardHasNoPrimaryText(bove));
			  }
		  }
		return report;
	}
	

}
