/*
 * Defines a rule that ties a task-path glob to a named hint slot, hint text and a replace flag.
 */
package com.drarara.mdm.datahub.engine.integjob.config.hints;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.lang.GlobPattern;

@AutoValue
public abstract class CustomSqlHintsRule {

  public abstract GlobPattern taskPathPattern();
  public abstract String hintSlotName();
  public abstract String hintText();
  public abstract boolean replace();

  /**
   * Turns the pattern string into a GlobPattern before building the rule; a null slot name or hint
   * text throws NullPointerException.
   */
  public static CustomSqlHintsRule create(String taskPathPattern, String hintSlotName, String hintText, boolean replace) {
    GlobPattern taskPathGlobPattern = GlobPattern.fromString(taskPathPattern);
    return new AutoValue_CustomSqlHintsRule(taskPathGlobPattern, hintSlotName, hintText, replace);
  }


}
