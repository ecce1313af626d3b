/*
 * Concrete immutable PickerValueList holding a list of row maps and a flag telling whether further
 * values exist beyond that list.
 */
package com.drarara.mdm.dataui.domain.filters;

import java.util.List;
import java.util.Map;

final class AutoValue_PickerValueList extends PickerValueList {

  private final List<Map<String, Object>> getValues;

  private final boolean hasMoreValues;

  /**
   * Package-private and null-checked: a null list throws NullPointerException, while the boolean
   * flag needs no check. The list is stored as given.
   */
  AutoValue_PickerValueList(
      List<Map<String, Object>> getValues,
      boolean hasMoreValues) {
    if (getValues == null) {
      throw new NullPointerException("Null getValues");
    }
    this.getValues = getValues;
    this.hasMoreValues = hasMoreValues;
  }

  @Override
  public List<Map<String, Object>> getValues() {
    return getValues;
  }

  @Override
  public boolean hasMoreValues() {
    return hasMoreValues;
  }

  @Override
  public String toString() {
    return "PickerValueList{"
         + "getValues=" + getValues + ", "
         + "hasMoreValues=" + hasMoreValues
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PickerValueList) {
      PickerValueList that = (PickerValueList) o;
      return this.getValues.equals(that.getValues())
          && this.hasMoreValues == that.hasMoreValues();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= getValues.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false, so the flag mixes in
    // the same way a Boolean would.
    h$ ^= hasMoreValues ? 1231 : 1237;
    return h$;
  }

}
