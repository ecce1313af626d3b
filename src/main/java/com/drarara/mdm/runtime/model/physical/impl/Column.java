/*
 * Holds one table column's definition: its name, physical data type, optional size figures,
 * mandatory flag and the attribute it stores. All values are set in the constructor and only read
 * afterwards. The column keeps a link to its owning table and reads the table name through that
 * link.
 */
package com.drarara.mdm.runtime.model.physical.impl;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.physical.IColumn;
import com.drarara.mdm.runtime.model.physical.ITable;

public class Column implements IColumn {
	private String mColumnName;
	private PhysicalDataType mDataType;
	private Integer mLength;
	private Integer mPrecision;
	private Integer mScale;
	private boolean mMandatory;
	private IAttribute mAttribute;
	private ITable mTable;

	/**
	 * Package-private, so columns are built by code in this package. Length, precision and scale
	 * are boxed Integers, so a data type that has no size figures can pass null for them.
	 */
	Column(ITable pTable, String pColumnName, PhysicalDataType pDataType, Integer pLength, Integer pPrecision,
			Integer pScale, boolean pMandatory, IAttribute pAttribute) {
		this.mTable = pTable;
		this.mColumnName = pColumnName;
		this.mDataType = pDataType;
		this.mLength = pLength;
		this.mPrecision = pPrecision;
		this.mScale = pScale;
		this.mMandatory = pMandatory;
		this.mAttribute = pAttribute;
	}

	@Override
	public ITable getTable() {
		return mTable;
	}

	@Override
	public String getColumnName() {
		return mColumnName;
	}

	@Override
	public PhysicalDataType getDataType() {
		return mDataType;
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
		return mMandatory;
	}

	@Override
	public IAttribute getAttribute() {
		return mAttribute;
	}

	/**
	 * Shows only the column name. Two columns with the same name on different tables print the
	 * same.
	 */
	@Override
	public String toString() {
		return "Column [mColumnName=" + mColumnName + "]";
	}

	/**
	 * Read through the owning table on each call rather than stored, so it always matches that
	 * table's current name.
	 */
	@Override
	public String getTableName() {
		return mTable.getTableName();
	}

}
