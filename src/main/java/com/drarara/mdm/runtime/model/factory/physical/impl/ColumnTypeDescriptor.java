/*
 * Immutable AutoValue value holding a column's physical data type plus optional length, precision
 * and scale, which may be null. Column builds one from an IColumnAttribute, and varchar builds one
 * directly with only a length set.
 */
package com.drarara.mdm.runtime.model.factory.physical.impl;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;

import javax.annotation.Nullable;

/**
 * Physical type of a column being built: data type with its length, precision and scale.
 */
@AutoValue
abstract class ColumnTypeDescriptor {

	abstract PhysicalDataType physicalDataType();

	@Nullable
	abstract Integer length();

	@Nullable
	abstract Integer precision();

	@Nullable
	abstract Integer scale();

	static Builder builder() {
		return new AutoValue_ColumnTypeDescriptor.Builder();
	}

	/**
	 * Only type and length are set, so precision and scale stay null; for example varchar(128)
	 * gives VARCHAR with length 128.
	 */
	static ColumnTypeDescriptor varchar(int length) {
		return builder().physicalDataType(PhysicalDataType.VARCHAR).length(length).build();
	}

	/**
	 * The type of the attribute's column.
	 */
	static ColumnTypeDescriptor fromColumnAttribute(IColumnAttribute attribute) {
		// Copies the attribute's values unchanged, so a null length, precision or scale on the
		// attribute stays null in the descriptor.
		return builder()
				.physicalDataType(attribute.getPhysicalType())
				.length(attribute.getLength())
				.precision(attribute.getPrecision())
				.scale(attribute.getScale())
				.build();
	}

	@AutoValue.Builder
	abstract static class Builder {
		abstract Builder physicalDataType(PhysicalDataType physicalDataType);

		abstract Builder length(@Nullable Integer length);

		abstract Builder precision(@Nullable Integer precision);

		abstract Builder scale(@Nullable Integer scale);

		abstract ColumnTypeDescriptor build();
	}
}
