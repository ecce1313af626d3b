package com.drarara.platform.runtime.activity.dataentry.impl.validation;

import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;

/**
 * Data validation for attributes colliding with built-in hub columns.
 */
public class IDHubCollisionDataValidation extends AbstractDataValidation implements IDCollisionDataValidation
{

	/**
	 * This type string is the only thing that tells this validation apart from the transaction
	 * collision one, because the name equals the type.
	 */
	public static final String CONSTRAINT_TYPE = "ID_HUB_COLLISION";

	/**
	 * @param pEntity
	 */
	public IDHubCollisionDataValidation(IEntity pEntity)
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
