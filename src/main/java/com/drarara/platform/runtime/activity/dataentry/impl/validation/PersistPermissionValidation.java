package com.drarara.platform.runtime.activity.dataentry.impl.validation;

import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;

/**
 *
 * Missing persistent edition right. This persist edition right can be an insert sequence or an
 * update sequence, depending on the type of the row operation.
 */
public class PersistPermissionValidation extends AbstractDataValidation implements PreventPersistDataValidation
{

	/**
	 * Type and name carry the same value for both the insert and the update case. Nothing here
	 * records which one was missing.
	 */
	private static final String CONSTRAINT_TYPE = "PersistPermission";

	private static final String CONSTRAINT_NAME = "PersistPermission";

	public static final String PROBLEM_ATTRIBUTE_EXCEPTION = "DataAccessPermissionDeniedException";

	/**
	 * Protected, so instances come only from this package or from subclasses.
	 */
	protected PersistPermissionValidation(IEntity entity)
	{
		super(entity);
	}

	@Override
	public String getConstraintType()
	{
		return CONSTRAINT_TYPE;
	}

	public String getConstraintName()
	{
		return CONSTRAINT_NAME;
	}
}
