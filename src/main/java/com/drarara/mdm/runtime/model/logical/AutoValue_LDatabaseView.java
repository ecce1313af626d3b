/*
 * Describes one immutable database view: its logical and physical names, an optional filter
 * expression, a view type, the entity it belongs to, and an ordered list of columns. The nested
 * Builder gathers these values and build() checks that every required one is present before
 * calling the private constructor. Accessors, equals, hashCode and toString all read the same six
 * final fields.
 */
package com.drarara.mdm.runtime.model.logical;

import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_LDatabaseView extends LDatabaseView {

  private final String name;
  private final String physicalName;
  @Nullable
  private final String filterExpression;
  private final ViewType viewType;
  private final String entityName;
  /**
   * The list is stored exactly as the Builder received it, with no copy in this code. Later
   * changes to that list therefore show through columns(), equals and hashCode.
   */
  private final List<Column> columns;

  private AutoValue_LDatabaseView(
      String name,
      String physicalName,
      @Nullable String filterExpression,
      ViewType viewType,
      String entityName,
      List<Column> columns) {
    this.name = name;
    this.physicalName = physicalName;
    this.filterExpression = filterExpression;
    this.viewType = viewType;
    this.entityName = entityName;
    this.columns = columns;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String physicalName() {
    return physicalName;
  }

  @Override
  @Nullable
  public String filterExpression() {
    return filterExpression;
  }

  @Override
  public ViewType viewType() {
    return viewType;
  }

  @Override
  public String entityName() {
    return entityName;
  }

  @Override
  public List<Column> columns() {
    return columns;
  }

  @Override
  public String toString() {
    return "LDatabaseView{"
        + "name=" + name
        + ", physicalName=" + physicalName
        + ", filterExpression=" + filterExpression
        + ", viewType=" + viewType
        + ", entityName=" + entityName
        + ", columns=" + columns
        + "}";
  }

  /**
   * Accepts any LDatabaseView and compares it through its accessors. Columns are compared with
   * List.equals, element by element in order, so the same columns in a different order make the
   * views unequal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LDatabaseView) {
      LDatabaseView that = (LDatabaseView) o;
      return this.name.equals(that.name())
          && this.physicalName.equals(that.physicalName())
          && (this.filterExpression == null ? that.filterExpression() == null : this.filterExpression.equals(that.filterExpression()))
          && this.viewType.equals(that.viewType())
          && this.entityName.equals(that.entityName())
          && this.columns.equals(that.columns());
    }
    return false;
  }

  /**
   * Multiplies by 1000003 and then XORs in each field's hash, in declaration order. A null
   * filterExpression counts as 0. The columns list adds List.hashCode, which depends on element
   * order.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    h ^= physicalName.hashCode();
    h *= 1000003;
    h ^= (filterExpression == null) ? 0 : filterExpression.hashCode();
    h *= 1000003;
    h ^= viewType.hashCode();
    h *= 1000003;
    h ^= entityName.hashCode();
    h *= 1000003;
    h ^= columns.hashCode();
    return h;
  }

  static final class Builder extends LDatabaseView.Builder {
    private String name;
    private String physicalName;
    private String filterExpression;
    private ViewType viewType;
    private String entityName;
    private List<Column> columns;
    Builder() {
    }
    @Override
    public LDatabaseView.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public LDatabaseView.Builder physicalName(String physicalName) {
      if (physicalName == null) {
        throw new NullPointerException("Null physicalName");
      }
      this.physicalName = physicalName;
      return this;
    }
    @Override
    public LDatabaseView.Builder filterExpression(String filterExpression) {
      this.filterExpression = filterExpression;
      return this;
    }
    @Override
    public LDatabaseView.Builder viewType(ViewType viewType) {
      if (viewType == null) {
        throw new NullPointerException("Null viewType");
      }
      this.viewType = viewType;
      return this;
    }
    @Override
    public LDatabaseView.Builder entityName(String entityName) {
      if (entityName == null) {
        throw new NullPointerException("Null entityName");
      }
      this.entityName = entityName;
      return this;
    }
    /**
     * An empty list is accepted; only null is refused.
     */
    @Override
    public LDatabaseView.Builder columns(List<Column> columns) {
      if (columns == null) {
        throw new NullPointerException("Null columns");
      }
      this.columns = columns;
      return this;
    }
    @Override
    public LDatabaseView build() {
      // No property here is a primitive, so plain null checks are enough and no bitmask is needed;
      // filterExpression is the only optional value.
      if (this.name == null
          || this.physicalName == null
          || this.viewType == null
          || this.entityName == null
          || this.columns == null) {
        // Every missing property is listed with a leading space, so all gaps are reported in one
        // exception.
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.physicalName == null) {
          missing.append(" physicalName");
        }
        if (this.viewType == null) {
          missing.append(" viewType");
        }
        if (this.entityName == null) {
          missing.append(" entityName");
        }
        if (this.columns == null) {
          missing.append(" columns");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_LDatabaseView(
          this.name,
          this.physicalName,
          this.filterExpression,
          this.viewType,
          this.entityName,
          this.columns);
    }
  }

}
