/*
 * Immutable holder for a to-1 reference filter. It keeps the referenced condition, the map from
 * binding names to the referencing expressions that supply their values, and each binding's
 * LogicalDataType. The parent selects those expressions, then turns the resulting DataMap into a
 * FilterCondition over the referenced side. None of the three parts may be null, and value
 * equality covers all of them.
 */
package com.drarara.mdm.dataui.domain.dataaccess;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

final class AutoValue_ReferenceFilterConditionFactory extends ReferenceFilterConditionFactory {

  private final String referencedCondition;

  private final ImmutableMap<String, String> bindingNameToReferencingExpressionMapping;

  private final ImmutableMap<String, LogicalDataType> bindingDataTypes;

  /**
   * Receives copies already made with ImmutableMap.copyOf by create, so later changes to the
   * caller's maps do not reach this object.
   */
  AutoValue_ReferenceFilterConditionFactory(
      String referencedCondition,
      ImmutableMap<String, String> bindingNameToReferencingExpressionMapping,
      ImmutableMap<String, LogicalDataType> bindingDataTypes) {
    if (referencedCondition == null) {
      throw new NullPointerException("Null referencedCondition");
    }
    this.referencedCondition = referencedCondition;
    if (bindingNameToReferencingExpressionMapping == null) {
      throw new NullPointerException("Null bindingNameToReferencingExpressionMapping");
    }
    this.bindingNameToReferencingExpressionMapping = bindingNameToReferencingExpressionMapping;
    // The types map is checked last, so a null mapping and a null types map together report the
    // mapping.
    if (bindingDataTypes == null) {
      throw new NullPointerException("Null bindingDataTypes");
    }
    this.bindingDataTypes = bindingDataTypes;
  }

  @Override
  String referencedCondition() {
    return referencedCondition;
  }

  @Override
  ImmutableMap<String, String> bindingNameToReferencingExpressionMapping() {
    return bindingNameToReferencingExpressionMapping;
  }

  /**
   * The returned map is the stored immutable instance, so callers cannot alter the declared
   * binding types.
   */
  @Override
  ImmutableMap<String, LogicalDataType> bindingDataTypes() {
    return bindingDataTypes;
  }

  @Override
  public String toString() {
    return "ReferenceFilterConditionFactory{"
        + "referencedCondition=" + referencedCondition + ", "
        + "bindingNameToReferencingExpressionMapping=" + bindingNameToReferencingExpressionMapping + ", "
        + "bindingDataTypes=" + bindingDataTypes
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ReferenceFilterConditionFactory) {
      ReferenceFilterConditionFactory that = (ReferenceFilterConditionFactory) o;
      // Works with any ReferenceFilterConditionFactory through its accessors, and map comparison
      // ignores entry order.
      return this.referencedCondition.equals(that.referencedCondition())
          && this.bindingNameToReferencingExpressionMapping.equals(that.bindingNameToReferencingExpressionMapping())
          && this.bindingDataTypes.equals(that.bindingDataTypes());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in the next field's hash, so the result depends on
    // field order; overflow wraps in int arithmetic.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= referencedCondition.hashCode();
    h$ *= 1000003;
    h$ ^= bindingNameToReferencingExpressionMapping.hashCode();
    h$ *= 1000003;
    h$ ^= bindingDataTypes.hashCode();
    return h$;
  }

}
