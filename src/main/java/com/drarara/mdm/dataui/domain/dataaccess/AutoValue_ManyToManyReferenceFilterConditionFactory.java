/*
 * Immutable holder for three parts: a referenced condition, a map from binding names to parent
 * expressions, and each binding's LogicalDataType. The abstract parent reads these through the
 * accessors to choose which expressions to select and to turn a loaded DataMap into a
 * FilterCondition. All three parts are required, and equality and hashing cover all three.
 */
package com.drarara.mdm.dataui.domain.dataaccess;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

final class AutoValue_ManyToManyReferenceFilterConditionFactory extends ManyToManyReferenceFilterConditionFactory {

  private final String referencedCondition;

  private final ImmutableMap<String, String> bindingNameToParentExpressionMapping;

  private final ImmutableMap<String, LogicalDataType> bindingDataType;

  /**
   * The create factory passes maps already copied with ImmutableMap.copyOf, so the stored mappings
   * cannot change after construction.
   */
  AutoValue_ManyToManyReferenceFilterConditionFactory(
      String referencedCondition,
      ImmutableMap<String, String> bindingNameToParentExpressionMapping,
      ImmutableMap<String, LogicalDataType> bindingDataType) {
    // Each field is checked just before it is assigned, so the first null argument in parameter
    // order decides the exception message.
    if (referencedCondition == null) {
      throw new NullPointerException("Null referencedCondition");
    }
    this.referencedCondition = referencedCondition;
    if (bindingNameToParentExpressionMapping == null) {
      throw new NullPointerException("Null bindingNameToParentExpressionMapping");
    }
    this.bindingNameToParentExpressionMapping = bindingNameToParentExpressionMapping;
    if (bindingDataType == null) {
      throw new NullPointerException("Null bindingDataType");
    }
    this.bindingDataType = bindingDataType;
  }

  /**
   * Package-private like the abstract declarations, so only code in this package reads the raw
   * condition and mappings.
   */
  @Override
  String referencedCondition() {
    return referencedCondition;
  }

  @Override
  ImmutableMap<String, String> bindingNameToParentExpressionMapping() {
    return bindingNameToParentExpressionMapping;
  }

  @Override
  ImmutableMap<String, LogicalDataType> bindingDataType() {
    return bindingDataType;
  }

  @Override
  public String toString() {
    return "ManyToManyReferenceFilterConditionFactory{"
        + "referencedCondition=" + referencedCondition + ", "
        + "bindingNameToParentExpressionMapping=" + bindingNameToParentExpressionMapping + ", "
        + "bindingDataType=" + bindingDataType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ManyToManyReferenceFilterConditionFactory) {
      ManyToManyReferenceFilterConditionFactory that = (ManyToManyReferenceFilterConditionFactory) o;
      // ImmutableMap equality compares entries, not insertion order, so two factories built from
      // the same bindings in a different order are equal.
      return this.referencedCondition.equals(that.referencedCondition())
          && this.bindingNameToParentExpressionMapping.equals(that.bindingNameToParentExpressionMapping())
          && this.bindingDataType.equals(that.bindingDataType());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The chain is 1, times 1000003, XOR the condition hash, then repeated for the two maps; int
    // overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= referencedCondition.hashCode();
    h$ *= 1000003;
    h$ ^= bindingNameToParentExpressionMapping.hashCode();
    h$ *= 1000003;
    h$ ^= bindingDataType.hashCode();
    return h$;
  }

}
