/*
 * Reports a model that declares no entities.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class ModelDefinesEntityValidator extends AbstractPropDefValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {

        final Model model = (Model) pObject;

        // A fresh report is built only for the failing case. A model with at least one entity gets
        // the shared ValidationReport.EMPTY_REPORT instead of a new report.
        if (model.getEntities().isEmpty()) {
            final ValidationReport report = new ValidationReport();

            report.addMessage(ModelValidationMessage.modelMustDeclareEntity(model));

            return report;
        }

        return ValidationReport.EMPTY_REPORT;
    }

}
