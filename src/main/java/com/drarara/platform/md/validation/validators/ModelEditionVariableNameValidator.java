/*
 * Checks a model edition variable's name with StandardBindings.isValidModelVariableName and
 * returns a report holding one message when the name fails.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.backend.runtime.bindings.StandardBindings;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class ModelEditionVariableNameValidator extends AbstractPropDefValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        final IDomainSubject subject = (IDomainSubject) pObject;
        String name = (String) getPropValue(subject);

        // A null name is not reported here; the subject is cast to ModelEditionVariable only to
        // build the message.
        if (name != null && !StandardBindings.isValidModelVariableName(name)) {
            return new ValidationReport(ModelValidationMessage.modelVariableNameInvalid((ModelEditionVariable)subject));
        }

        // The shared EMPTY_REPORT constant is returned instead of a new report.
        return ValidationReport.EMPTY_REPORT;
    }
}
