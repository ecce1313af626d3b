/*
 * Applies the inherited mandatory-children check to a DE task's BO views only when the task
 * overrides them.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.validators.MandatoryChildrenRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class MandatoryBOVIewsValidator extends MandatoryChildrenRefValidator {

    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
        // When the task overrides its BO views, the inherited rule decides. Otherwise no BO views
        // are required.
        if (((DETask) pObject).isOverrideBOViews()) {
            return super.validate(pObject, pValidationContext);
        } else {
            final ValidationReport rep = new ValidationReport();
            // A task that does not override its BO views but still holds some gets a warning
            // instead of the mandatory check.
            if (!((DETask) pObject).getBOViews().isEmpty()) {
                rep.addMessage(ModelValidationMessage.warningDETaskOverrideBOViews((IDomainSubject) pObject));
            }
            return rep;
        }
    }
}
