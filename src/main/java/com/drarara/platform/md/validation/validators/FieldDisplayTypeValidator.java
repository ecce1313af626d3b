/*
 * Checks that a display attribute's chosen field display type is one of those that
 * DisplayAttributeConfigurer derives from its SemQL expression, using a parser built for the
 * SemQLExpression property. One message is added when the type is not in the valid list.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.platform.md.domain.model.FieldDisplayType;
import com.drarara.platform.md.util.view.DisplayAttributeConfigurer;

import java.util.List;

/**
 * Validator for {@link AbstractDisplayAttribute} display type property which 
 * must point to a valid {@link FieldDisplayType} associated to the given SemQL expression
 */
public class FieldDisplayTypeValidator extends AbstractDisplayAttributeValidator {

	@Override
	public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();
		final IDomainSubject subject = (IDomainSubject) pObject;
		final AbstractDisplayAttribute displayAttr = (AbstractDisplayAttribute) pObject;
		final String expr = displayAttr.getSemQLExpression();
		// Nothing is checked when no display type is set, or when
		// MandatoryPropValidator.isPropValueNull treats the expression as null, so the report
		// stays empty.
		if (displayAttr.getFieldDisplayType() != null) {
			final PropDef exprPropDef = getMetaModel().getPropDef(AbstractDisplayAttribute.class, "SemQLExpression");
			if (!MandatoryPropValidator.isPropValueNull(expr)) {
				// The configurer receives the attribute itself and the parser and returns the
				// display types the expression allows; the contains test below relies on the
				// display types' equality.
				final List<FieldDisplayType> validDisplayTypes = new DisplayAttributeConfigurer(displayAttr, getSemQLParser(pValidationContext, subject, exprPropDef)).getValidFieldDisplayTypes();
				if (!validDisplayTypes.contains(displayAttr.getFieldDisplayType())) {
					report.addMessage(MDAValidationMessage.formAttributeFieldDisplayTypeNotCompatible(subject));
				}
			}
		}
		return report;
	}
}
