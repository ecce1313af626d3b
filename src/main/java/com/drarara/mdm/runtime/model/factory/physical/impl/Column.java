/*
 * Immutable AutoValue record of one column to create: its name, physical type, mandatory flag and
 * optional source attribute. Columns come from builder() or fromColumnAttribute, and each with…
 * method copies every value through toBuilder and replaces only one.
 */
package com.drarara.mdm.runtime.model.factory.physical.impl;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;

import javax.annotation.Nullable;

/**
 * A column of a table being built by {@link DefaultPhysicalModelFactory}, before it is added to the physical model.
 */
@AutoValue
abstract class Column {

	abstract String columnName();

	abstract ColumnTypeDescriptor columnType();

	abstract boolean mandatory();

	@Nullable
	abstract IAttribute attribute();

	abstract Builder toBuilder();

	static Builder builder() {
		return new AutoValue_Column.Builder().mandatory(false);
	}

	/**
	 * A nullable column named and typed after the attribute.
	 */
	static Column fromColumnAttribute(IColumnAttribute attribute) {
		// Both the column name and the type are taken from the same attribute, and mandatory keeps
		// the builder's false.
		return builder()
				.columnName(attribute.getPhysicalName())
				.attribute(attribute)
				.columnTypeFromColumnAttribute(attribute)
				.build();
	}

	/**
	 * Returns a new column, and this one is left unchanged.
	 */
	Column withMandatory() {
		return toBuilder().mandatory(true).build();
	}

	Column withColumnName(String columnName) {
		return toBuilder().columnName(columnName).build();
	}

	Column withColumnType(ColumnTypeDescriptor columnType) {
		return toBuilder().columnType(columnType).build();
	}

	@AutoValue.Builder
	abstract static class Builder {
		abstract Builder columnName(String columnName);

		abstract Builder columnType(ColumnTypeDescriptor columnType);

		abstract Builder mandatory(boolean mandatory);

		abstract Builder attribute(@Nullable IAttribute attribute);

		Builder columnTypeFromColumnAttribute(IColumnAttribute attribute) {
			return columnType(ColumnTypeDescriptor.fromColumnAttribute(attribute));
		}

		abstract Column build();
	}
}
