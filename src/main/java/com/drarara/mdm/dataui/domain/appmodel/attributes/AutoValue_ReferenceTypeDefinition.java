/*
 * Immutable pair of two non-null message keys, one for the target role and one for the referenced
 * entity, with value-based equals, hashCode and toString. Both keys are null-checked in the
 * constructor, so equals and hashCode call them without guards.
 */
package com.drarara.mdm.dataui.domain.appmodel.attributes;

import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

final class AutoValue_ReferenceTypeDefinition extends ReferenceTypeDefinition {

  private final MessageKey toRoleLabelKey;

  private final MessageKey referencedEntityLabelKey;

  AutoValue_ReferenceTypeDefinition(
      MessageKey toRoleLabelKey,
      MessageKey referencedEntityLabelKey) {
    if (toRoleLabelKey == null) {
      throw new NullPointerException("Null toRoleLabelKey");
    }
    this.toRoleLabelKey = toRoleLabelKey;
    // This check runs after toRoleLabelKey is assigned, but the exception aborts construction, so
    // no half-built object is returned.
    if (referencedEntityLabelKey == null) {
      throw new NullPointerException("Null referencedEntityLabelKey");
    }
    this.referencedEntityLabelKey = referencedEntityLabelKey;
  }

  @Override
  public MessageKey getToRoleLabelKey() {
    return toRoleLabelKey;
  }

  @Override
  public MessageKey getReferencedEntityLabelKey() {
    return referencedEntityLabelKey;
  }

  @Override
  public String toString() {
    return "ReferenceTypeDefinition{"
        + "toRoleLabelKey=" + toRoleLabelKey + ", "
        + "referencedEntityLabelKey=" + referencedEntityLabelKey
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ReferenceTypeDefinition) {
      ReferenceTypeDefinition that = (ReferenceTypeDefinition) o;
      // Key order matters: swapping the role key and the entity key gives an unequal object, and
      // hashCode folds them in this same order.
      return this.toRoleLabelKey.equals(that.getToRoleLabelKey())
          && this.referencedEntityLabelKey.equals(that.getReferencedEntityLabelKey());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= toRoleLabelKey.hashCode();
    h$ *= 1000003;
    h$ ^= referencedEntityLabelKey.hashCode();
    return h$;
  }

}
