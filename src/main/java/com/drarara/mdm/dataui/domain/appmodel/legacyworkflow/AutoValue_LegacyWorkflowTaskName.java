/*
 * Wraps a single non-null string as a task name; equality and hashing depend only on that string
 * and accept any LegacyWorkflowTaskName.
 */
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

final class AutoValue_LegacyWorkflowTaskName extends LegacyWorkflowTaskName {

  private final String nameString;

  /**
   * Rejects null at construction, so equals and hashCode can use nameString without null checks.
   */
  AutoValue_LegacyWorkflowTaskName(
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
    if (o instanceof LegacyWorkflowTaskName) {
      LegacyWorkflowTaskName that = (LegacyWorkflowTaskName) o;
      return this.nameString.equals(that.nameString());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= nameString.hashCode();
    return h$;
  }

}
