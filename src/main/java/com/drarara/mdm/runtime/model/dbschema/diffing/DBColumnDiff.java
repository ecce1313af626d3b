/*
 * Compares an original and a target version of one column and reports whether its data type, the
 * dimensions that type uses, or its mandatory flag changed. DBColumnDiffer builds it, and table
 * and column names are read from the target version.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.google.common.base.Preconditions;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;

import java.util.Objects;

/**
 * Difference between two versions of the same column. Only the dimensions that the data type
 * uses (length, precision, scale) are compared.
 */
public class DBColumnDiff implements IDBColumnDiff {

	private final IDBColumn originalObject;
	private final IDBColumn targetObject;

	DBColumnDiff(IDBColumn originalObject, IDBColumn targetObject) {
		// checkNotNull throws NullPointerException here, so the other methods can read both
		// versions without null checks.
		this.originalObject = Preconditions.checkNotNull(originalObject);
		this.targetObject = Preconditions.checkNotNull(targetObject);
	}

	@Override
	public IDBColumn getOriginalObject() {
		return originalObject;
	}

	@Override
	public IDBColumn getTargetObject() {
		return targetObject;
	}

	public String getTableName() {
		return targetObject.getTableName();
	}

	public String getColumnName() {
		return targetObject.getColumnName();
	}

	/**
	 * @return true when the type, or a length, precision or scale it uses, changed.
	 */
	public boolean isDataTypeModified() {
		final PhysicalDataType type = targetObject.getDataType();
		if (originalObject.getDataType() != type) {
			return true;
		}
		// Both types are equal at this point, so a null type on both sides counts as unchanged.
		if (type == null) {
			return false;
		}
		// Only dimensions the type supports count: NUMBER(10,2) to NUMBER(12,2) differs in
		// precision and gives true, while a changed length on a NUMBER is ignored because NUMBER
		// does not support length.
		return type.isLengthSupported() && !Objects.equals(originalObject.getLength(), targetObject.getLength())
				|| type.isPrecisionSupported() && !Objects.equals(originalObject.getPrecision(), targetObject.getPrecision())
				|| type.isScaleSupported() && !Objects.equals(originalObject.getScale(), targetObject.getScale());
	}

	public boolean isMandatoryModified() {
		return originalObject.isMandatory() != targetObject.isMandatory();
	}

	@Override
	public boolean haveDiffs() {
		return isDataTypeModified() || isMandatoryModified();
	}

	@Override
	public String toString() {
		return "Column[" + getTableName() + "." + getColumnName() + "]: " + originalObject + " -> " + targetObject;
	}
}
