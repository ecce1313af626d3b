/*
 * Immutable description of a value's type: logical type, optional length, precision and scale,
 * optional list of values, and multi-value settings. The factory methods fill common combinations
 * and leave the other fields null or false. The four-argument constructor likewise has no list of
 * values and is single-valued. toString prints the list-of-values name when there is one,
 * otherwise the logical type's display name for the sizes, and adds the separator in brackets for
 * multi-valued types.
 */
package com.drarara.mdm.runtime.model.common;

import com.drarara.mdm.runtime.model.logical.DataType;
import com.drarara.mdm.runtime.model.logical.ILov;

import javax.annotation.Nullable;
import java.io.Serializable;
import java.util.Objects;

/**
 * The type of a value: its logical type with length, precision and scale, and the list of values
 * that restricts it, single or multi-valued. Two infos are equal when all their fields are.
 */
public class DataTypeInfo implements Serializable {

	private final LogicalDataType logicalType;
	private final Integer length;
	private final Integer precision;
	private final Integer scale;
	private final ILov lov;
	private final boolean multiValued;
	private final String multiValSep;

	public DataTypeInfo(LogicalDataType logicalType, @Nullable Integer length, @Nullable Integer precision,
			@Nullable Integer scale) {
		this(logicalType, length, precision, scale, null, false, null);
	}

	public DataTypeInfo(LogicalDataType logicalType, @Nullable Integer length, @Nullable Integer precision,
			@Nullable Integer scale, @Nullable ILov lov, boolean multiValued, @Nullable String multiValSep) {
		this.logicalType = logicalType;
		this.length = length;
		this.precision = precision;
		this.scale = scale;
		this.lov = lov;
		this.multiValued = multiValued;
		this.multiValSep = multiValSep;
	}

	public static DataTypeInfo stringTypeInfo(int length) {
		return new DataTypeInfo(LogicalDataType.STRING, length, null, null);
	}

	public static DataTypeInfo booleanTypeInfo() {
		return new DataTypeInfo(LogicalDataType.BOOLEAN, null, null, null);
	}

	public static DataTypeInfo integerTypeInfo() {
		return new DataTypeInfo(LogicalDataType.INTEGER, null, null, null);
	}

	public static DataTypeInfo longTypeInfo() {
		return new DataTypeInfo(LogicalDataType.LONG_INTEGER, null, null, null);
	}

	/**
	 * List-of-values types are strings with no length, single-valued and with a null separator.
	 */
	public static DataTypeInfo lovTypeInfo(ILov lov) {
		return new DataTypeInfo(LogicalDataType.STRING, null, null, null, lov, false, null);
	}

	/**
	 * Multi-valued list-of-values type; with a list named L and separator ';' toString gives "L
	 * [;]".
	 */
	public static DataTypeInfo multilovTypeInfo(ILov lov, int length, String multiValSep) {
		return new DataTypeInfo(LogicalDataType.STRING, length, null, null, lov, true, multiValSep);
	}

	/**
	 * The type of a value declared only by its data type, with no length, precision or scale.
	 */
	public static DataTypeInfo defaultDataTypeInfo(DataType dataType) {
		return new DataTypeInfo(LogicalDataType.of(dataType), null, null, null);
	}

	public LogicalDataType getLogicalType() {
		return logicalType;
	}

	@Nullable
	public Integer getLength() {
		return length;
	}

	@Nullable
	public Integer getPrecision() {
		return precision;
	}

	@Nullable
	public Integer getScale() {
		return scale;
	}

	@Nullable
	public ILov getLov() {
		return lov;
	}

	public boolean isMultiValued() {
		return multiValued;
	}

	@Nullable
	public String getMultiValSep() {
		return multiValSep;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false.
		if (!(obj instanceof DataTypeInfo)) {
			return false;
		}
		final DataTypeInfo other = (DataTypeInfo) obj;
		// Sizes, list of values and separator are compared null-safely, so two nulls match.
		return logicalType == other.logicalType && multiValued == other.multiValued
				&& Objects.equals(length, other.length) && Objects.equals(precision, other.precision)
				&& Objects.equals(scale, other.scale) && Objects.equals(lov, other.lov)
				&& Objects.equals(multiValSep, other.multiValSep);
	}

	@Override
	public int hashCode() {
		// Hashes the same seven fields that equals compares, so equal infos share a hash.
		return Objects.hash(logicalType, length, precision, scale, lov, multiValued, multiValSep);
	}

	@Override
	public String toString() {
		// With no list of values and single-valued, only the logical type's display name for
		// length, precision and scale is returned.
		return (lov != null ? lov.getName() : logicalType.getDisplayName(length, precision, scale))
				+ (multiValued ? " [" + multiValSep + "]" : "");
	}
}
