/*
 * Holds the four values of a custom SQL hints rule as an immutable value object: a task-path glob,
 * a hint slot name, hint text and a replace flag. The constructor rejects null for the three
 * reference values, and equals and hashCode use all four values.
 */
package com.drarara.mdm.datahub.engine.integjob.config.hints;

import com.drarara.commons.util.lang.GlobPattern;

final class AutoValue_CustomSqlHintsRule extends CustomSqlHintsRule {

  private final GlobPattern taskPathPattern;

  private final String hintSlotName;

  private final String hintText;

  private final boolean replace;

  AutoValue_CustomSqlHintsRule(
      GlobPattern taskPathPattern,
      String hintSlotName,
      String hintText,
      boolean replace) {
    // Each reference value is checked before it is stored, so a half-built rule never escapes;
    // replace is a primitive and needs no check.
    if (taskPathPattern == null) {
      throw new NullPointerException("Null taskPathPattern");
    }
    this.taskPathPattern = taskPathPattern;
    if (hintSlotName == null) {
      throw new NullPointerException("Null hintSlotName");
    }
    this.hintSlotName = hintSlotName;
    if (hintText == null) {
      throw new NullPointerException("Null hintText");
    }
    this.hintText = hintText;
    this.replace = replace;
  }

  @Override
  public GlobPattern taskPathPattern() {
    return taskPathPattern;
  }

  @Override
  public String hintSlotName() {
    return hintSlotName;
  }

  @Override
  public String hintText() {
    return hintText;
  }

  @Override
  public boolean replace() {
    return replace;
  }

  @Override
  public String toString() {
    return "CustomSqlHintsRule{"
        + "taskPathPattern=" + taskPathPattern + ", "
        + "hintSlotName=" + hintSlotName + ", "
        + "hintText=" + hintText + ", "
        + "replace=" + replace
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any CustomSqlHintsRule and reads the other side through its accessors, so equality
    // does not depend on the concrete class.
    if (o instanceof CustomSqlHintsRule) {
      final CustomSqlHintsRule that = (CustomSqlHintsRule) o;
      if ( this.taskPathPattern.equals(that.taskPathPattern())
          && this.hintSlotName.equals(that.hintSlotName())
          && this.hintText.equals(that.hintText())
          && this.replace == that.replace() ) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each value multiplies by 1000003 and XORs in the value's hash. The
    // boolean adds 1231 for true and 1237 for false, so two rules that differ only in replace get
    // different hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= taskPathPattern.hashCode();
    h$ *= 1000003;
    h$ ^= hintSlotName.hashCode();
    h$ *= 1000003;
    h$ ^= hintText.hashCode();
    h$ *= 1000003;
    h$ ^= replace ? 1231 : 1237;
    return h$;
  }

}
