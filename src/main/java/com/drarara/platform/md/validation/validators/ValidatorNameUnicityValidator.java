/*
 * Supplies the base unicity check with the row check constraints that must have distinct names,
 * compared by each constraint's name. They are gathered from every descendant entity of the
 * subject's ancestor entity.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.validators.AbstractUnicityValidator;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.Entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ValidatorNameUnicityValidator extends AbstractUnicityValidator {

  @Override
  protected Object getValueForInvolvedObject(IDomainSubject pInvolvedObject) {
    AbstractRowCheckConstraint rowCheckConstraint = (AbstractRowCheckConstraint) pInvolvedObject;
    return rowCheckConstraint.getName();
  }

  @Override
  protected Collection<? extends IDomainSubject> getInvolvedObjects(IDomainSubject subject,
      PropDef propDef) {
    Entity entity = ((AbstractRowCheckConstraint) subject).getEntity();
    // A set drops duplicates, so a constraint collected from more than one entity is compared only
    // once.
    Set<AbstractRowCheckConstraint> involvedValidators = new HashSet<>();
    Entity ancestorEntity = entity.getAncestorEntity();
    // Constraints are taken from all descendants of the ancestor entity, not only from the
    // subject's own entity.
    for (Entity e : ancestorEntity.getAllDescendantEntities()) {
      involvedValidators.addAll(e.getAbstractRowCheckConstraints());
    }

    return involvedValidators;
  }

}
