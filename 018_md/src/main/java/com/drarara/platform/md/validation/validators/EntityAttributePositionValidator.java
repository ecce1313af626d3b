/*
 * Keeps attribute positions distinct within an entity by filling in the two hooks of
 * AbstractUnicityValidator. For a given attribute, it gathers the attributes declared by that
 * attribute's entity, and for each of them it reads the position in parent as the value to
 * compare. Both hooks accept atomic, PK, complex and foreign attributes and throw a
 * RuntimeException for any other subject type. The comparison and the reporting stay in the
 * superclass.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.validators.AbstractUnicityValidator;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.PKAttribute;

import java.util.Collection;
import java.util.Collections;

public class EntityAttributePositionValidator extends AbstractUnicityValidator {
  /**
   * Each supported type has its own getPosInParent, so the value is read through a separate cast
   * per type and returned as an Object for the superclass to compare.
   */
  @Override
  protected Object getValueForInvolvedObject(final IDomainSubject pInvolvedObject) {
    if (pInvolvedObject instanceof AtomicAttribute) {
      return ((AtomicAttribute) pInvolvedObject).getPosInParent();
    }
    if (pInvolvedObject instanceof PKAttribute) {
      return ((PKAttribute) pInvolvedObject).getPosInParent();
    }
    if (pInvolvedObject instanceof ComplexAttribute) {
      return ((ComplexAttribute) pInvolvedObject).getPosInParent();
    }
    if (pInvolvedObject instanceof ForeignAttribute) {
      return ((ForeignAttribute) pInvolvedObject).getPosInParent();
    }
    throw new RuntimeException("Unsupported subject type " + pInvolvedObject.getClass());
  }

  /**
   * A foreign attribute with no entity yields an empty list, so nothing is compared for it, while
   * the other three types expect a non-null entity. Only declared attributes are returned, so
   * positions are compared within that entity's declared attributes and not across inherited ones.
   */
  @Override
  protected Collection<? extends IDomainSubject> getInvolvedObjects(final IDomainSubject pSubject,
      final PropDef pPropDef) {
    final Entity entity;
    if (pSubject instanceof AtomicAttribute) {
      entity = ((AtomicAttribute) pSubject).getEntity();
    } else if (pSubject instanceof PKAttribute) {
      entity = ((PKAttribute) pSubject).getEntity();
    } else if (pSubject instanceof ComplexAttribute) {
      entity = ((ComplexAttribute) pSubject).getEntity();
    } else if (pSubject instanceof ForeignAttribute) {
      entity = ((ForeignAttribute) pSubject).getEntity();
      if (entity == null) {
        return Collections.emptyList();
      }
    } else {
      throw new RuntimeException("Unsupported subject type " + pSubject.getClass());
    }
    return entity.getDeclaredAttributes();
  }
}
