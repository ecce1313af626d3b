/*
 * Immutable value pairing a column of the source file, by its position and name, with the entity
 * column it feeds and an expression for that column. It has no builder: the package-private
 * constructor rejects null for the three strings when the object is made, while position, an int,
 * takes any value. equals and hashCode use all four values.
 */
package com.drarara.mdm.dataui.domain.dataimport.impl;

final class AutoValue_RowProcessor_SourceColumn extends RowProcessor.SourceColumn {

  private final int position;

  private final String name;

  private final String entityColumnName;

  private final String entityColumnExpression;

  AutoValue_RowProcessor_SourceColumn(
      int position,
      String name,
      String entityColumnName,
      String entityColumnExpression) {
    this.position = position;
    // A null string fails here with a NullPointerException naming the field, so the accessors
    // never return null.
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (entityColumnName == null) {
      throw new NullPointerException("Null entityColumnName");
    }
    this.entityColumnName = entityColumnName;
    if (entityColumnExpression == null) {
      throw new NullPointerException("Null entityColumnExpression");
    }
    this.entityColumnExpression = entityColumnExpression;
  }

  @Override
  int position() {
    return position;
  }

  @Override
  String name() {
    return name;
  }

  @Override
  String entityColumnName() {
    return entityColumnName;
  }

  @Override
  String entityColumnExpression() {
    return entityColumnExpression;
  }

  @Override
  public String toString() {
    return "SourceColumn{"
         + "position=" + position + ", "
         + "name=" + name + ", "
         + "entityColumnName=" + entityColumnName + ", "
         + "entityColumnExpression=" + entityColumnExpression
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RowProcessor.SourceColumn) {
      RowProcessor.SourceColumn that = (RowProcessor.SourceColumn) o;
      // Accepts any SourceColumn through its accessors; position is compared with == and the
      // strings with equals, so two distinct objects with the same position and texts are equal.
      return this.position == that.position()
          && this.name.equals(that.name())
          && this.entityColumnName.equals(that.entityColumnName())
          && this.entityColumnExpression.equals(that.entityColumnExpression());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and for each value multiplies by 1000003 then XORs it in, matching the fields
    // used by equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= position;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= entityColumnName.hashCode();
    h$ *= 1000003;
    h$ ^= entityColumnExpression.hashCode();
    return h$;
  }

}
