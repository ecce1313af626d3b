/*
 * Derives the display type that the SemQL expression implies and compares it with the type stored
 * on the display attribute. The derivation uses a configurer built around the attribute and a
 * parser taken from the parent validator for this subject and property. On a mismatch, a form or
 * table message reports the current and expected types. An empty expression, or one for which no
 * type can be derived, adds no message.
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
import com.drarara.platform.md.util.view.DisplayAttributeConfigurer;

/**
 * Validates that the {@linkplain AbstractDisplayAttribute#getAttributeType() type} of an {@linkplain AbstractDisplayAttribute}
 * is consistent with the type of attribute derived from the SemQL expression.
 *
 */
public class DisplayAttributeTypeValidator extends AbstractDisplayAttributeValidator {

    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
        final ValidationReport report = new ValidationReport();

        final IDomainSubject validatedSubject = (IDomainSubject) pObject;
        final AbstractDisplayAttribute displayAttr = (AbstractDisplayAttribute) pObject;
        final String expr = displayAttr.getSemQLExpression();
        final PropDef exprPropDef = getMetaModel().getPropDef(AbstractDisplayAttribute.class, "SemQLExpression");
        // Whether the expression counts as absent is decided by the mandatory-property validator's
        // own null test.
        if (!MandatoryPropValidator.isPropValueNull(expr)) {

            final DisplayAttributeType expectedType = new DisplayAttributeConfigurer(displayAttr, getSemQLParser(pValidationContext, validatedSubject, exprPropDef))
                    .getExpectedDisplayAttributeType(expr);

            // A null expected type means the expression gives no verdict, so nothing is reported.
            // A stored type that is unset while a type can be derived is reported as a mismatch.
            if (expectedType != null && expectedType != displayAttr.getAttributeType()) {
                // Shown in the message in place of the current type when the attribute has no type
                // set.
                String currentType = "UNDEFINED";
                if (displayAttr.getAttributeType() != null) {
                    currentType = displayAttr.getAttributeType().toString();
                }
                if (pObject instanceof FormAttribute) {
                    report.addMessage(
                            MDAValidationMessage.formAttributeTypeNotInSync(validatedSubject, currentType, String.valueOf(expectedType)));
                } else {
                    report.addMessage(
                            MDAValidationMessage.tableAttributeTypeNotInSync(validatedSubject, currentType, expectedType.toString()));

                }
            }
        }
        return report;
    }

}
