/*
 * Applies the default-collection rules to an entity's forms: warnings for more than one default
 * form and for none. These warnings are appended to the report produced by the inherited
 * recommended-not-null children check.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.validators.RecommendedNotNullChildrenRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class DefaultFormValidator extends RecommendedNotNullChildrenRefValidator {

    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
        // The inherited check runs first, so its messages come before the default-form warnings in
        // the report.
        final ValidationReport report = super.validate(pObject, pValidationContext);

        // Becomes true at the first default form; each further default adds one warning, so two
        // defaults produce exactly one warning.
        boolean oneDefault = false;

        for (final Form view : ((Entity) pObject).getForms()) {
            if (view.isDefault()) {
                if (oneDefault) {
                    report.addMessage(ModelValidationMessage.warningMultipleDefaultForm((IDomainSubject) pObject));
                }

                oneDefault = true;
            }
        }

        // This also fires when the entity has no forms at all.
        if (!oneDefault) {
            report.addMessage(ModelValidationMessage.warningNonDefaultForm((IDomainSubject) pObject));
        }

        return report;
    }

}
