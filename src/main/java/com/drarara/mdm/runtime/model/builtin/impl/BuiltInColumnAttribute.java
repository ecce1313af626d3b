/*
 * Immutable description of a predefined column, created only by code in this package such as the
 * registry. The registry builds it either from explicit type settings or from a registered UDT's
 * physical type, logical type, length, precision and scale, and then reserves its logical and
 * physical names. All fields are final and set once by the constructor. The IAttribute methods for
 * user-defined options return fixed answers: no UDT name, no list of values, single-valued and no
 * separator.
 */
package com.drarara.mdm.runtime.model.builtin.impl;

import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.logical.ILov;

import javax.annotation.Nullable;

public class BuiltInColumnAttribute implements IBuiltInColumnAttribute{



	private final PhysicalDataType mPhysicalType;
	private final LogicalDataType mLogicalType;
	/**
	 * Length, precision and scale are boxed and may be null when the type does not use them; they
	 * are stored exactly as passed, with no check against the physical type.
	 */
	private final Integer mLength;
	private final Integer mPrecision;
	private final Integer mScale;
	private final String mName;
	private final String mPhysicalName;



	/**
	 * Hidden constructor
	 */
	BuiltInColumnAttribute(final String pName,
						   final String pPhysicalName,
						   final PhysicalDataType pPhysicalType,
						   final LogicalDataType pLogicalType,
						   final Integer pLength,
						   final Integer pPrecision,
						   final Integer pScale) {
		super();
		this.mName = pName;
		this.mPhysicalName = pPhysicalName;
		this.mPhysicalType = pPhysicalType;
		this.mLength = pLength;
		this.mPrecision = pPrecision;
		this.mScale = pScale;
		this.mLogicalType = pLogicalType;
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInColumnAttribute
	 */
	@Override
	public Integer getLength() {
		return this.mLength;
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInColumnAttribute
	 */
	@Override
	public PhysicalDataType getPhysicalType() {
		return this.mPhysicalType;
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInColumnAttribute
	 */
	@Override
	public Integer getPrecision() {
		return mPrecision;
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInColumnAttribute
	 */
	@Override
	public Integer getScale() {
		return this.mScale;
	}

	/**
	 * {@inheritDoc}
	 * @category IAttribute
	 */
	@Override
	public String getName() {
		return this.mName;
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInColumnAttribute
	 */
	@Override
	public String getPhysicalName() {
		return this.mPhysicalName;
	}

	@Override
	public String toString() {
		return "BuiltInColumnAttribute [mName=" + mName + ", mPhysicalName=" + mPhysicalName + ", mPhysicalType="
				+ mPhysicalType + ", mLength=" + mLength + ", mPrecision=" + mPrecision + ", mScale=" + mScale + "]";
	}

	/**
	 * Gets the Logical Data Type of the Attribute
	 *
	 * @return the Logical Data Type
	 */
	@Override
	public LogicalDataType getLogicalType() {
		return this.mLogicalType;
	}

	/**
	 * @see com.drarara.mdm.runtime.model.logical.IAttribute#getUserDefinedTypeName() 
	 */
	@Nullable
	@Override
	public String getUserDefinedTypeName() {
		// Always null, even when the registry built this attribute from a named UDT, because the
		// UDT name is not kept here.
		return null;
	}

	/**
	 * @see com.drarara.mdm.runtime.model.logical.IAttribute#getLov() 
	 */
	@Override
	public ILov getLov() {
		return null;
	}

	/**
	 * @see com.drarara.mdm.runtime.model.logical.IAttribute#isMultiValued() 
	 */
	@Override
	public boolean isMultiValued() {
		return false;
	}

	/**
	 * @see com.drarara.mdm.runtime.model.logical.IAttribute#getValueSeparator() 
	 */
	@Override
	public String getValueSeparator() {
		return null;
	}

	/**
	 * @see com.drarara.mdm.runtime.model.logical.IAttribute#getDataTypeInfo() 
	 */
	@Override
	public DataTypeInfo getDataTypeInfo() {
		// Builds a new DataTypeInfo on each call from the getters, so it carries the null list of
		// values, the false multi-valued flag and the null separator.
		return new DataTypeInfo(this.getLogicalType(), this.getLength(), this.getPrecision(), this.getScale(), this.getLov(), this.isMultiValued(), this.getValueSeparator());
	}

}
