/*
 * Signals that an entity has no data-validation constraint with the given name. It keeps the
 * constraint type next to the parent and identifier that the base exception stores.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.runtime.model.logical.exception.AbstractNoSuchElementException;

public class NoSuchConstraintException extends AbstractNoSuchElementException {

	private ValidationId.ConstraintType mChildConstraintType;

	public NoSuchConstraintException(IEntity entity, Class<? extends IDataValidation> childClass, String constraintName, ValidationId.ConstraintType constraintType) {
		super(entity, childClass, constraintName);
		this.mChildConstraintType = constraintType;
	}

	public String getConstraintName() {
		return getChildIdentifier();
	}
	
	public IEntity getEntity() {
		// The only constructor passes an IEntity as the parent, so this cast of the base class's
		// untyped parent holds.
		return (IEntity) getParent();
	}
	
	public String getConstraintType() {
		// Gives the enum constant's name, for example for display. Throws NullPointerException if
		// the exception was built with a null type.
		return mChildConstraintType.name();
	}

}
