/*
 * Requires a unit on an entity retention policy of type PERIOD and adds a null-value-denied
 * message for this validator's property when the unit is missing.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.EntityRetention;
import com.drarara.platform.md.domain.model.RetentionType;

public class EntityRetentionUnitValidator extends AbstractPropDefValidator {

  @Override
  public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
    final EntityRetention policy = (EntityRetention) pObject;
    final ValidationReport rep = new ValidationReport();
    // equals is called on the constant, so a policy whose type is null is skipped rather than
    // throwing, and it returns an empty report.
    if (RetentionType.PERIOD.equals(policy.getType())) {
      if (policy.getUnit() == null) {
        rep.addMessage(MDAValidationMessage.nullPropValDenied(policy, getPropDef()));
      }
    }
    return rep;
  }
}
