/*
 * Immutable value pairing a dashboard parameter's name and raw text value with its
 * PropertyValueInterpreter and LogicalDataType. There is no builder: the package-private
 * constructor checks each of the four arguments for null itself. Every instance therefore holds
 * non-null fields, and equals, hashCode and toString use them without guards.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.LogicalDataType;

final class AutoValue_DashboardParameter extends DashboardParameter {

  private final String name;

  private final String textValue;

  private final PropertyValueInterpreter valueInterpreter;

  private final LogicalDataType valueDataType;

  /**
   * Checks run in argument order, so with several nulls the exception names the first; if name and
   * textValue are both null, it reports Null name.
   */
  AutoValue_DashboardParameter(
      String name,
      String textValue,
      PropertyValueInterpreter valueInterpreter,
      LogicalDataType valueDataType) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (textValue == null) {
      throw new NullPointerException("Null textValue");
    }
    this.textValue = textValue;
    if (valueInterpreter == null) {
      throw new NullPointerException("Null valueInterpreter");
    }
    this.valueInterpreter = valueInterpreter;
    if (valueDataType == null) {
      throw new NullPointerException("Null valueDataType");
    }
    this.valueDataType = valueDataType;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getTextValue() {
    return textValue;
  }

  @Override
  public PropertyValueInterpreter getValueInterpreter() {
    return valueInterpreter;
  }

  @Override
  public LogicalDataType getValueDataType() {
    return valueDataType;
  }

  @Override
  public String toString() {
    return "DashboardParameter{"
        + "name=" + name + ", "
        + "textValue=" + textValue + ", "
        + "valueInterpreter=" + valueInterpreter + ", "
        + "valueDataType=" + valueDataType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DashboardParameter) {
      DashboardParameter that = (DashboardParameter) o;
      // Compares against any DashboardParameter through its getters, and all four fields must
      // match.
      return this.name.equals(that.getName())
          && this.textValue.equals(that.getTextValue())
          && this.valueInterpreter.equals(that.getValueInterpreter())
          && this.valueDataType.equals(that.getValueDataType());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // h becomes 1000003 before the name hash is XORed in, then each later field repeats the
    // multiply and XOR, with int overflow wrapping.
    int h = 1;
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    h ^= this.textValue.hashCode();
    h *= 1000003;
    h ^= this.valueInterpreter.hashCode();
    h *= 1000003;
    h ^= this.valueDataType.hashCode();
    return h;
  }

}
