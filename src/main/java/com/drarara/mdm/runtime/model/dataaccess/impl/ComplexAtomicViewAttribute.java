/*
 * View attribute for one atomic part of a complex attribute, keeping a link back to the owning
 * complex view attribute. ComplexViewAttribute.addComplexAtomicViewAttribute creates these parts
 * and registers them with the view. Type getters prefer the descriptor derived from the data type
 * info and fall back to the wrapped attribute when that descriptor is null. The part is never
 * reported as deprecated.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;

public class ComplexAtomicViewAttribute extends AbstractViewAttribute<IComplexAtomicAttribute>
		implements
			IComplexAtomicViewAttribute {

	/**
	 * Parent that holds this part in its list of atomic parts; it is assigned only in the
	 * constructor.
	 */
	private ComplexViewAttribute mComplexViewAttribute;

	public ComplexAtomicViewAttribute(IView pView, ComplexViewAttribute pComplexViewAttribute, String pName,
			String pSimpleName, IComplexAtomicAttribute pAttribute, DataTypeInfo dataTypeDescriptor) {
		// The view is passed separately from the parent; addComplexAtomicViewAttribute passes the
		// parent's own view, which keeps the two consistent.
		super(pView, pName, pSimpleName, pAttribute, dataTypeDescriptor);

		mComplexViewAttribute = pComplexViewAttribute;
	}

	@Override
	public IComplexViewAttribute getComplexViewAttribute() {
		return mComplexViewAttribute;
	}

	@Override
	public LogicalDataType getLogicalType() {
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
