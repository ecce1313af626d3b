/*
 * Reports a cyclic inheritance hierarchy on an entity, relying entirely on
 * Entity.isHierarchyCyclic; an acyclic entity gets an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class EntityParentEntityCircularRefValidator extends AbstractRefDefValidator {
  @Override
  public ValidationReport validate(final Object pObject,
      final IValidationContext pValidationContext) {
    final Entity entity = (Entity) pObject;
    final ValidationReport rep = new ValidationReport();
    // EntityPhysicalNameUnicityValidator returns early for cyclic entities to avoid endless loops,
    // so this message is where the cycle gets reported.
    if (entity.isHierarchyCyclic()) {
      rep.addMessage(ModelValidationMessage.entityCyclicInheritanceHierarchy(entity));
    }
    return rep;
  }
}
