/*
 * Holds a filter that has an optional name and condition, a visibility flag and a required owner
 * unique name, and compares by value. There is no builder: the package-private constructor is the
 * way in, and it checks only the owner for null.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_BuiltInFilter extends BuiltInFilter {

  private final @Nullable String name;

  private final @Nullable String semqlCondition;

  private final boolean visible;

  private final String ownerUniqueName;

  /**
   * Only ownerUniqueName is required. name and semqlCondition may be null, and visible is a
   * primitive, so it always has a value.
   */
  AutoValue_BuiltInFilter(
      @Nullable String name,
      @Nullable String semqlCondition,
      boolean visible,
      String ownerUniqueName) {
    this.name = name;
    this.semqlCondition = semqlCondition;
    this.visible = visible;
    if (ownerUniqueName == null) {
      throw new NullPointerException("Null ownerUniqueName");
    }
    this.ownerUniqueName = ownerUniqueName;
  }

  @Override
  public @Nullable String getName() {
    return name;
  }

  @Override
  public @Nullable String getSemqlCondition() {
    return semqlCondition;
  }

  @Override
  public boolean getVisible() {
    return visible;
  }

  /**
   * Package-private, so only code in this package can read the owner. equals still compares it, so
   * two filters with the same name but different owners differ.
   */
  @Override
  String getOwnerUniqueName() {
    return ownerUniqueName;
  }

  @Override
  public String toString() {
    return "BuiltInFilter{"
        + "name=" + name + ", "
        + "semqlCondition=" + semqlCondition + ", "
        + "visible=" + visible + ", "
        + "ownerUniqueName=" + ownerUniqueName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BuiltInFilter) {
      BuiltInFilter that = (BuiltInFilter) o;
      return (this.name == null ? that.getName() == null : this.name.equals(that.getName()))
          && (this.semqlCondition == null ? that.getSemqlCondition() == null : this.semqlCondition.equals(that.getSemqlCondition()))
          && this.visible == that.getVisible()
          && this.ownerUniqueName.equals(that.getOwnerUniqueName());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : this.name.hashCode();
    h$ *= 1000003;
    h$ ^= (semqlCondition == null) ? 0 : this.semqlCondition.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 match Boolean.hashCode for true and false.
    h$ ^= this.visible ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.ownerUniqueName.hashCode();
    return h$;
  }

}
