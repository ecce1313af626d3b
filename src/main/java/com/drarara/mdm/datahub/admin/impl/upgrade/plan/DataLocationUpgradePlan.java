/*
 * Immutable, ordered plan of SQL statements for upgrading a data location, where each statement is
 * tagged DDL or DML and may carry a label. The nested statement type's static factories build the
 * SQL text by string concatenation. Factories that take a DBType switch on it to choose Oracle,
 * PostgreSQL, SQL Server or Snowflake syntax, and they throw for UNKNOWN and for some Snowflake
 * cases. Labelled factories first build an unlabelled statement with ddl() and then attach a label
 * through withLabel(). create() copies the caller's list, so later edits to that list do not reach
 * the plan.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade.plan;

import com.google.auto.value.AutoValue;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.stream.StreamUtils;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

@AutoValue
public abstract class DataLocationUpgradePlan {

	public static enum UpgradeStatementType {
		DDL, DML,
	}

	/**
	 * Value type in which type and sql are required and label is nullable; equality covers all
	 * three.
	 */
	@AutoValue
	public static abstract class UpgradeStatement {
		public abstract UpgradeStatementType type();
		public abstract String sql();
		/** The label for the statement. Set with withLabel(). May be null. */
		@Nullable
		public abstract String label();

		/**
		 * Sets the label of the statement.
		 * @param value The label.
		 * @return A new UpgradeStatement instance.
		 */
		public UpgradeStatement withLabel(String value) {
			// Builds a new instance from a copy of this one's type and sql with the label
			// replaced; this instance is left unchanged.
			return toBuilder().label(value).build();
		}

		abstract Builder toBuilder();

		@AutoValue.Builder
		abstract static class Builder {
			public abstract Builder type(UpgradeStatementType type);
			public abstract Builder sql(String sql);
			public abstract Builder label(String label);
			public abstract UpgradeStatement build();
		}

		static Builder builder() {
			return new AutoValue_DataLocationUpgradePlan_UpgradeStatement.Builder();
		}

		//////////////////////////////////////////////////////////////////////////////////

		// ----- DDL build methods

		public static UpgradeStatement ddl(String ddl) {
			return builder()
				.type(UpgradeStatementType.DDL)
				.sql(ddl)
				.build();
		}

		/**
		 * The index name is ixPrefix followed directly by tableName with no separator: prefix
		 * "IX_" and table "ORDERS" give "IX_ORDERS". The index is non-unique.
		 */
		public static UpgradeStatement ddlCreateTableIndex(String tableName, String ixPrefix, String ixColumn1, String... moreIxColumns) {
			return ddlCreateIndexInternal(tableName, ixPrefix + tableName, false, ixColumn1, moreIxColumns);
		}

		public static UpgradeStatement ddlCreateFkIndex(String tableName, String ixPrefix, String referencePhysicalName, String ixColumn1, String... moreIxColumns) {
			// The underscore is added whatever the prefix ends with, so prefix "A" and reference
			// "REF" give the index name "FKA_REF".
			String ixPrefixPadded = ixPrefix + "_"; // always pad
			final String indexName = "FK" + ixPrefixPadded + referencePhysicalName;
			return ddlCreateIndexInternal(tableName, indexName, false, ixColumn1, moreIxColumns);
		}

		/**
		 * Columns are joined with ", ", so ("C1", "C2") become "C1, C2". The statement creates the
		 * index on tableName(C1, C2) and is labelled "Create index " plus the name.
		 */
		private static UpgradeStatement ddlCreateIndexInternal(String tableName, String indexName, boolean unique, String ixColumn1, String... moreIxColumns) {
			// for now, same syntax works everywhere
			String indexColumnList = Lists.asList(ixColumn1, moreIxColumns)
				.stream()
				.collect(Collectors.joining(", "));
				

			return ddl("create " + (unique ? "unique " : "") + " index " + indexName 
					+ "\n  on " + tableName + "(" + indexColumnList + ")")
				.withLabel("Create index " + indexName);
		}

		/**
		 * Uses the same prefix-plus-table naming as ddlCreateTableIndex but sets the unique flag.
		 */
		public static UpgradeStatement ddlCreateUniqueTableIndex(String tableName, String ixPrefix, String ixColumn1, String... moreIxColumns) {
			return ddlCreateIndexInternal(tableName, ixPrefix + tableName, true, ixColumn1, moreIxColumns);
		}

		/**
		 * Emits alter table ... add constraint pkName primary key (columns), with the columns
		 * joined by ", ", and labels it with the constraint name.
		 */
		public static UpgradeStatement ddlCreatePkWithCustomName(String tableName, String pkName, String pkColumn1, String... morePkColumns) {
			// for now, same syntax works everywhere
			String pkColumnList = Lists.asList(pkColumn1, morePkColumns)
				.stream()
				.collect(Collectors.joining(", "));

			return ddl("alter table " + tableName + "\n"
					+ "  add constraint " + pkName + "\n"
					+ "    primary key (" + pkColumnList + ")")
				.withLabel("Create Primary Key " + pkName);
		}

		public static UpgradeStatement ddlCreatePk(String tableName, String pkColumn1, String... morePkColumns) {
			// Default naming prefixes the table: table "ORDERS" gives "PKORDERS"; ddlDropPk relies
			// on the same rule.
			String pkName = "PK" + tableName;
			return ddlCreatePkWithCustomName(tableName, pkName, pkColumn1, morePkColumns);
		}

		public static UpgradeStatement ddlDropPk(DBType dbType, String tableName) {
			String pkName = "PK" + tableName;

			// Oracle drops the primary key without naming it and also drops its index. PostgreSQL
			// and SQL Server drop the constraint by the derived name "PK" + table, which matches
			// only keys created under that name. No label is set.
			switch(dbType) {
			case ORACLE:
				return ddl("alter table "+ tableName +" drop primary key cascade drop index");
			case POSTGRESQL:
			case SQLSERVER:
				return ddl("alter table " + tableName + "\n"
						+ "  drop constraint " + pkName);
			case SNOWFLAKE: 
				throw new UnsupportedOperationException("Not implemented for this dbType: " + dbType); // TODO SNOWFLAKE
			case UNKNOWN: 
				throw new IllegalStateException("Unknown dbType");
			}

			// Reached only for a DBType constant that has no case above; a null dbType already
			// fails at the switch with NullPointerException.
			throw new IncompatibleClassChangeError();
		}

		public static UpgradeStatement ddlCreateFk(String tableName, String fkColumn, String parentTable, String parentColumn) {
			// The constraint name defaults to "FK" plus the parent table: parent "CUSTOMER" gives
			// "FKCUSTOMER".
			String fkName = "FK" + parentTable;
			return ddlCreateFk(tableName, fkColumn, parentTable, parentColumn, fkName);
		}


		public static UpgradeStatement ddlCreateFk(String tableName, String fkColumn, String parentTable, String parentColumn, String fkName) {
			return ddl("alter table " + tableName + "\n"
				+ "  add constraint " + fkName + "\n"
				+ "    foreign key (" + fkColumn + ")\n"
				+ "    references " + parentTable + " (" + parentColumn + ")")
				.withLabel("Create Foreign Key " + fkName);
		}

		/**
		 * All four known databases share the drop constraint syntax, and the statement is returned
		 * without a label.
		 */
		public static UpgradeStatement ddlDropFk(DBType dbType, String tableName, String fkName) {
			switch(dbType) {
			case ORACLE:
			case POSTGRESQL:
			case SQLSERVER:
			case SNOWFLAKE:
				return ddl("alter table " + tableName + "\n"
					+ "  drop constraint " + fkName);
			case UNKNOWN: 
				throw new IllegalStateException("Unknown dbType");
			}

			throw new IncompatibleClassChangeError();
		}


		public static UpgradeStatement createSequence(String sequenceName) {
			// The sequence starts at 1 and steps by 1; the text does not depend on the database
			// type.
			return ddl("create sequence "+sequenceName+" start with 1 increment by 1")
				.withLabel("Create Sequence "+ sequenceName);
		}

		/**
		 * Each column renders itself through its own toDdl(dbType), and the results are joined
		 * with ",\n  ". An empty iterable yields a table body that holds only whitespace.
		 */
		public static UpgradeStatement ddlCreateTable(DBType dbType,String tableName, Iterable<Column> columns) {
			// for now same syntax works everywhere
			String columnList = StreamUtils.streamOf(columns)
				.map(column -> column.toDdl(dbType))
				.collect(Collectors.joining(",\n  "));
				
			return ddl("create table " + tableName + " (\n"
					+ "  " + columnList + "\n"
					+ ")")
				.withLabel("Create table " + tableName);
		}

		public static UpgradeStatement ddlAddColumns(DBType dbType, String tableName, Column firstColumn, Column... moreColumns) {
			// Lists.asList joins the first column with the varargs, which guarantees at least one
			// column.
			return ddlAddColumns(dbType, tableName, Lists.asList(firstColumn, moreColumns));
		}

		public static UpgradeStatement ddlAddColumns(DBType dbType, String tableName, Iterable<Column> columns) {
			// The copy is streamed to build the SQL and then used again for the label.
			final ImmutableList<Column> columnList = ImmutableList.copyOf(columns);

			String alterTable;
			switch(dbType) {
			// Oracle gets a single add with a parenthesised list, one column definition per line.
			case ORACLE:
				alterTable =
					"alter table " + tableName + " add (\n"
					+ "  " + columnList.stream()
						.map(column -> column.toDdl(dbType))
						.collect(Collectors.joining(",\n  ")) + "\n"
					+ ")";
				break;
			// PostgreSQL gets a separate "add" clause per column, with the clauses separated by
			// commas and newlines.
			case POSTGRESQL:
				alterTable =
					"alter table " + tableName + "\n"
					+ columnList.stream()
						.map(column -> "  add " + column.toDdl(dbType))
						.collect(Collectors.joining(",\n"))
					;
				break;
			// SQL Server and Snowflake get one add followed by the comma-separated column
			// definitions.
			case SQLSERVER:
			case SNOWFLAKE: // TODO SNOWFLAKE put in separate case
				alterTable =
					"alter table " + tableName + " add   "
					+ columnList.stream()
						.map(column -> column.toDdl(dbType))
						.collect(Collectors.joining(",\n  "))
					;
				break;
			case UNKNOWN:
				throw new IllegalStateException("Unknown dbType");
			default:
				throw new IncompatibleClassChangeError();
			}
			
			// The label puts the list's toString right after the table name, so each column
			// appears as its own toString renders it.
			return ddl(alterTable)
				.withLabel("Add column(s) " + tableName + columnList.toString());
		}

		/**
		 * Oracle wraps name and type in modify (...), PostgreSQL uses "alter column X type T", and
		 * SQL Server uses "alter column X T". The type text comes from the column's descriptor for
		 * this dbType.
		 */
		public static UpgradeStatement ddlChangeColumnType(DBType dbType, String tableName, Column column) {
				String alterTable;
			switch(dbType) {
			case ORACLE:
				alterTable = "alter table " + tableName + "\n"
						+ "modify (" + column.columnName() + " " + column.columnType().toDdl(dbType) + ")";
				break;
			case POSTGRESQL:
				alterTable = "alter table " + tableName + "\n"
						+ "alter column " + column.columnName() + " type "+ column.columnType().toDdl(dbType);
				break;
			case SQLSERVER:
				alterTable = "alter table " + tableName + "\n"
						+ "alter column " + column.columnName() + " " + column.columnType().toDdl(dbType);
				break;
			case SNOWFLAKE:
				throw new UnsupportedOperationException("Not implemented for this dbType: " + dbType); // TODO SNOWFLAKE
			case UNKNOWN:
				throw new IllegalStateException("Unknown dbType");
			default:
				throw new IncompatibleClassChangeError();
			}
		
			return ddl(alterTable)
				.withLabel("Set column " + tableName + "." + column.columnName() + " mandatory");
		}

		/**
		 * Oracle and PostgreSQL change only the nullability, while the SQL Server form restates
		 * the column's full type followed by NOT NULL.
		 */
		public static UpgradeStatement ddlSetColumnMandatory(DBType dbType, String tableName, Column column) {
			String alterTable;
			switch(dbType) {
			case ORACLE:
				alterTable = "alter table " + tableName + " modify (" + column.columnName() + " NOT NULL)";
				break;
			case POSTGRESQL:
				alterTable = "alter table " + tableName + " alter column " + column.columnName() + " set NOT NULL";
				break;
			case SQLSERVER:
				alterTable = "alter table " + tableName + " alter column " + column.columnName() + " " + column.columnType().toDdl(dbType) + " NOT NULL";
				break;
			case SNOWFLAKE:
				throw new UnsupportedOperationException("Not implemented for this dbType: " + dbType); // TODO SNOWFLAKE
			case UNKNOWN:
				throw new IllegalStateException("Unknown dbType");
			default:
				throw new IncompatibleClassChangeError();
			}
		
			return ddl(alterTable)
				.withLabel("Alter column " + tableName + "." + column.columnName());
		}

		/**
		 * Mirror of ddlSetColumnMandatory that uses NULL, drop NOT NULL, or the SQL Server full
		 * type followed by NULL.
		 */
		public static UpgradeStatement ddlSetColumnNullable(DBType dbType, String tableName, Column column) {
			String alterTable;
			switch(dbType) {
			case ORACLE:
				alterTable = "alter table " + tableName + " modify (" + column.columnName() + " NULL)";
				break;
			case POSTGRESQL:
				alterTable = "alter table " + tableName + " alter column " + column.columnName() + " drop NOT NULL";
				break;
			case SQLSERVER:
				// in the documentation for alter column:
				// NULL | NOT NULL to change nullability.
				// All columns that allow null values, except those with an index, support NULL 
				alterTable = "alter table " + tableName + " alter column " + column.columnName() + " " + column.columnType().toDdl(dbType) +" NULL";
				break;
			case SNOWFLAKE:
				throw new UnsupportedOperationException("Not implemented for this dbType: " + dbType); // TODO SNOWFLAKE
			case UNKNOWN:
				throw new IllegalStateException("Unknown dbType");
			default:
				throw new IncompatibleClassChangeError();
			}
			
		
			return ddl(alterTable)
				.withLabel("Alter column " + tableName + "." + column.columnName());
		}

		public static UpgradeStatement ddlRenameColumn(String tableName, String oldName, String newName) {
			// Produces the same rename syntax for every database, since no DBType is taken.
			String alterTable = "alter table " + tableName + " rename column " + oldName + " to " + newName;
			return ddl(alterTable)
				.withLabel("Rename column " + tableName + oldName);
		}



		/**
		 * Oracle drops a parenthesised list, PostgreSQL repeats drop column for each column, and
		 * SQL Server and Snowflake use a single drop column followed by a comma list.
		 */
		public static UpgradeStatement ddlDropColumns(DBType dbType, String tableName, String column, String... moreColumns) {
			List<String> columnList = Lists.asList(column, moreColumns);

			String alterTable;
			switch(dbType) {
			case ORACLE:
				alterTable = "alter table " + tableName + " drop (\n"
						   + "  " + columnList.stream().collect(Collectors.joining(", ")) + "\n"
						   + ")";
				break;
			case POSTGRESQL:
				// For columns [A, B] the result is "alter table T\ndrop column A,\ndrop column B";
				// each clause begins on its own line.
				alterTable = "alter table " + tableName + Joiner.on(",").join(Lists.transform(columnList, c -> "\ndrop column " + c));
			break;
			case SQLSERVER:
			case SNOWFLAKE: // TODO SNOWFLAKE put in separate case
				alterTable = "alter table " + tableName + " drop column "
						   + columnList.stream().collect(Collectors.joining(", "));
				break;
			case UNKNOWN:
				throw new IllegalStateException("Unknown dbType");
			default:
				throw new IncompatibleClassChangeError();
			}
	
			return ddl(alterTable)
				.withLabel("Drop column(s) " + tableName + columnList.toString());
		}

		//////////////////////////////////////////////////////////////////////////////////

		public static UpgradeStatement dml(String sql) {
			// DML statements get no label.
			return builder()
				.type(UpgradeStatementType.DML)
				.sql(sql)
				.build();
		}

		public static UpgradeStatement dmlInsertSelect(String targetTable, String sourceTable, List<String> columnNames) {
			// The same names are used for both target and source columns, in the same order. For
			// example, [ID, NAME] gives insert into T (ID, NAME) select ID, NAME from S, each name
			// on its own line.
			final String insertSelect = "insert into "
								 + targetTable + " (\n"
								 + "  " + Joiner.on(",\n  ").join(columnNames) + "\n"
								 + ")\n"
								 + "select\n"
								 + "  " + Joiner.on(",\n  ").join(columnNames) + "\n"
								 + "from " + sourceTable;

			return dml(insertSelect);
		}

		/////////////////////////////////////////////////////////////////////////////

		public static UpgradeStatement ddlDropTable(DBType dbType, String tableName) {
			// Oracle drops with cascade constraints purge, PostgreSQL with cascade, and SQL Server
			// and Snowflake with a plain drop; no label is set.
			switch(dbType) {
			case ORACLE:
				return ddl("drop table "+tableName+" cascade constraints purge");
			case POSTGRESQL:
				return ddl("drop table "+tableName+" cascade");
			case SQLSERVER:
			case SNOWFLAKE: // same as sqlserver
				return ddl("drop table "+tableName);
			case UNKNOWN:
				throw new IllegalStateException("Unknown dbType");
			default:
				throw new IncompatibleClassChangeError();
			}
		}

		////////////////////////////////////////////////////////////////////////////

		public static UpgradeStatement ddlDropIndex(DBType dbType, String tableName, String indexName) {
			// Oracle and PostgreSQL name only the index, SQL Server adds "on table", and Snowflake
			// qualifies the index as table.index.
			switch(dbType) {
			case ORACLE:
			case POSTGRESQL:
				return ddl("drop index "+indexName);
			case SQLSERVER:
				return ddl("drop index "+indexName + " on " + tableName);
			case SNOWFLAKE:
				return ddl("drop index "+tableName+"."+indexName);
			case UNKNOWN:
				throw new IllegalStateException("Unknown dbType");
			}
			
			throw new IncompatibleClassChangeError();
		}
	}

	/////////////////////////////////////////////////////////////////////////

	public abstract ImmutableList<UpgradeStatement> statements();

	/**
	 * A plan with no statements.
	 */
	public static DataLocationUpgradePlan emptyPlan() {
		return create(Collections.emptyList());
	}

	/**
	 * ImmutableList.copyOf takes a snapshot and throws NullPointerException if the list or any
	 * statement in it is null.
	 */
	public static DataLocationUpgradePlan create(List<UpgradeStatement> statements) {
		return new AutoValue_DataLocationUpgradePlan(ImmutableList.copyOf(statements));
	}
}
