/*
 * Immutable table description assembled through a mutable Builder. Columns, primary key column
 * names and indexes are collected in call order, and build() copies them into immutable lists, so
 * later builder calls do not change a built table. Only the table name is checked; pkName may stay
 * null and any list may be empty.
 */
package com.drarara.mdm.runtime.model.factory.physical.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;

/**
 * A table being built by {@link DefaultPhysicalModelFactory}: its columns in order (primary key columns included),
 * the names of the primary key columns and its indexes.
 */
final class Table {

	private final String tableName;
	private final String pkName;
	private final ImmutableList<Column> columns;
	private final ImmutableList<String> pkColumns;
	private final ImmutableList<Index> indexes;

	/**
	 * ImmutableList.copyOf throws NullPointerException on a null element, for example a null
	 * column passed to addColumn.
	 */
	private Table(Builder builder) {
		this.tableName = builder.tableName;
		this.pkName = builder.pkName;
		this.columns = ImmutableList.copyOf(builder.columns);
		this.pkColumns = ImmutableList.copyOf(builder.pkColumns);
		this.indexes = ImmutableList.copyOf(builder.indexes);
	}

	static Builder builder() {
		return new Builder();
	}

	String tableName() {
		return tableName;
	}

	String pkName() {
		return pkName;
	}

	ImmutableList<Column> columns() {
		return columns;
	}

	ImmutableList<String> pkColumns() {
		return pkColumns;
	}

	ImmutableList<Index> indexes() {
		return indexes;
	}

	static final class Builder {
		private String tableName;
		private String pkName;
		private final List<Column> columns = new ArrayList<>();
		private final List<String> pkColumns = new ArrayList<>();
		private final List<Index> indexes = new ArrayList<>();

		private Builder() {
		}

		Builder tableName(String tableName) {
			this.tableName = tableName;
			return this;
		}

		Builder pkName(String pkName) {
			this.pkName = pkName;
			return this;
		}

		/**
		 * Adds the columns in order.
		 */
		Builder addColumn(Column... columns) {
			// Duplicates are kept; nothing here checks whether a column name is already present.
			this.columns.addAll(Arrays.asList(columns));
			return this;
		}

		Builder addColumns(Iterable<Column> columns) {
			for (Column column : columns) {
				addColumn(column);
			}
			return this;
		}

		/**
		 * Adds the column and appends it to the primary key.
		 */
		Builder addPkColumn(Column column) {
			// A primary key column is recorded twice: as a Column in columns and by name in
			// pkColumns, both in the order of the calls.
			addColumn(column);
			this.pkColumns.add(column.columnName());
			return this;
		}

		Builder addIndex(Index index) {
			this.indexes.add(index);
			return this;
		}

		Table build() {
			// Fails with IllegalStateException when tableName was never set or was set to null.
			Preconditions.checkState(tableName != null, "Table name is not set");
			return new Table(this);
		}
	}

	@Override
	public String toString() {
		// Prints the table name followed by its column names, for example CUSTOMER[ID, NAME].
		return tableName + columns.stream().map(Column::columnName).collect(toImmutableList());
	}
}
