/*
 * Flags a unique key whose validation scope property is PRE_CONSO or PRE_POST, with a message that
 * unique keys are never checked before consolidation. Any other scope, or no scope, gets an empty
 * report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.platform.md.domain.model.ValidationScopeType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Validates the value of the validation scope of current uniquekey.
 *
 */
public class ValidationScopePREIgnoredValidator extends AbstractPropDefValidator {
  public ValidationScopePREIgnoredValidator() {
  }

  @Override
  public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
    UniqueKey uk = (UniqueKey) pObject;
    ValidationScopeType scope = (ValidationScopeType) getPropValue(uk);
    ValidationReport report = new ValidationReport();
    // Enum constants are compared by identity, so a scope of POST-only or null matches neither.
    if (scope != null && (scope == ValidationScopeType.PRE_CONSO || scope == ValidationScopeType.PRE_POST)) {
      report.addMessage(
          ModelValidationMessage.uniqueKeysNeverCheckedPreConsolidation(uk, getPropDef(), scope));
    }
    return report;
  }
}
