/*
 * Reports an attribute group whose name repeats the name of an attribute group on an ancestor or
 * descendant entity of its owning entity. The base unicity validator does the comparing, while
 * this subclass supplies the compared value (the group name), the candidate groups and the
 * duplicate-name message.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.mda.validation.validators.AbstractUnicityValidator;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.platform.md.domain.model.AttributeGroup;
import com.drarara.platform.md.domain.model.Entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Check for name unicity regarding the hierarchy of the model.
 */
public class AttributeGroupNSValidator extends AbstractUnicityValidator {

  public AttributeGroupNSValidator() {
    super();
  }

  @Override
  protected Object getValueForInvolvedObject(IDomainSubject pInvolvedObject) {
    return ((AttributeGroup) pInvolvedObject).getName();
  }

  @Override
  protected Collection<? extends IDomainSubject> getInvolvedObjects(
    IDomainSubject pSubject, PropDef pPropDef) {

    Entity entity = ((AttributeGroup) pSubject).getEntity();
    Set<IDomainSubject> involvedAttributesAndRef = new HashSet<IDomainSubject>();

    // A group without an owning entity has no hierarchy, so it gets an empty candidate set and
    // nothing can clash.
    if (entity == null) {
      return involvedAttributesAndRef;
    }

    // The parent walk ends only on a null parent, so it runs only when the hierarchy is not
    // cyclic; a cycle would never reach null.
    if (!entity.isHierarchyCyclic()) {
      for (Entity e = entity.getParentEntity(); e != null; e = e.getParentEntity()) {
        addObjForEntity(involvedAttributesAndRef, e);
      }
    }

    // Descendants are added whether or not the hierarchy is cyclic.
    for (Entity e : entity.getAllDescendantEntities()) {
      addObjForEntity(involvedAttributesAndRef, e);
    }

    return involvedAttributesAndRef;
  }

  private void addObjForEntity(Set<IDomainSubject> involvedAttributesAndRef, Entity e) {
    involvedAttributesAndRef.addAll(e.getAttributeGroups());
  }

  @Override
  protected ValidationMessage<?> createDuplicateValueMessage(IDomainSubject pSubject,
    PropDef pPropDef, IDomainSubject pOtherSubject, Object pPropValue) {
    // The value is cast to String because getValueForInvolvedObject compares group names.
    return MDAValidationMessage.duplicateName(pSubject, pPropDef, (String) pPropValue);
  }
}
