/*
 * Concrete value class for DisplayCardValueSource. It passes the sixteen optional image and text
 * sources to its parent class. It adds a hash that is computed once and cached, and an equals that
 * uses that hash as a quick reject before the parent's field comparison.
 */
package com.drarara.mdm.dataui.domain.valuesources;

import com.google.errorprone.annotations.concurrent.LazyInit;

import javax.annotation.Nullable;

final class AutoValue_DisplayCardValueSource extends $AutoValue_DisplayCardValueSource {

  AutoValue_DisplayCardValueSource(
      @Nullable AtomicValueSource primaryImage,
      @Nullable AtomicValueSource primaryImageAlign,
      @Nullable AtomicValueSource primaryImageMode,
      @Nullable AtomicValueSource primaryImageSourceType,
      @Nullable AtomicValueSource primaryImageFallback,
      @Nullable AtomicValueSource primaryImageFallbackSourceType,
      @Nullable AtomicValueSource avatarImage,
      @Nullable AtomicValueSource avatarImageAlign,
      @Nullable AtomicValueSource avatarImageMode,
      @Nullable AtomicValueSource avatarImageSourceType,
      @Nullable AtomicValueSource secondaryText,
      @Nullable AtomicValueSource supportingText,
      @Nullable AtomicValueSource hideAvatarImage,
      @Nullable AtomicValueSource forceAvatar,
      @Nullable AtomicValueSource forceAvatarWhenTitlePresent,
      @Nullable AtomicValueSource primaryText) {
    // Arguments are positional, with primaryText last, so this list must keep the parent
    // constructor's parameter order.
    super(
        primaryImage,
        primaryImageAlign,
        primaryImageMode,
        primaryImageSourceType,
        primaryImageFallback,
        primaryImageFallbackSourceType,
        avatarImage,
        avatarImageAlign,
        avatarImageMode,
        avatarImageSourceType,
        secondaryText,
        supportingText,
        hideAvatarImage,
        forceAvatar,
        forceAvatarWhenTitlePresent,
        primaryText);
  }

  /**
   * Memoized hashCode
   */
  @LazyInit private transient volatile int hashCode;

  /**
   * Marks whether hashCode holds a computed value; both fields are volatile, so a thread that sees
   * the flag set also sees the stored hash.
   */
  @LazyInit private transient volatile boolean hashCode$Memoized;

  @Override
  public int hashCode() {
    // The unlocked read skips the lock once the value is cached; the second check inside the lock
    // stops two threads from both computing it.
    if (!hashCode$Memoized) {
      synchronized (this) {
        if (!hashCode$Memoized) {
          hashCode = super.hashCode();
          hashCode$Memoized = true;
        }
      }
    }
    return hashCode;
  }

  @Override
  public boolean equals(Object that) {
    if (this == that) {
      return true;
    }
    if (that instanceof AutoValue_DisplayCardValueSource) {
      AutoValue_DisplayCardValueSource thatCast = (AutoValue_DisplayCardValueSource) that;
      // Unequal hashes already mean unequal cards, so comparing the cached hashes skips the
      // parent's field comparison; only instances of this exact class can be equal.
      if (this.hashCode() == thatCast.hashCode() && super.equals(that)) {
        return true;
      }
    }
    return false;
  }

}
