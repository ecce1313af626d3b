/*
 * Checks a user-defined type's scale against its built-in type. When the built-in type allows a
 * scale, a missing scale gives a null-value message and a scale above the built-in type's maximum
 * gives a max-exceeded message. A type with no built-in type, or whose built-in type does not
 * allow a scale, gets an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BuiltInType;
import com.drarara.platform.md.domain.model.UserDefinedType;

public class UDTScaleValidator extends AbstractPropDefValidator {

  public UDTScaleValidator() {
  }

  @Override
  public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
    UserDefinedType obj = (UserDefinedType) pObject;
    ValidationReport rep = new ValidationReport();
    BuiltInType type = obj.getBuiltInType();
    if (type != null) {
      // scale must be provided if needed by built in type.
      if (type.isScaleModifiable() && obj.getScale() == null) {
        rep.addMessage(MDAValidationMessage.nullPropValDenied(obj, getPropDef()));
      }
      // scale must not exceed the built in type's max scale
      if (type.isScaleModifiable() && obj.getScale() != null) {
        // The scales are compared as ints: with a maximum of 10, a scale of 10 passes and 11 is
        // reported.
        if (obj.getScale().intValue() > type.getMaxScale().intValue()) {
          rep.addMessage(MDAValidationMessage.maxValueExceeded(obj, getPropDef(), type.getMaxScale()));
        }
      }

    }

    return rep;
  }
}
