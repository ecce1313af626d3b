package com.drarara.mdm.runtime.model.dbschema.impl;

import com.google.common.base.Joiner;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;

import java.util.LinkedList;
import java.util.List;

public class DBColumn implements IDBColumn {

	private String mTableName;
	private String mColumnName;
	private String mDescription;

	private PhysicalDataType mPhysicalDataType;
	private Integer mLength;
	private Integer mPrecision;
	private Integer mScale;

	private boolean mMandatory;

	/**
	 * Constructs a tablecolumn with a given tablename and columnname. Used only internally.
	 * 
	 * @param pTableName
	 *            The name of the Table
	 * @param pColumnName
	 *            The name of the column
	 */
	DBColumn(String pTableName, String pColumnName) {
		super();
		this.mTableName = pTableName;
		mColumnName = pColumnName;
	}

	/**
	 * Copies the column's name, type, length, precision, scale and mandatory flag, but not its
	 * description. The table name comes from pTableName, so a column can be cloned into another
	 * table.
	 */
	DBColumn(String pTableName, IDBColumn pColumn) {
		super();
		this.mTableName = pTableName;
		this.mColumnName = pColumn.getColumnName();
		this.mPhysicalDataType = pColumn.getDataType();
		this.mLength = pColumn.getLength();
		this.mPrecision = pColumn.getPrecision();
		this.mScale = pColumn.getScale();
		this.mMandatory = pColumn.isMandatory();
	}

	@Override
	public String getTableName() {
		return mTableName;
	}

	@Override
	public String getColumnName() {
		return this.mColumnName;
	}

	@Override
	public PhysicalDataType getDataType() {
		return mPhysicalDataType;
	}

	@Override
	public Integer getLength() {
		return mLength;
	}

	@Override
	public Integer getPrecision() {
		return mPrecision;
	}

	@Override
	public Integer getScale() {
		return mScale;
	}

	@Override
	public boolean isMandatory() {
		return this.mMandatory;
	}

	/**
	 * Returns the same field as getDataType().
	 */
	public PhysicalDataType getPhysicalDataType() {
		return this.mPhysicalDataType;
	}

	public void setPhysicalDataType(PhysicalDataType pPhysicalDataType) {
		this.mPhysicalDataType = pPhysicalDataType;
	}

	/**
	 * Updates the length. <code>null</code> can be used.
	 * 
	 * @param pLength
	 *            The Length
	 */
	public void setLength(Integer pLength) {
		this.mLength = pLength;
	}

	/**
	 * Updates the precision. <code>null</code> can be used.
	 * 
	 * @param pPrecision
	 *            The precision
	 */
	public void setPrecision(Integer pPrecision) {
		mPrecision = pPrecision;
	}

	/**
	 * Updates the scale. <code>null</code> can be used.
	 * 
	 * @param pScale
	 *            The scale
	 */
	public void setScale(Integer pScale) {
		mScale = pScale;
	}

	/**
	 * Updates the mandatory setting.
	 * 
	 * @param pMandatory
	 *            <code>true</code> if this column should be not null
	 */
	public void setMandatory(boolean pMandatory) {
		mMandatory = pMandatory;
	}

	@Override
	public String toString() {
		// Gives the column name, then the type description, then " NOT NULL" only when mandatory.
		return mColumnName + " " + physicalTypeDescription() + (mMandatory ? " NOT NULL" : "");
	}

	/**
	 * With length 10 and scale 2 set, this gives "<type name> (length=10, scale=2)". Unset values
	 * are left out, so a type with none shows "()". A null type shows only "?" and hides any
	 * length, precision or scale.
	 */
	private String physicalTypeDescription() {
		List<String> details = new LinkedList<>();
		if (mLength != null) {
			details.add("length=" + mLength);
		}
		if (mPrecision != null) {
			details.add("precision=" + mPrecision);
		}
		if (mScale != null) {
			details.add("scale=" + mScale);
		}

		return mPhysicalDataType == null ? "?" : mPhysicalDataType.name() + " (" + Joiner.on(", ").join(details) + ")";
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String pDescription) {
		mDescription = pDescription;
	}
}
