/*
 * Holds one non-null name string, and compares and hashes by that string alone.
 */
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

final class AutoValue_LegacyWorkflowName extends LegacyWorkflowName {

  private final String nameString;

  /**
   * Rejecting null here lets equals and hashCode use nameString directly.
   */
  AutoValue_LegacyWorkflowName(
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
    if (o instanceof LegacyWorkflowName) {
      LegacyWorkflowName that = (LegacyWorkflowName) o;
      return this.nameString.equals(that.nameString());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // For nameString "a" (hash 97), the result is 1000003 ^ 97 = 999970.
    h$ ^= this.nameString.hashCode();
    return h$;
  }

}
