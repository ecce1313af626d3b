/*
 * Wraps a transition's name as one non-null string, so two names are equal, and hash alike,
 * exactly when their strings are equal.
 */
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

final class AutoValue_LegacyWorkflowTransitionName extends LegacyWorkflowTransitionName {

  private final String nameString;

  AutoValue_LegacyWorkflowTransitionName(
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
    if (o instanceof LegacyWorkflowTransitionName) {
      LegacyWorkflowTransitionName that = (LegacyWorkflowTransitionName) o;
      return this.nameString.equals(that.nameString());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-then-XOR scheme, giving 1000003 ^ nameString.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= nameString.hashCode();
    return h$;
  }

}
