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

/**
 * Position unicity check for entity attributes: the involved objects are the attributes declared
 * by the same entity, and the value compared for each is its position in its parent.
 */
public class EntityAttributePositionValidator extends AbstractUnicityValidator {

	@Override
	protected Object getValueForInvolvedObject(final IDomainSubject pInvolvedObject) {
		// For an Attribute, the value to check is its position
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
		// Any other subject type fails at once instead of yielding a value; these four branches
		// must match the types accepted in getInvolvedObjects.
		throw new RuntimeException("Unsupported subject type "+pInvolvedObject.getClass());
	}

	@Override
	protected Collection<? extends IDomainSubject> getInvolvedObjects(final IDomainSubject pSubject, final PropDef pPropDef) {

		Entity entity = null;
		if (pSubject instanceof AtomicAttribute) {
			// The position of an AtomicAttribute is checked among the attributes declared in its Entity
			entity = ((AtomicAttribute) pSubject).getEntity();
		} else 	if (pSubject instanceof PKAttribute) {
			// The position of a PKAttribute is checked among the attributes declared in its Entity
			entity = ((PKAttribute) pSubject).getEntity();
		} else 	if (pSubject instanceof ComplexAttribute) {
			// The position of a ComplexAttribute is checked among the attributes declared in its Entity
			entity = ((ComplexAttribute) pSubject).getEntity();
		} else if (pSubject instanceof ForeignAttribute) {
			// The position of a ForeignAttribute is checked among the attributes declared in its Entity
			entity = ((ForeignAttribute) pSubject).getEntity();
			// A ForeignAttribute not linked to an entity has nothing to be compared with, so no
			// involved objects are returned.
			if( entity == null ) {
				// We ignore objects not linked to an entity
				return Collections.emptyList();
			}
		} else {
			throw new RuntimeException("Unsupported subject type "+pSubject.getClass());
		}

		// Positions only need to be distinct among the attributes this entity declares.
		return entity.getDeclaredAttributes();
	}

}
