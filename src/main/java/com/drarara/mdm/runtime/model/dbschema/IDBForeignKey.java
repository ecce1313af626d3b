package com.drarara.mdm.runtime.model.dbschema;

import java.util.List;

/**
 * A foreign key from columns of {@link #getTableName()} to columns of {@link #getToTableName()}.
 * The n-th column of {@link #getColumnNames()} references the n-th of {@link #getToColumnNames()}.
 */
public interface IDBForeignKey {

	String getForeignKeyName();

	String getTableName();

	List<String> getColumnNames();

	String getToTableName();

	List<String> getToColumnNames();
}
