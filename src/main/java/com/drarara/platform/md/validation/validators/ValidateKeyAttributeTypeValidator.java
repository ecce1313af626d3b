/*
 * Rejects a key attribute that points to a complex attribute by adding one message. Definition
 * attributes and any other attribute kinds produce an empty report. The subject must be a
 * KeyAttribute, or the cast throws ClassCastException.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.KeyAttribute;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class ValidateKeyAttributeTypeValidator extends AbstractRefDefValidator {

  /**
   * @see com.drarara.commons.validation.IValidator#validate(java.lang.Object, com.drarara.commons.validation.IValidationContext)
   */
  @Override
  public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
    KeyAttribute obj = (KeyAttribute) pObject;
    ValidationReport rep = new ValidationReport();

    // A null abstract attribute fails both instanceof tests, so it also yields an empty report.
    if (obj.getAbstractAttribute() instanceof ComplexAttribute) {
      rep.addMessage(ModelValidationMessage.keyAttributeCannotBeComplex());
    } 
    else if (obj.getAbstractAttribute() instanceof DefinitionAttribute) {
      
    }

    return rep;
  }

}
