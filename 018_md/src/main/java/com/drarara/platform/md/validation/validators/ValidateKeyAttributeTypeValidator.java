/*
 * Reports a key attribute whose underlying attribute is complex, with one message in that case and
 * an empty report otherwise.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.KeyAttribute;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Validates that the key attribute can be defined on the current entity.
 */
public class ValidateKeyAttributeTypeValidator extends AbstractRefDefValidator {

  @Override
  public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
    KeyAttribute obj = (KeyAttribute) pObject;
    ValidationReport rep = new ValidationReport();
    // instanceof is false for null, so a key attribute with no underlying attribute gets an empty
    // report.
    if (obj.getAbstractAttribute() instanceof ComplexAttribute) {
      rep.addMessage(ModelValidationMessage.keyAttributeCannotBeComplex(obj));
    } else if (obj.getAbstractAttribute() instanceof DefinitionAttribute) {
      // definition attributes are currently not checked further
    }
    return rep;
  }

}
