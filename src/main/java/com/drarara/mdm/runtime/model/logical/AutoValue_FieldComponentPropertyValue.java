/*
 * Immutable triple of a property value string, its logical data type and the interpreter to apply
 * to it. It has no builder; the package-visible constructor checks each argument for null itself.
 * equals and hashCode compare all three parts through the abstract type's getters.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.LogicalDataType;

final class AutoValue_FieldComponentPropertyValue extends FieldComponentPropertyValue {

  private final String value;

  private final LogicalDataType dataType;

  private final PropertyValueInterpreter valueInterpreter;

  /**
   * Each argument is checked immediately before it is stored, so the first null in parameter order
   * (value, dataType, valueInterpreter) decides which exception message is thrown.
   */
  AutoValue_FieldComponentPropertyValue(
      String value,
      LogicalDataType dataType,
      PropertyValueInterpreter valueInterpreter) {
    if (value == null) {
      throw new NullPointerException("Null value");
    }
    this.value = value;
    if (dataType == null) {
      throw new NullPointerException("Null dataType");
    }
    this.dataType = dataType;
    if (valueInterpreter == null) {
      throw new NullPointerException("Null valueInterpreter");
    }
    this.valueInterpreter = valueInterpreter;
  }

  @Override
  public String getValue() {
    return value;
  }

  @Override
  public LogicalDataType getDataType() {
    return dataType;
  }

  @Override
  public PropertyValueInterpreter getValueInterpreter() {
    return valueInterpreter;
  }

  @Override
  public String toString() {
    return "FieldComponentPropertyValue{"
        + "value=" + value + ", "
        + "dataType=" + dataType + ", "
        + "valueInterpreter=" + valueInterpreter
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FieldComponentPropertyValue) {
      FieldComponentPropertyValue that = (FieldComponentPropertyValue) o;
      return this.value.equals(that.getValue())
          && this.dataType.equals(that.getDataType())
          && this.valueInterpreter.equals(that.getValueInterpreter());
    }
    return false;
  }

  /**
   * Mixes the three hashes in order, multiplying by 1000003 before each XOR; no null branch is
   * needed because the constructor rejects nulls.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.value.hashCode();
    h$ *= 1000003;
    h$ ^= this.dataType.hashCode();
    h$ *= 1000003;
    h$ ^= this.valueInterpreter.hashCode();
    return h$;
  }

}
