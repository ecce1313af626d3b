package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.datahub.admin.model.AbstractAtomicAttribute;
import com.drarara.mdm.datahub.admin.model.AbstractAtomicType;

import javax.annotation.Nullable;

/**
 * Gives the length, precision and scale of an atomic attribute: the attribute's own value where
 * its type lets attributes change it (and the attribute sets it), otherwise the type's value.
 */
final class AtomicAttributeAdapter {

  private AtomicAttributeAdapter() {
  }

  @Nullable
  static Integer findLength(AbstractAtomicAttribute attribute) {
    final AbstractAtomicType type = attribute.getAbstractAtomicType();
    return type.isLengthModifiable() && attribute.getLength() != null ? attribute.getLength() : type.getLength();
  }

  @Nullable
  static Integer findPrecision(AbstractAtomicAttribute attribute) {
    final AbstractAtomicType type = attribute.getAbstractAtomicType();
    return type.isPrecisionModifiable() && attribute.getPrecision() != null ? attribute.getPrecision() : type.getPrecision();
  }

  @Nullable
  static Integer findScale(AbstractAtomicAttribute attribute) {
    final AbstractAtomicType type = attribute.getAbstractAtomicType();
    return type.isScaleModifiable() && attribute.getScale() != null ? attribute.getScale() : type.getScale();
  }
}
