/*
 * Represents a missing mandatory source ID on an entity, and as a PreventPersistDataValidation it
 * blocks persisting the workset. It keeps the view attribute that carries the source ID for
 * callers to read. It reports MANDATORY_SOURCEID as both its constraint name and its type.
 */
package com.drarara.platform.runtime.activity.dataentry.impl.validation;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;

public class RequiredSourceIDValidation extends AbstractDataValidation implements PreventPersistDataValidation
{

	public static final String CONSTRAINT_TYPE = "MANDATORY_SOURCEID";

	private final IViewAttribute<? extends IAttribute> mSourceIDAttr;

	public RequiredSourceIDValidation(IEntity entity, IViewAttribute<? extends IAttribute> sourceIDAttr)
	{
		super(entity);
		mSourceIDAttr = sourceIDAttr;
	}

	public IViewAttribute<? extends IAttribute> getSourceIDAttr()
	{
		return mSourceIDAttr;
	}

	/**
	 * The name equals the type, so every instance reports the same constraint name whichever
	 * source ID attribute it holds.
	 */
	public String getConstraintName()
	{
		return CONSTRAINT_TYPE;
	}

	@Override
	public String getConstraintType()
	{
		return CONSTRAINT_TYPE;
	}

}
