/*
 * Enforces unique names across the attributes and references of an entity hierarchy, by supplying
 * the hooks of AbstractUnicityValidator. getInvolvedObjects gathers the PK, atomic, complex and
 * foreign attributes, plus the references whose target is the entity, for every ancestor and
 * descendant of the subject's entity. getValueForInvolvedObject supplies the name compared for
 * each object through getName. A duplicate becomes a duplicateName message.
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

/** Controle l'unicité des champs d'une entité (nom des attributs) */
public class EntityAttributeNSValidator extends AbstractUnicityValidator {

	@Override
	protected Object getValueForInvolvedObject(final IDomainSubject pInvolvedObject) {
		return getName(pInvolvedObject);
	}

    /**
     * For a Reference the compared name is its from-role name, so a reference's role competes with
     * the attribute names of the entity it points to. Any type outside these five throws
     * RuntimeException.
     */
    public static String getName(final IDomainSubject pInvolvedObject) {
        if (pInvolvedObject instanceof AtomicAttribute) {
            return ((AtomicAttribute)pInvolvedObject).getName();
        } else if (pInvolvedObject instanceof PKAttribute) {
            return ((PKAttribute)pInvolvedObject).getName();
        } else if (pInvolvedObject instanceof ComplexAttribute) {
            return ((ComplexAttribute)pInvolvedObject).getName();
        } else if (pInvolvedObject instanceof ForeignAttribute) {
            return ((ForeignAttribute)pInvolvedObject).getName();
        } else if(pInvolvedObject instanceof Reference) {
        	return ((Reference)pInvolvedObject).getFromRoleName();
        } else {
            throw new RuntimeException("Unsupported subject type "+pInvolvedObject.getClass());
        }
    }

	@Override
	protected Collection<? extends IDomainSubject> getInvolvedObjects(final IDomainSubject pSubject, final PropDef pPropDef) {
		// A Reference is placed under its target entity, which matches how addObjForEntity
		// collects references through getUsedInReferencesTos.
		Entity entity = null;
		if (pSubject instanceof AtomicAttribute) {
			entity = ((AtomicAttribute)pSubject).getEntity();
		} else if (pSubject instanceof ComplexAttribute) {
			entity = ((ComplexAttribute)pSubject).getEntity();
		} else if (pSubject instanceof ForeignAttribute) {
			entity = ((ForeignAttribute)pSubject).getEntity();
		} else if (pSubject instanceof PKAttribute) {
			entity = ((PKAttribute)pSubject).getEntity();
		} else if(pSubject instanceof Reference) {
			entity = ((Reference)pSubject).getToEntity();
		} else {
			throw new RuntimeException("Unsupported subject type "+pSubject.getClass());
		}

		final Set<IDomainSubject> involvedAttributesAndRef = new HashSet<>();

		// A subject not attached to an entity has nothing to compare against, so an empty set is
		// returned.
		if (entity==null) {
			return involvedAttributesAndRef;
		}

		// Attributes of all ascendant entities
		if(!entity.isHierarchyCyclic()) {
    		// The parent chain is walked only when the hierarchy is not cyclic, because with a
    		// cycle this while loop would never reach a null parent.
    		Entity parentEntity = entity.getParentEntity();
    		while (parentEntity!=null) {
    			addObjForEntity(involvedAttributesAndRef, parentEntity);
    			parentEntity = parentEntity.getParentEntity();
    		}
		}

		// Attributes of all descendant entities
		for (final Entity e: entity.getAllDescendantEntities()) {
            // Descendants are added through the same helper as ancestors, so both sides contribute
            // the same kinds of objects.
            addObjForEntity(involvedAttributesAndRef, e);
        }

		return involvedAttributesAndRef;
	}

    private void addObjForEntity(final Set<IDomainSubject> involvedAttributesAndRef, final Entity e) {
        // The HashSet keeps an object reached through several entities only once.
        involvedAttributesAndRef.add(e.getPKAttribute());
        involvedAttributesAndRef.addAll(e.getAtomicAttributes());
        involvedAttributesAndRef.addAll(e.getComplexAttributes());
        involvedAttributesAndRef.addAll(e.getForeignAttributes());
        involvedAttributesAndRef.addAll(e.getUsedInReferencesTos());
    }

	@Override
	protected ValidationMessage<?> createDuplicateValueMessage(
			final IDomainSubject pSubject, final PropDef pPropDef,
			final IDomainSubject pOtherSubject, final Object pPropValue) {
		// The cast holds because the compared value always comes from getName, which returns a
		// String.
		return MDAValidationMessage.duplicateName(pSubject, pPropDef, (String) pPropValue);
	}
}
