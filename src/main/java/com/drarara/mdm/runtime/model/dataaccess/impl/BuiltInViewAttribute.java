/*
 * View attribute wrapping a built-in column attribute. Its visibility and deprecation are fixed
 * per instance, instead of the public, non-deprecated defaults the other view attributes use. Type
 * getters read the descriptor derived from the constructor's data type info and fall back to the
 * wrapped column attribute when that descriptor is null.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;

public class BuiltInViewAttribute extends AbstractViewAttribute<IBuiltInColumnAttribute>
		implements
			IBuiltInViewAttribute {

	private final Visibility visibility;

	private final boolean deprecated;

	BuiltInViewAttribute(IView pView, String pName, String pSimpleName, IBuiltInColumnAttribute pAttribute,
			DataTypeInfo dataTypeInfo, Visibility visibility, boolean deprecated) {
		super(pView, pName, pSimpleName, pAttribute, dataTypeInfo);
		this.visibility = visibility;
		this.deprecated = deprecated;
	}

	@Override
	public LogicalDataType getLogicalType() {
		// Follows the same descriptor-first rule as getLength, getPrecision and getScale, so all
		// four type facts come from one source whenever a descriptor exists.
		if (mTypeDescriptor != null) {
			return mTypeDescriptor.getType();
		}
		return getAttribute().getLogicalType();
	}

	@Override
	public Integer getLength() {
		if (mTypeDescriptor != null) {
			return mTypeDescriptor.getLength();
		}
		return getAttribute().getLength();
	}

	@Override
	public Integer getPrecision() {
		if (mTypeDescriptor != null) {
			return mTypeDescriptor.getPrecision();
		}
		return getAttribute().getPrecision();
	}

	@Override
	public Integer getScale() {
		if (mTypeDescriptor != null) {
			return mTypeDescriptor.getScale();
		}
		return getAttribute().getScale();
	}

	/**
	 * Replaces the superclass answer, which is always PUBLIC, with the value given at
	 * construction.
	 */
	@Override
	public Visibility getVisibility() {
		return this.visibility;
	}

	@Override
	public boolean isDeprecated() {
		return deprecated;
	}
}
