/*
 * Checks the validation scope property of a unique key, atomic attribute, complex attribute, row
 * check constraint or reference against the entity it belongs to. A null scope gives a single
 * null-denied message and the other checks are skipped. Otherwise two rules apply. A unique key on
 * a non-basic entity may not run on source data, and a basic entity may not run on consolidated
 * data. The rules need opposite entity kinds, so at most one of the two messages is added.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.platform.md.domain.model.ValidationScopeType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Validator for basic entity validation consistency.
 */
public class ValidationScopeValidator extends AbstractPropDefValidator {

  @Override
  public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
    IDomainSubject subject = (IDomainSubject) pObject;
    // Reads the property this validator's property definition is attached to.
    ValidationScopeType type = (ValidationScopeType) this.getPropValue(subject);
    if (MandatoryPropValidator.isPropValueNull(type)) {
      return new ValidationReport(MDAValidationMessage.nullPropValDenied(subject, getPropDef()));
    }
    
    ValidationReport rep = new ValidationReport();
    // Comes after the null check. It throws IllegalArgumentException for subject types outside the
    // five handled ones.
    Entity entity = validatedEntity(subject);
    
    // unique keys
    if (subject instanceof UniqueKey
        && runsOnSourceData(type)
        && !entity.isBasic()) {
      
      // Example: a unique key on a non-basic entity with scope PRE_POST gets this message. The
      // basic-entity rule below cannot also fire for it.
      rep.addMessage(
          ModelValidationMessage
              .uniqueKeysNeverCheckedPreConsolidation((UniqueKey) subject, getPropDef(), type));
      
    }
    
    // Basic entities have no post-consolidation validation
    if (runsOnConsolidatedData(type)
        && entity.isBasic()) {

      // Example: an atomic attribute of a basic entity with scope POST_CONSO or PRE_POST gets this
      // message, while PRE_CONSO passes.
      rep.addMessage(
          ModelValidationMessage
              .basicEntityCannotHavePostConsolidationValidation(subject, getPropDef(), type));

    }

    return rep;
  }

  /**
   * True for PRE_CONSO and PRE_POST; every other scope value, including POST_CONSO, gives false.
   */
  private boolean runsOnSourceData(ValidationScopeType type) {
    if (type == ValidationScopeType.PRE_CONSO || type == ValidationScopeType.PRE_POST) {
      return true;
    }
    return false;
  }
  
  /**
   * True for POST_CONSO and PRE_POST; PRE_CONSO and any other value give false.
   */
  private boolean runsOnConsolidatedData(ValidationScopeType type) {
    if (type == ValidationScopeType.POST_CONSO || type == ValidationScopeType.PRE_POST) {
      return true;
    }
    return false;
  }
  
  private Entity validatedEntity(IDomainSubject subject) {
    if (subject instanceof UniqueKey) {
      return ((UniqueKey) subject).getEntity();
    } else if (subject instanceof AtomicAttribute) {
      return ((AtomicAttribute) subject).getEntity();
    } else if (subject instanceof ComplexAttribute) {
      return ((ComplexAttribute) subject).getEntity();
    } else if (subject instanceof AbstractRowCheckConstraint) {
      return ((AbstractRowCheckConstraint) subject).getEntity();
    } else if (subject instanceof Reference) {
      // For a reference, the owning entity is the one the reference starts from.
      return ((Reference) subject).getFromEntity();
    } else {
      throw new IllegalArgumentException("Unsupported object type " + subject.getClass());
    }
  }
  

}
