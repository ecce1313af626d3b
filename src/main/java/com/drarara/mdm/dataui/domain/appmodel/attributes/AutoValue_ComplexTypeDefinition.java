/*
 * Pairs a complex type's own label key with the label keys of its attributes, both required, and
 * compares and hashes instances by those two values.
 */
package com.drarara.mdm.dataui.domain.appmodel.attributes;

import com.google.common.collect.ImmutableCollection;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

final class AutoValue_ComplexTypeDefinition extends ComplexTypeDefinition {

  private final MessageKey complexTypeLabelKey;

  private final ImmutableCollection<MessageKey> attributeLabelKeys;

  AutoValue_ComplexTypeDefinition(
      MessageKey complexTypeLabelKey,
      ImmutableCollection<MessageKey> attributeLabelKeys) {
    // Both fields are null-checked here so that equals and hashCode can use them without guards.
    if (complexTypeLabelKey == null) {
      throw new NullPointerException("Null complexTypeLabelKey");
    }
    this.complexTypeLabelKey = complexTypeLabelKey;
    if (attributeLabelKeys == null) {
      throw new NullPointerException("Null attributeLabelKeys");
    }
    this.attributeLabelKeys = attributeLabelKeys;
  }

  @Override
  public MessageKey getComplexTypeLabelKey() {
    return complexTypeLabelKey;
  }

  @Override
  public ImmutableCollection<MessageKey> getAttributeLabelKeys() {
    return attributeLabelKeys;
  }

  @Override
  public String toString() {
    return "ComplexTypeDefinition{"
        + "complexTypeLabelKey=" + complexTypeLabelKey + ", "
        + "attributeLabelKeys=" + attributeLabelKeys
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ComplexTypeDefinition) {
      ComplexTypeDefinition that = (ComplexTypeDefinition) o;
      // Collection equality goes to the concrete ImmutableCollection's equals, so whether the
      // order or duplicates of label keys matter depends on the collection the caller passed in.
      return this.complexTypeLabelKey.equals(that.getComplexTypeLabelKey())
          && this.attributeLabelKeys.equals(that.getAttributeLabelKeys());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Computes 1000003 XOR the label key's hash, multiplies that by 1000003, then XORs in the
    // collection's hash, with overflow wrapping.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= complexTypeLabelKey.hashCode();
    h$ *= 1000003;
    h$ ^= attributeLabelKeys.hashCode();
    return h$;
  }

}
