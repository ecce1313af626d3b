/*
 * View attribute wrapping a plain atomic logical attribute. Each type getter prefers the
 * descriptor derived from the data type info passed at construction and falls back to the wrapped
 * attribute's own type facts when that descriptor is null. It is never reported as deprecated.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;

public class AtomicViewAttribute extends AbstractViewAttribute<IAtomicAttribute> implements IAtomicViewAttribute {

	AtomicViewAttribute(IView pView, String pName, String pSimpleName, IAtomicAttribute pAttribute,
			DataTypeInfo pTypeDescriptor) {
		super(pView, pName, pSimpleName, pAttribute, pTypeDescriptor);
	}

	@Override
	public LogicalDataType getLogicalType() {
		// mTypeDescriptor is built by LogicalTypeDescriptor.fromDataTypeInfo in the superclass
		// constructor; when it is null, the attribute's own logical type is used instead.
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

	@Override
	public boolean isDeprecated() {
		return false;
	}
}
