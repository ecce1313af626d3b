/*
 * Immutable AutoValue description of a column's physical SQL type, plus an optional length,
 * precision and scale that stay null when they do not apply. Instances come from the builder, from
 * a column attribute's metadata, or from fixed factories for common types. toDdl then turns the
 * description into type text for one database type by handing all four values to the physical
 * type's DDL pattern.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade.plan;

import com.google.auto.value.AutoValue;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;

import javax.annotation.Nullable;

@AutoValue
public abstract class ColumnTypeDescriptor {
	public abstract PhysicalDataType physicalDataType();

	/**
	 * @return null if n/a
	 */
	@Nullable
	public abstract Integer length();

	/**
	 * @return null if n/a
	 */
	@Nullable
	public abstract Integer precision();

	/**
	 * @return null if n/a
	 */
	@Nullable
	public abstract Integer scale();

	/**
	 * Null dimensions are passed through unchanged, so the physical type's pattern for the given
	 * dbType decides which of length, precision and scale appear in the output.
	 */
	public String toDdl(DBType dbType) {
		return physicalDataType().getDDLPattern(dbType, length(), precision(), scale());
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public static ColumnTypeDescriptor typeFrom(IColumnAttribute columnAttribute) {
		// Copies type, length, precision and scale straight from the attribute, nulls included, so
		// the descriptor mirrors the stored metadata exactly.
		return builder()
			.physicalDataType(columnAttribute.getPhysicalType())
			.length(columnAttribute.getLength())
			.precision(columnAttribute.getPrecision())
			.scale(columnAttribute.getScale())
			.build();
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public static Builder builder() {
		// AutoValue generates this builder; build() throws IllegalStateException if
		// physicalDataType was never set, because it is the only non-nullable property.
		return new AutoValue_ColumnTypeDescriptor.Builder();
	}

	@AutoValue.Builder
	public abstract static class Builder {
		public abstract Builder physicalDataType(PhysicalDataType physicalDataType);

		@Nullable
		public abstract Builder length(Integer length);

		@Nullable
		public abstract Builder precision(Integer precision);

		@Nullable
		public abstract Builder scale(Integer scale);

		public abstract ColumnTypeDescriptor build();
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public static ColumnTypeDescriptor varchar(int length) {
		// Only length is set, so precision and scale stay null; for example, varchar(255) gives
		// VARCHAR with length 255.
		return builder()
			.physicalDataType(PhysicalDataType.VARCHAR)
			.length(length)
			.build();
	}

	/**
	 * BLOB, CLOB, BOOLEAN and UUID descriptors carry no dimensions at all, so their DDL depends
	 * only on the type's pattern.
	 */
	public static ColumnTypeDescriptor blob() {
		return builder()
			.physicalDataType(PhysicalDataType.BLOB)
			.build();
	}

	public static ColumnTypeDescriptor clob() {
		return builder()
			.physicalDataType(PhysicalDataType.CLOB)
			.build();
	}

	/**
	 * Length stays null; for example, number(10, 2) gives NUMBER with precision 10 and scale 2.
	 */
	public static ColumnTypeDescriptor number(int precision, int scale) {
		return builder()
			.physicalDataType(PhysicalDataType.NUMBER)
			.precision(precision)
			.scale(scale)
			.build();
	}

	public static ColumnTypeDescriptor timestamp() {
		// Precision is fixed at 6 and scale is explicitly null for every timestamp built here.
		return builder()
			.physicalDataType(PhysicalDataType.TIMESTAMP)
			.precision(6)
			.scale(null)
			.build();
	}

	public static ColumnTypeDescriptor booleanType() {
		return builder()
			.physicalDataType(PhysicalDataType.BOOLEAN)
			.build();
	}

	public static ColumnTypeDescriptor uuid() {
		return builder()
			.physicalDataType(PhysicalDataType.UUID)
			.build();
	}
}
