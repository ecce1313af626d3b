/*
 * Describes a named built-in user-defined type. The registry stores one per name and copies its
 * settings into column attributes registered by UDT name. The constructor drops size settings that
 * the physical type does not support, so the getters return null for them.
 */
package com.drarara.mdm.runtime.model.builtin.impl;

import com.drarara.mdm.runtime.model.builtin.IBuiltInUDT;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;

public class BuiltInUDT implements IBuiltInUDT {

	private String mName;
	private PhysicalDataType mPhysicalDataType;
	private Integer mLength = null;
	private Integer mPrecision = null;
	private Integer mScale = null;
	private LogicalDataType mLogicalType;
	
	/**
	 * Hidden Constructor
	 */
	BuiltInUDT(final String pName,
		final PhysicalDataType pPhysicalDataType,
		final LogicalDataType pLogicalDataType,
		final Integer pLength,
		final Integer pPrecision,
		final Integer pScale) {
		super();
		this.mName = pName;
		this.mPhysicalDataType = pPhysicalDataType;
		this.mLogicalType = pLogicalDataType;
		// Length is kept only if the physical type supports it; for example, a length of 50 passed
		// with a type that has no length support stays null. A null physical type throws
		// NullPointerException here, because these checks call it.
		if(this.mPhysicalDataType.isLengthSupported()) {
			this.mLength = pLength;
		}
		// Precision follows the same rule, gated by isPrecisionSupported.
		if(this.mPhysicalDataType.isPrecisionSupported()) {
			this.mPrecision = pPrecision;
		}
		if(this.mPhysicalDataType.isPrecisionSupported()) {
			this.mScale = pScale;
		}
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInUDT
	 */
	@Override
	public String getName() {
		return this.mName;
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInUDT
	 */
	@Override
	public PhysicalDataType getPhysicalType() {
		return this.mPhysicalDataType;
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInUDT
	 */
	@Override
	public Integer getLength() {
		return this.mLength;
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInUDT
	 */
	@Override
	public Integer getPrecision() {
		return this.mPrecision;
	}

	/**
	 * {@inheritDoc}
	 * @category IBuiltInUDT
	 */
	@Override
	public Integer getScale() {
		return this.mScale;
	}

	@Override
	public String toString() {
		return "BuiltInUDT [mName=" + mName + ", mPhysicalDataType=" + mPhysicalDataType + ", mLength=" + mLength
				+ ", mPrecision=" + mPrecision + ", mScale=" + mScale + "]";
	}

	/**
	 * Gets the Logical Data Type of the UDT
	 * @return the Logical Data Type
	 */
	@Override
	public LogicalDataType getLogicalType() {
		return this.mLogicalType;
	}
	
}
