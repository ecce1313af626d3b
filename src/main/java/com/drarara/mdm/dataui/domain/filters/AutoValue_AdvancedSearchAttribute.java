/*
 * Concrete immutable AdvancedSearchAttribute, made only by its nested Builder, which requires the
 * label key and the expression to be non-null. equals and hashCode cover all three properties and
 * treat a null value descriptor as a legitimate value, so instances compare by content as map keys
 * or set members.
 */
package com.drarara.mdm.dataui.domain.filters;

import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueDescriptor;

import javax.annotation.Nullable;

final class AutoValue_AdvancedSearchAttribute extends AdvancedSearchAttribute {

  private final MessageKey labelKey;

  private final String semqlExpression;

  @Nullable
  private final AtomicValueDescriptor valueDescriptor;

  /**
   * Private, so Builder.build() is the only way in; build() has already checked the two required
   * fields, so labelKey and semqlExpression are never null here.
   */
  private AutoValue_AdvancedSearchAttribute(
      MessageKey labelKey,
      String semqlExpression,
      @Nullable AtomicValueDescriptor valueDescriptor) {
    this.labelKey = labelKey;
    this.semqlExpression = semqlExpression;
    this.valueDescriptor = valueDescriptor;
  }

  @Override
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Override
  public String getSemqlExpression() {
    return semqlExpression;
  }

  @Override
  @Nullable
  public AtomicValueDescriptor getValueDescriptor() {
    return valueDescriptor;
  }

  @Override
  public String toString() {
    return "AdvancedSearchAttribute{"
         + "labelKey=" + labelKey + ", "
         + "semqlExpression=" + semqlExpression + ", "
         + "valueDescriptor=" + valueDescriptor
        + "}";
  }

  /**
   * Accepts any AdvancedSearchAttribute, not just this class, and compares through its getters;
   * two attributes with null descriptors are equal when their label and expression match.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AdvancedSearchAttribute) {
      AdvancedSearchAttribute that = (AdvancedSearchAttribute) o;
      return this.labelKey.equals(that.getLabelKey())
          && this.semqlExpression.equals(that.getSemqlExpression())
          && (this.valueDescriptor == null ? that.getValueDescriptor() == null : this.valueDescriptor.equals(that.getValueDescriptor()));
    }
    return false;
  }

  /**
   * Each field is folded in by multiplying the running value by 1000003 and XOR-ing the field's
   * hash, so swapping values between fields changes the result. A null descriptor contributes 0,
   * and int overflow simply wraps.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= semqlExpression.hashCode();
    h$ *= 1000003;
    h$ ^= (valueDescriptor == null) ? 0 : valueDescriptor.hashCode();
    return h$;
  }

  static final class Builder extends AdvancedSearchAttribute.Builder {
    private MessageKey labelKey;
    private String semqlExpression;
    private AtomicValueDescriptor valueDescriptor;
    Builder() {
    }
    @Override
    public AdvancedSearchAttribute.Builder labelKey(MessageKey labelKey) {
      // Null is refused at the setter, so the failure points at the caller rather than at build().
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public AdvancedSearchAttribute.Builder semqlExpression(String semqlExpression) {
      if (semqlExpression == null) {
        throw new NullPointerException("Null semqlExpression");
      }
      this.semqlExpression = semqlExpression;
      return this;
    }
    @Override
    public AdvancedSearchAttribute.Builder valueDescriptor(@Nullable AtomicValueDescriptor valueDescriptor) {
      this.valueDescriptor = valueDescriptor;
      return this;
    }
    @Override
    public AdvancedSearchAttribute build() {
      // Lists every missing required property; with neither one set, the message is "Missing
      // required properties: labelKey semqlExpression".
      if (this.labelKey == null
          || this.semqlExpression == null) {
        StringBuilder missing = new StringBuilder();
        if (labelKey == null) {
          missing.append(" labelKey");
        }
        if (semqlExpression == null) {
          missing.append(" semqlExpression");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AdvancedSearchAttribute(
          this.labelKey,
          this.semqlExpression,
          this.valueDescriptor);
    }
  }

}
