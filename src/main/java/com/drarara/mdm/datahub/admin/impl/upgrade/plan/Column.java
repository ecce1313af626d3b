/*
 * Immutable description of one column, built through the AutoValue builder, which starts every
 * column as nullable. A column comes either from a name and type, or from a logical attribute's
 * physical name and the type derived from that attribute. toDdl then renders it as the column
 * clause of a DDL statement for a given database type.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade.plan;

import com.google.auto.value.AutoValue;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;

/**
 * A column of a data location table as the upgrade scripts add, create or alter it.
 */
@AutoValue
public abstract class Column {
	public abstract String columnName();

	public abstract ColumnTypeDescriptor columnType();

	public abstract boolean mandatory();

	public String toDdl(DBType dbType) {
		// If the type renders as varchar(128) for dbType, a mandatory column NAME gives "NAME
		// varchar(128) not null", and a nullable one gives "NAME varchar(128)" with nothing after
		// the type.
		return columnName() + " " + columnType().toDdl(dbType) + (mandatory() ? " not null" : "");
	}

	public Column withMandatory() {
		// Returns a copy built from this column's values; this instance is left unchanged.
		return toBuilder().mandatory(true).build();
	}

	public abstract Builder toBuilder();

	@Override
	public String toString() {
		// Only the name, so string concatenation of columns shows names without type or
		// nullability.
		return columnName();
	}

	/////////////////////////////////////////////////////////////////////////////////////////

	public static Column column(String columnName, ColumnTypeDescriptor columnType) {
		return builder().columnName(columnName).columnType(columnType).build();
	}

	public static Column fromAtomicAttribute(IAtomicAttribute attribute) {
		return fromColumnAttribute(attribute);
	}

	public static Column fromComplexAtomicAttribute(IComplexAtomicAttribute attribute) {
		return fromColumnAttribute(attribute);
	}

	private static Column fromColumnAttribute(IColumnAttribute attribute) {
		return builder().columnName(attribute.getPhysicalName()).columnTypeFromColumnAttribute(attribute).build();
	}

	public static Builder builder() {
		// Presetting mandatory to false lets factories that set only name and type still build,
		// because AutoValue's build() rejects an unset primitive property.
		return new AutoValue_Column.Builder().mandatory(false);
	}

	@AutoValue.Builder
	public abstract static class Builder {
		public abstract Builder columnName(String columnName);

		public abstract Builder columnType(ColumnTypeDescriptor columnType);

		public Builder columnTypeFromColumnAttribute(IColumnAttribute columnAttribute) {
			return columnType(ColumnTypeDescriptor.typeFrom(columnAttribute));
		}

		public abstract Builder mandatory(boolean mandatory);

		public abstract Column build();
	}
}
