/*
 * Checks an entity's primary key: a base entity without a parent must declare a PK attribute, and
 * a sub entity must not declare one.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class EntityPKAttributeValidator extends AbstractRefDefValidator {
  @Override
  public ValidationReport validate(final Object pObject,
      final IValidationContext pValidationContext) {
    final Entity entity = (Entity) pObject;
    final ValidationReport rep = new ValidationReport();
    if (entity.getParentEntity() == null) {
      // Base entity, must have one PK
      if (entity.getDeclaredPKAttribute() == null) {
        rep.addMessage(ModelValidationMessage.entityBaseEntityMustHavePK(entity));
      }
    } else {
      // Sub entity, can't have PK
      if (entity.getDeclaredPKAttribute() != null) {
        rep.addMessage(ModelValidationMessage.entitySubEntityCannotHavePK(entity));
      }
    }
    // This count is tested apart from the declared-PK checks, so messages add up. For example, a
    // base entity with no declared PK and an empty getAllPKAttributes gets both the base-entity
    // message and the one-and-only-one message.
    if (entity.getAllPKAttributes().size() != 1) {
      rep.addMessage(ModelValidationMessage.entityMustHaveOneAndOnlyOnePKAttribute(entity));
    }
    return rep;
  }
}
