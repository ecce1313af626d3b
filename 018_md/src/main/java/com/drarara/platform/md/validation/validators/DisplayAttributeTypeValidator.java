/*
 * Compares the display attribute's stored type with the type derived from its SemQL expression,
 * and reports a form or table 'type not in sync' message when they differ. The expected type comes
 * from getExpectedDisplayAttributeType in the parent validator. An unset expression skips the
 * check and returns an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.platform.md.domain.model.DisplayAttributeType;
import com.drarara.platform.md.domain.model.FormAttribute;

/**
 * {@link ValidationVisitor} to check that the Display Attribute Type is in sync with the Display Attribute semQL Expression
 * 
 */
public class DisplayAttributeTypeValidator extends AbstractDisplayAttributeValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
    	final ValidationReport report = new ValidationReport();
    	final IDomainSubject validatedSubject = (IDomainSubject) pObject;
		final AbstractDisplayAttribute displayAttr = (AbstractDisplayAttribute) pObject;
		final String expr = displayAttr.getSemQLExpression();
		final PropDef exprPropDef = getMetaModel().getPropDef(AbstractDisplayAttribute.class, "SemQLExpression");

		// Do not check when SemQLExpression is not set
		if (!MandatoryPropValidator.isPropValueNull(expr)) {
			final DisplayAttributeType expectedType = getExpectedDisplayAttributeType(pValidationContext, validatedSubject, expr, exprPropDef);
			// A null stored type is shown as UNDEFINED in the message. For example, stored null
			// against expected REFERENCE reports UNDEFINED and REFERENCE.
			if (expectedType != displayAttr.getAttributeType()) {
				String currentType = "UNDEFINED";
				if (displayAttr.getAttributeType() != null) {
					currentType = displayAttr.getAttributeType().toString();
				}
				// FormAttribute objects get the form message; every other display attribute gets
				// the table message.
				if(pObject instanceof FormAttribute){
					report.addMessage(MDAValidationMessage.formAttributeTypeNotInSync(validatedSubject, currentType, expectedType.toString()));
				} else {
					report.addMessage(MDAValidationMessage.tableAttributeTypeNotInSync(validatedSubject, currentType, expectedType.toString()));
				}
			}
		}
		return report;
	}
}
