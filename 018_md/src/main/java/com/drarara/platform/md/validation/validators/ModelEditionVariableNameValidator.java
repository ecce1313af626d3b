/*
 * Rejects a model edition variable whose name, read through the validated property definition,
 * fails the variable-name rule in StandardDataBindings.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.data.core.datamgr.impl.StandardDataBindings;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class ModelEditionVariableNameValidator extends AbstractPropDefValidator {

    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
        final IDomainSubject subject = (IDomainSubject) pObject;
        final String name = (String) getPropValue(subject);

        // A null name passes and returns the shared empty report. Only a non-null invalid name
        // produces a new report, and only that branch casts the subject to ModelEditionVariable.
        if (name != null && !StandardDataBindings.isValidModelVariableName(name)) {
            return new ValidationReport(ModelValidationMessage.modelVariableNameInvalid((ModelEditionVariable) subject));
        } else {
            return ValidationReport.EMPTY_REPORT;
        }
    }

}
