package com.drarara.commons.validation;

/**
 * Validates one object and reports what is wrong with it.
 */
public interface IValidator {

    ValidationReport validate(Object pObject, IValidationContext pContext);
}
