/*
 * Represents either a table name or a sub-select SQL text, held in one string tagged by Type. The
 * typed getters fail with IllegalStateException when asked for the other kind. toSql renders a
 * table as its name and a sub-select wrapped in parentheses with its body indented.
 */
package com.drarara.mdm.runtime.model.dataaccess.sqlmapping;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.lang.StringUtils;

@AutoValue
public abstract class TableOrSubSelect {
  enum Type {
    SUB_SELECT,
    TABLE
  }

  abstract public Type getType();
  
  abstract String getSql();

  public String getTableName() {
    Preconditions.checkState(getType() == Type.TABLE);
    return getSql();
  }

  public String getSubSelect() {
    Preconditions.checkState(getType() == Type.SUB_SELECT);
    return getSql();
  }

  public static TableOrSubSelect table(String tableName) {
    return new AutoValue_TableOrSubSelect(Type.TABLE, tableName);
  }

  public static TableOrSubSelect subSelect(String subSelect) {
    return new AutoValue_TableOrSubSelect(Type.SUB_SELECT, subSelect);
  }

  public String toSql() {
    switch (getType()) {
      case SUB_SELECT:
        return "\n(\n"
          + StringUtils.indent(getSubSelect(), "  ")
          + "\n)";
      case TABLE:
        return getTableName();
    }
    throw new RuntimeException();
  }
}
