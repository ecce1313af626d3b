/*
 * Enforces unique names for entity attributes and references across an entity hierarchy, by
 * plugging into the base unicity validator. getInvolvedObjects gathers the attributes and incoming
 * references of the subject's entity, its ancestors and its descendants. getValueForInvolvedObject
 * supplies the value to compare through getName, which returns the attribute name or, for a
 * reference, its from-role name. Duplicates are reported as duplicate-name messages.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.mda.validation.validators.AbstractUnicityValidator;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.Reference;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Validator for Entity attribute name : for each type of attribute (and references),
 * checks that the name is unique for whole tree hierarchy
 * 
 *
 */
public class EntityAttributeNSValidator extends AbstractUnicityValidator {

	@Override
	protected Object getValueForInvolvedObject(IDomainSubject pInvolvedObject) {
        return getName(pInvolvedObject);
    }

	/**
     * Returns the name of the attribute, or the from role name of the reference.
     */
    public static String getName(IDomainSubject pInvolvedObject) {
        // Any subject type other than these five throws a RuntimeException, so the involved
        // objects must only be of these kinds.
        if (pInvolvedObject instanceof AtomicAttribute) {
            return ((AtomicAttribute)pInvolvedObject).getName();
		} else if (pInvolvedObject instanceof PKAttribute) {
		    return ((PKAttribute)pInvolvedObject).getName();
		} else if (pInvolvedObject instanceof ComplexAttribute) {
			return ((ComplexAttribute)pInvolvedObject).getName();
		} else if (pInvolvedObject instanceof ForeignAttribute) {
			return ((ForeignAttribute)pInvolvedObject).getName();
		} else if (pInvolvedObject instanceof Reference) {
		    // A reference is named by its from-role name, so a role name equal to an attribute
		    // name in the target hierarchy counts as a duplicate.
		    return ((Reference)pInvolvedObject).getFromRoleName();
		} else {
			throw new RuntimeException("Unsupported subject type "+pInvolvedObject.getClass());
		}
    }

	
	@Override
	protected Collection<? extends IDomainSubject> getInvolvedObjects(IDomainSubject pSubject, PropDef pPropDef) {
	  Entity entity = null;
	  
	  if (pSubject instanceof AtomicAttribute) {
			entity = ((AtomicAttribute)pSubject).getEntity();
		} else if (pSubject instanceof ComplexAttribute) {
			entity = ((ComplexAttribute)pSubject).getEntity();
		} else if (pSubject instanceof ForeignAttribute) {
			entity = ((ForeignAttribute)pSubject).getEntity();
		} else if (pSubject instanceof PKAttribute) {
			entity = ((PKAttribute)pSubject).getEntity();
		} else if (pSubject instanceof Reference) {
			// For a reference, the hierarchy checked is that of its target entity. This matches
			// addObjForEntity, which collects references through getUsedInReferencesTos.
			entity = ((Reference)pSubject).getToEntity();
		} else {
			throw new RuntimeException("Unsupported subject type "+pSubject.getClass());
		}
		
		// The HashSet keeps each attribute once, even when it is reached from several entities.
		final Set<IDomainSubject> involvedAttributesAndRef = new HashSet<IDomainSubject>();
		
		// An attribute or reference not attached to an entity has nothing to collide with, so an
		// empty set is returned.
		if(entity == null){
		  return involvedAttributesAndRef;
		}


		// Ancestors are walked only in a non-cyclic hierarchy, because on a cycle the parent loop
		// would never end.
		if(!entity.isHierarchyCyclic()){
			/* If the entity is not part of a cyclic hierarchy (which would have been a problem by itself), 
			 * then we check on all ancestors to verify that names are not in conflict
			 */
			Entity parentEntity = entity.getParentEntity();
			while(parentEntity != null){
				addObjForEntity(involvedAttributesAndRef, parentEntity);
				parentEntity = parentEntity.getParentEntity();
			}
		}
		
		// Descendants are collected even when the hierarchy is cyclic.
		for(Entity e : entity.getAllDescendantEntities()){
			addObjForEntity(involvedAttributesAndRef, e);
		}

		return involvedAttributesAndRef;
	}

	private void addObjForEntity(final Set<IDomainSubject> involvedAttributesAndRef,
			Entity e) {
		// Collects the PK, atomic, complex and foreign attributes plus the references pointing to
		// e, which are the types getName accepts.
		involvedAttributesAndRef.add(e.getPKAttribute());
		involvedAttributesAndRef.addAll(e.getAtomicAttributes());
		involvedAttributesAndRef.addAll(e.getComplexAttributes());
		involvedAttributesAndRef.addAll(e.getForeignAttributes());
		involvedAttributesAndRef.addAll(e.getUsedInReferencesTos());
	}

	protected ValidationMessage<?> createDuplicateValueMessage(IDomainSubject pSubject,
            PropDef pPropDef,
            IDomainSubject pOtherSubject,
            Object pPropValue) {
        // The other subject is not used; the message names only the validated subject, the
        // property and the conflicting name.
        return MDAValidationMessage.duplicateName(pSubject, pPropDef, (String) pPropValue);
    }


}
