package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;

/**
 * Abstract class for {@link IViewAttribute} implementations.
 *
 * @param <T> the wrapped {@link IAttribute}
 */
public abstract class AbstractViewAttribute<T extends IAttribute> implements IViewAttribute<T> {

	private final String mName;
	private final String mSimpleName;
	private final T mAttribute;
	private final IView mView;

	/**
	 * Subclasses read this first and fall back to the wrapped attribute only when it is null.
	 */
	protected LogicalTypeDescriptor mTypeDescriptor;

	/**
	 * Stores the descriptor as given, so a caller may pass null to defer to the wrapped attribute.
	 */
	AbstractViewAttribute(IView pView, String pName, String pSimpleName, T pAttribute,
			LogicalTypeDescriptor pTypeDescriptor) {
		mName = pName;
		mAttribute = pAttribute;
		mView = pView;
		mSimpleName = pSimpleName;
		mTypeDescriptor = pTypeDescriptor;
	}

	/**
	 * Constructor deriving the type descriptor from the given
	 * {@link DataTypeInfo}.
	 *
	 * @param pView the {@link IView} containing this attribute
	 * @param pName the attribute under view Name
	 * @param pSimpleName the attribute simple Name.
	 * @param pAttribute the {@link IAttribute}
	 * @param dataTypeInfo the Logical {@link DataTypeInfo}
	 */
	public AbstractViewAttribute(IView pView, String pName, String pSimpleName, T pAttribute, DataTypeInfo dataTypeInfo) {
		mName = pName;
		mAttribute = pAttribute;
		mView = pView;
		mSimpleName = pSimpleName;
		mTypeDescriptor = LogicalTypeDescriptor.fromDataTypeInfo(dataTypeInfo);
	}

	@Override
	public IView getView() {
		return mView;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String getSimpleName() {
		return mSimpleName;
	}

	@Override
	public T getAttribute() {
		return mAttribute;
	}

	@Override
	public String toString() {
		// Prints "(SubclassName)", a tab, the name, then the type info from ViewAttrUtil.
		return "(" + getClass().getSimpleName() + ")\t" + mName + " " + getDataTypeInfo();
	}

	@Override
	public boolean isWritable(boolean pNewRecord) {
		return ViewAttrUtil.isWritable(pNewRecord, this);
	}

	@Override
	public DataTypeInfo getDataTypeInfo() {
		return ViewAttrUtil.getDataTypeInfo(this);
	}

	@Override
	public Visibility getVisibility() {
		// This is the default for subclasses; BuiltInViewAttribute overrides it with a configured
		// value.
		return Visibility.PUBLIC;
	}

}
