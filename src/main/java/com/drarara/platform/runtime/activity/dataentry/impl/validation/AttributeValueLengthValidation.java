/*
 * Describes a value-length validation tied to one view attribute. It is reported against the
 * entity of the view it was built from, takes that attribute's name as its constraint name, and
 * always has the fixed VALUE_LENGTH type.
 */
package com.drarara.platform.runtime.activity.dataentry.impl.validation;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;

/**
 * Length validation query
 */
public class AttributeValueLengthValidation extends AbstractDataValidation
{

	/**
	 * Fixed type code that getConstraintType returns for every instance.
	 */
	public static final String CONSTRAINT_TYPE = "VALUE_LENGTH";

	private final IViewAttribute<? extends IAttribute> viewAttribute;

	public AttributeValueLengthValidation(IView view, IViewAttribute<? extends IAttribute> viewAttribute)
	{
		super(view.getEntity());
		this.viewAttribute = viewAttribute;
	}

	/**
	 * The name follows the view attribute, so validations on differently named attributes report
	 * different constraint names.
	 */
	public String getConstraintName()
	{
		return viewAttribute.getName();
	}

	public IViewAttribute<? extends IAttribute> getViewAttribute()
	{
		return viewAttribute;
	}

	@Override
	public String getConstraintType()
	{
		return CONSTRAINT_TYPE;
	}

}
