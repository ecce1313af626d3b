/*
 * Immutable pairing of a non-null label key with a multi-valued flag, with equals, hashCode and
 * toString over both fields. The constructor throws NullPointerException on a null key, so the
 * later methods can dereference it without checks.
 */
package com.drarara.mdm.dataui.domain.appmodel.attributes;

import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

final class AutoValue_LovTypeDefinition extends LovTypeDefinition {

  private final MessageKey lovTypeLabelKey;

  private final boolean multiValued;

  AutoValue_LovTypeDefinition(
      MessageKey lovTypeLabelKey,
      boolean multiValued) {
    if (lovTypeLabelKey == null) {
      throw new NullPointerException("Null lovTypeLabelKey");
    }
    this.lovTypeLabelKey = lovTypeLabelKey;
    this.multiValued = multiValued;
  }

  @Override
  public MessageKey getLovTypeLabelKey() {
    return lovTypeLabelKey;
  }

  @Override
  public boolean isMultiValued() {
    return multiValued;
  }

  @Override
  public String toString() {
    return "LovTypeDefinition{"
        + "lovTypeLabelKey=" + lovTypeLabelKey + ", "
        + "multiValued=" + multiValued
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LovTypeDefinition) {
      LovTypeDefinition that = (LovTypeDefinition) o;
      return this.lovTypeLabelKey.equals(that.getLovTypeLabelKey())
          && this.multiValued == that.isMultiValued();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Example: with a key hash of k and multiValued true, h becomes 1000003, then 1000003 ^ k,
    // then (1000003 ^ k) * 1000003 wrapped to int, and finally that value XOR 1231.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= lovTypeLabelKey.hashCode();
    h$ *= 1000003;
    h$ ^= multiValued ? 1231 : 1237;
    return h$;
  }

}
