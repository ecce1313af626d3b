package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.DisplayProperty;

import java.text.DecimalFormat;

/**
 * {@link ValidationVisitor} to check that value of {@link DisplayProperty} corresponds to a valid pattern
 * 
 */
public class DisplayPropertyValidator extends AbstractPropDefValidator {

    /**
     * Only a property named exactly NumberFormat with a non-null value is checked; every other
     * property gets an empty report.
     */
    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
    	final ValidationReport report = new ValidationReport();
    	final IDomainSubject validatedSubject = (IDomainSubject) pObject;

		final DisplayProperty displayProp = (DisplayProperty)pObject;
		//If property is Number Format, check that value corresponds to a valid pattern
		if (displayProp.getName().equals("NumberFormat") && displayProp.getValue()!=null) {
			try {
			//DecimalFormat can raise IllegalArgumentException "the given pattern is invalid", to be translated to a validation message
				final DecimalFormat decimalFormat = new DecimalFormat();
				decimalFormat.applyPattern(displayProp.getValue());
			} catch (IllegalArgumentException e) {
				// The exception is absorbed, so an invalid pattern produces exactly one message
				// and validation continues.
				report.addMessage(MDAValidationMessage.numberFormatPatternInvalid(validatedSubject, displayProp.getValue()));
			}
		}
		return report;
        
    }

}
