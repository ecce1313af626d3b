package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;

/**
 * Validator for edit configuration attribute references: always returns an empty report.
 *
 */
public class EditConfigAttrRefValidator extends AbstractRefDefValidator {

    /**
     * Returns a new empty report on every call, so any reference value passes and callers can add
     * to it freely.
     */
    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        return new ValidationReport();

    }
}
