/*
 * Validates the scale of a user-defined type against its built-in type and the model's target
 * database. A type without a built-in type gets no checks.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BuiltInType;
import com.drarara.platform.md.domain.model.DatabaseType;
import com.drarara.platform.md.domain.model.UserDefinedType;

public class UDTScaleValidator extends AbstractPropDefValidator {

  @Override
  public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
    UserDefinedType obj = (UserDefinedType) pObject;
    ValidationReport rep = new ValidationReport();
    BuiltInType type = obj.getBuiltInType();
    if (type != null) {
      // A scale-modifiable type needs a scale. A null scale is reported here and also skips the
      // maximum check below, so at most one message results.
      if (type.isScaleModifiable() && obj.getScale() == null) {
        rep.addMessage(MDAValidationMessage.nullPropValDenied(obj, getPropDef()));
      }
      DatabaseType dbType = obj.getModel().getTargetDatabaseType();
      // The limit comes from AttributeScaleValidator for the target database and the built-in
      // type's precision. With a limit of 10, a scale of 12 is reported with 10, while 10 passes.
      int maxScale = AttributeScaleValidator.getMaxScale(dbType, type.getPrecision());
      if (type.isScaleModifiable() && obj.getScale() != null && obj.getScale() > maxScale) {
        rep.addMessage(MDAValidationMessage.maxValueExceeded(obj, getPropDef(), maxScale));
      }
    }
    return rep;
  }
}
