package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Only root entities (their own ancestor) are checked. The value must differ from the physical
 * table name of every other entity that has no parent.
 */
public class EntityPhysicalNameUnicityValidator extends AbstractPropDefValidator {
  @Override
  public ValidationReport validate(final Object pObject,
      final IValidationContext pValidationContext) {
    final Entity currentEntity = (Entity) pObject;
    final String physicalNameValue = (String) getPropValue(currentEntity);
    if (physicalNameValue == null) {
      // Valeur nulle, ignoree
      return ValidationReport.EMPTY_REPORT;
    }
    if (currentEntity.isHierarchyCyclic()) {
      // Le rapport de cyclicite est gere ailleurs, on s'arrete ici pour eviter de boucler a l'infini
      return ValidationReport.EMPTY_REPORT;
    }
    if (!currentEntity.getAncestorEntity().equals(currentEntity)) {
      // Un heritier, ne pas valider son physical name
      return ValidationReport.EMPTY_REPORT;
    }
    final ValidationReport rep = new ValidationReport();

    for (final Entity otherEntity : currentEntity.getModel().getEntities()) {
      if (otherEntity.equals(currentEntity)) {
        // We do not want to compare the entity with itself
        continue;
      }
      // Entities with a parent are skipped as targets too, matching the rule that heirs are not
      // validated.
      if(otherEntity.getParentEntity() == null && physicalNameValue.equals(otherEntity.getPhysicalTableName())) {
        rep.addMessage(ModelValidationMessage.duplicateTablePhysicalName(currentEntity, getPropDef(), physicalNameValue));
        // Stops at the first clash, so an entity gets at most one message even when several names
        // match.
        return rep;
      }
    }
    return ValidationReport.EMPTY_REPORT;
  }
}
