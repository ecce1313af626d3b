/*
 * Immutable value holding one atomic value, a semQLExpression flag and an AtomicValueDescriptor.
 * The constructor rejects null for the value and the descriptor, and equals and hashCode cover all
 * three fields.
 */
package com.drarara.mdm.dataui.domain.valuesources;

abstract class $AutoValue_AtomicValueSource extends AtomicValueSource {
  private final Object value;
  private final boolean semQLExpression;
  private final AtomicValueDescriptor valueDescriptor;

  $AutoValue_AtomicValueSource(
      Object value,
      boolean semQLExpression,
      AtomicValueDescriptor valueDescriptor) {
    if (value == null) throw new NullPointerException("Null value");
    this.value = value;
    this.semQLExpression = semQLExpression;
    if (valueDescriptor == null) throw new NullPointerException("Null valueDescriptor");
    this.valueDescriptor = valueDescriptor;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public boolean isSemQLExpression() {
    return semQLExpression;
  }

  @Override
  public AtomicValueDescriptor getValueDescriptor() {
    return valueDescriptor;
  }

  @Override
  public String toString() {
    return "AtomicValueSource{"
        + "value=" + value
        + ", semQLExpression=" + semQLExpression
        + ", valueDescriptor=" + valueDescriptor
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (o instanceof AtomicValueSource) {
      AtomicValueSource that = (AtomicValueSource) o;
      // Reads the other side through its getters, so any AtomicValueSource with equal parts
      // matches; value decides with its own equals, so Integer 1 and Long 1 differ.
      return this.value.equals(that.getValue())
           && this.semQLExpression == that.isSemQLExpression()
           && this.valueDescriptor.equals(that.getValueDescriptor());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field in order, multiply by 1000003 and then XOR in the field's hash; the flag adds
    // 1231 for true and 1237 for false.
    int h = 1;
    h *= 1000003;
    h ^= value.hashCode();
    h *= 1000003;
    h ^= semQLExpression ? 1231 : 1237;
    h *= 1000003;
    h ^= valueDescriptor.hashCode();
    return h;
  }
}
