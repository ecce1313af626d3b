/*
 * Exposes a view attribute for a primary-key attribute; type facts come from the descriptor held
 * by the base class when it is set and otherwise from the key attribute itself.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IPkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;

public class PkViewAttribute extends AbstractViewAttribute<IPKAttribute> implements IPkViewAttribute

{

	public PkViewAttribute(IView pDataSource, String pName, String pSimpleName, IPKAttribute pAttribute, DataTypeInfo type) {
	    super(pDataSource, pName, pSimpleName, pAttribute, type);
    }

    @Override
	public LogicalDataType getLogicalType() {
		// Falling back to the key attribute, rather than to the fixed defaults the foreign
		// attributes use, keeps the key's own type when no override is given.
		if (mTypeDescriptor != null)
			return mTypeDescriptor.getType();
		else
			return this.getAttribute().getLogicalType();
	}

	@Override
	public Integer getLength() {
		if (mTypeDescriptor != null)
			return mTypeDescriptor.getLength();
		else
			return this.getAttribute().getLength();
	}

	@Override
	public Integer getPrecision() {
		if (mTypeDescriptor != null)
			return mTypeDescriptor.getPrecision();
		else
			return this.getAttribute().getPrecision();
	}

	@Override
	public Integer getScale() {
		if (mTypeDescriptor != null)
			return mTypeDescriptor.getScale();
		else
			return this.getAttribute().getScale();
	}

	/**
	 * Key attributes are never reported as deprecated.
	 */
	@Override
	public boolean isDeprecated() {
		return false;
	}
}
