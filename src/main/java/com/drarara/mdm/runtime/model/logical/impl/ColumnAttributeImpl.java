/*
 * Stores the column type details shared by attributes kept in one column, each set through a
 * setter after construction, and combines them with the subclass's logical type into a
 * DataTypeInfo on request.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.logical.ILov;

/**
 * Base of the attributes stored in one column: the physical type with its length, precision and
 * scale, and the list of values that may restrict the values. The logical type comes from the
 * subclass.
 */
public abstract class ColumnAttributeImpl implements IColumnAttribute {

	private final String name;
	private PhysicalDataType physicalDataType;
	/**
	 * Boxed, so an unset length, precision or scale stays null rather than zero.
	 */
	private Integer length;
	private Integer precision;
	private Integer scale;
	private ILov lov;
	/**
	 * The multi-valued flag and valueSeparator are set independently; nothing here ties one to the
	 * other.
	 */
	private boolean multiValued;
	private String valueSeparator;
	private String userDefinedTypeName;

	/**
	 * Only the name is fixed; every other value starts null or false.
	 */
	protected ColumnAttributeImpl(String pName) {
		this.name = pName;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public PhysicalDataType getPhysicalType() {
		return physicalDataType;
	}

	public void setPhysicalDataType(PhysicalDataType pPhysicalDataType) {
		this.physicalDataType = pPhysicalDataType;
	}

	@Override
	public Integer getLength() {
		return length;
	}

	public void setLength(Integer pLength) {
		this.length = pLength;
	}

	@Override
	public Integer getPrecision() {
		return precision;
	}

	public void setPrecision(Integer pPrecision) {
		this.precision = pPrecision;
	}

	@Override
	public Integer getScale() {
		return scale;
	}

	public void setScale(Integer pScale) {
		this.scale = pScale;
	}

	@Override
	public ILov getLov() {
		return lov;
	}

	public void setLov(ILov pLov) {
		this.lov = pLov;
	}

	@Override
	public boolean isMultiValued() {
		return multiValued;
	}

	public void setMultiValued(boolean pMultiValued) {
		this.multiValued = pMultiValued;
	}

	@Override
	public String getValueSeparator() {
		return valueSeparator;
	}

	public void setValueSeparator(String pValueSeparator) {
		this.valueSeparator = pValueSeparator;
	}

	@Override
	public String getUserDefinedTypeName() {
		return userDefinedTypeName;
	}

	public void setUserDefinedTypeName(String pUserDefinedTypeName) {
		this.userDefinedTypeName = pUserDefinedTypeName;
	}

	@Override
	public DataTypeInfo getDataTypeInfo() {
		// Builds a new DataTypeInfo on every call from the getters, not the fields, so the
		// subclass's getLogicalType and any overridden getter are used. The physical type and the
		// user-defined type name are not part of it.
		return new DataTypeInfo(getLogicalType(), getLength(), getPrecision(), getScale(), getLov(), isMultiValued(),
				getValueSeparator());
	}
}
