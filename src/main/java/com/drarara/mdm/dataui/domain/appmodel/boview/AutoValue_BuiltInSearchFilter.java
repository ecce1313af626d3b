/*
 * Holds an immutable built-in search filter made of a name, a label message key, a filter
 * condition and a visibility flag. The nested Builder is the only caller of the private
 * constructor, and its build method refuses to create an object until all four properties are set.
 * It also rejects null references. equals, hashCode and toString all use the four values, so two
 * filters with equal values behave alike as map keys or set members.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

final class AutoValue_BuiltInSearchFilter extends BuiltInSearchFilter {

  private final String name;

  private final MessageKey labelKey;

  private final FilterCondition semqlCondition;

  private final boolean visible;

  /**
   * Receives values that build has already checked, so the references are stored without further
   * null checks.
   */
  private AutoValue_BuiltInSearchFilter(
      String name,
      MessageKey labelKey,
      FilterCondition semqlCondition,
      boolean visible) {
    this.name = name;
    this.labelKey = labelKey;
    this.semqlCondition = semqlCondition;
    this.visible = visible;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Override
  public FilterCondition getSemqlCondition() {
    return semqlCondition;
  }

  @Override
  public boolean isVisible() {
    return visible;
  }

  @Override
  public String toString() {
    return "BuiltInSearchFilter{"
        + "name=" + name + ", "
        + "labelKey=" + labelKey + ", "
        + "semqlCondition=" + semqlCondition + ", "
        + "visible=" + visible
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches on the abstract type through its getters, so any BuiltInSearchFilter with equal
    // values counts as equal. The fields are dereferenced directly because build never lets them
    // be null.
    if (o instanceof BuiltInSearchFilter) {
      BuiltInSearchFilter that = (BuiltInSearchFilter) o;
      return this.name.equals(that.getName())
          && this.labelKey.equals(that.getLabelKey())
          && this.semqlCondition.equals(that.getSemqlCondition())
          && this.visible == that.isVisible();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and XORs in one field's hash, in field
    // order, so swapping two values changes the result. The flag adds 1231 for true and 1237 for
    // false, the same values Boolean.hashCode uses.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.semqlCondition.hashCode();
    h$ *= 1000003;
    h$ ^= this.visible ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends BuiltInSearchFilter.Builder {
    private String name;
    private MessageKey labelKey;
    private FilterCondition semqlCondition;
    private boolean visible;
    /**
     * Bit 1 records whether visible() was called, because a primitive boolean has no null to mark
     * it unset. A builder that never called visible() fails in build even though the field holds
     * false.
     */
    private byte set$0;
    @Override
    public BuiltInSearchFilter.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public BuiltInSearchFilter.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public BuiltInSearchFilter.Builder semqlCondition(FilterCondition semqlCondition) {
      if (semqlCondition == null) {
        throw new NullPointerException("Null semqlCondition");
      }
      this.semqlCondition = semqlCondition;
      return this;
    }
    @Override
    public BuiltInSearchFilter.Builder visible(boolean visible) {
      this.visible = visible;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public BuiltInSearchFilter build() {
      if (set$0 != 1
          || this.name == null
          || this.labelKey == null
          || this.semqlCondition == null) {
        // Lists every missing property at once. For example, a builder given only name and visible
        // fails with "Missing required properties: labelKey semqlCondition".
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.labelKey == null) {
          missing.append(" labelKey");
        }
        if (this.semqlCondition == null) {
          missing.append(" semqlCondition");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" visible");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BuiltInSearchFilter(
          this.name,
          this.labelKey,
          this.semqlCondition,
          this.visible);
    }
  }

}
