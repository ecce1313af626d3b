/*
 * Immutable wrapper around a non-null name string, compared and hashed solely by that string.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph;

final class AutoValue_GraphNodeName extends GraphNodeName {

  private final String nameString;

  AutoValue_GraphNodeName(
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
    if (o instanceof GraphNodeName) {
      GraphNodeName that = (GraphNodeName) o;
      return this.nameString.equals(that.nameString());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Example: for "a" (hash 97), 1 * 1000003 = 1000003, and XOR 97 gives 999970.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= nameString.hashCode();
    return h$;
  }

}
