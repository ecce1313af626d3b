/*
 * Concrete immutable AdvancedSearchValue produced by its nested Builder. The value must be
 * non-null and usageCount must have been set; the builder tracks that with a bit flag because an
 * int field cannot signal absence.
 */
package com.drarara.mdm.dataui.domain.filters;

final class AutoValue_AdvancedSearchValue extends AdvancedSearchValue {

  private final Object value;

  private final int usageCount;

  private AutoValue_AdvancedSearchValue(
      Object value,
      int usageCount) {
    this.value = value;
    this.usageCount = usageCount;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public int getUsageCount() {
    return usageCount;
  }

  @Override
  public String toString() {
    return "AdvancedSearchValue{"
         + "value=" + value + ", "
         + "usageCount=" + usageCount
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AdvancedSearchValue) {
      AdvancedSearchValue that = (AdvancedSearchValue) o;
      // value is never null here because the builder rejects null, so calling equals on it
      // directly cannot throw.
      return this.value.equals(that.getValue())
          && this.usageCount == that.getUsageCount();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= value.hashCode();
    h$ *= 1000003;
    h$ ^= usageCount;
    return h$;
  }

  static final class Builder extends AdvancedSearchValue.Builder {
    private Object value;
    private int usageCount;
    /**
     * Bit 0x1 records that usageCount() was called; because it is OR-ed in, it stays set on later
     * calls.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public AdvancedSearchValue.Builder value(Object value) {
      if (value == null) {
        throw new NullPointerException("Null value");
      }
      this.value = value;
      return this;
    }
    @Override
    public AdvancedSearchValue.Builder usageCount(int usageCount) {
      this.usageCount = usageCount;
      set$0 |= (byte) 0x1;
      return this;
    }
    @Override
    public AdvancedSearchValue build() {
      // Example: builder().value("A").build() leaves set$0 at 0 and throws "Missing required
      // properties: usageCount"; calling only usageCount(0) would report " value" instead.
      if (set$0 != 1
          || this.value == null) {
        StringBuilder missing = new StringBuilder();
        if (value == null) {
          missing.append(" value");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" usageCount");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AdvancedSearchValue(
          this.value,
          this.usageCount);
    }
  }

}
