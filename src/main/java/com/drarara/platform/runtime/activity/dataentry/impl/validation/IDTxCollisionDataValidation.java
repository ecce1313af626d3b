package com.drarara.platform.runtime.activity.dataentry.impl.validation;

import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;

/**
 * Data validation for attributes colliding with built-in transaction columns.
 */
public class IDTxCollisionDataValidation extends AbstractDataValidation implements IDCollisionDataValidation
{

	/**
	 * Same shape as the hub collision validation. Both are ID collisions and so block persisting
	 * the workset.
	 */
	public static final String CONSTRAINT_TYPE = "ID_TX_COLLISION";

	/**
	 * @param pEntity
	 */
	public IDTxCollisionDataValidation(IEntity pEntity)
	{
		super(pEntity);
	}

	@Override
	public String getConstraintType()
	{
		return CONSTRAINT_TYPE;
	}

	/**
	 * The constraint name is the constraint type.
	 */
	public String getConstraintName()
	{
		return CONSTRAINT_TYPE;
	}

}
