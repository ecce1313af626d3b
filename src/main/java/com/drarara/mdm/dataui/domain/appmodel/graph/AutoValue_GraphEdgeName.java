/*
 * Immutable, non-null wrapper around an edge name string. Two names are equal exactly when their
 * strings are equal.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph;

final class AutoValue_GraphEdgeName extends GraphEdgeName {

  private final String nameString;

  AutoValue_GraphEdgeName(
      String nameString) {
    if (nameString == null) {
      throw new NullPointerException("Null nameString");
    }
    this.nameString = nameString;
  }

  @Override
  public String nameString() {
    return nameString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GraphEdgeName) {
      GraphEdgeName that = (GraphEdgeName) o;
      return this.nameString.equals(that.nameString());
    }
    return false;
  }

  /**
   * Computed as 1000003 ^ nameString.hashCode(). For the name "a" (hash 97) that gives 999970.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= nameString.hashCode();
    return h$;
  }

}
