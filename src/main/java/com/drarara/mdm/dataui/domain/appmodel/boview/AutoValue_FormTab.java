/*
 * Adds caching on top of the FormTab values held by its superclass. The flex element list, the
 * name-to-element map and the hash code are each computed once, through the superclass methods, on
 * first use and then reused. Each cache uses double-checked locking on this with volatile fields,
 * so threads that arrive together compute only once. The fields are transient, so a deserialized
 * copy starts with empty caches and fills them again.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.errorprone.annotations.concurrent.LazyInit;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;

import java.util.EnumSet;

final class AutoValue_FormTab extends $AutoValue_FormTab {

  @LazyInit
  private transient volatile ImmutableMap<String, FlexElement> getFlexElementsByName;

  @LazyInit
  private transient volatile ImmutableList<FlexElement> getFlexElements;

  @LazyInit
  private transient volatile int hashCode;

  @LazyInit
  private transient volatile boolean hashCode$Memoized;

  AutoValue_FormTab(
      LayoutDirection layoutDirection,
      ImmutableList<FlexElement> children,
      String name,
      MessageKey labelKey,
      String iconUrl,
      EnumSet<DisplayMode> displayMode,
      AtomicValueSource visibleValueSource) {
    super(
        layoutDirection,
        children,
        name,
        labelKey,
        iconUrl,
        displayMode,
        visibleValueSource);
  }

  @Override
  ImmutableMap<String, FlexElement> getFlexElementsByName() {
    // The unlocked read is the fast path. The second read under the lock stops a waiting thread
    // from recomputing. If the superclass returns null, this throws and leaves the cache empty, so
    // the next call tries again.
    if (getFlexElementsByName == null) {
      synchronized (this) {
        if (getFlexElementsByName == null) {
          getFlexElementsByName = super.getFlexElementsByName();
          if (getFlexElementsByName == null) {
            throw new NullPointerException("getFlexElementsByName() cannot return null");
          }
        }
      }
    }
    return getFlexElementsByName;
  }

  @Override
  ImmutableList<FlexElement> getFlexElements() {
    if (getFlexElements == null) {
      synchronized (this) {
        if (getFlexElements == null) {
          getFlexElements = super.getFlexElements();
          if (getFlexElements == null) {
            throw new NullPointerException("getFlexElements() cannot return null");
          }
        }
      }
    }
    return getFlexElements;
  }

  @Override
  public int hashCode() {
    // A separate flag is needed because 0 is a valid hash; testing hashCode against 0 would
    // recompute a zero hash on every call.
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
    if (that instanceof AutoValue_FormTab) {
      AutoValue_FormTab other = (AutoValue_FormTab) that;
      // Cached hashes give a cheap early reject, and the full superclass comparison runs only when
      // they match. Only AutoValue_FormTab instances can be equal, unlike FormSection's equals,
      // which accepts any FormSection.
      return (this.hashCode() == other.hashCode())
          && super.equals(other);
    }
    return false;
  }
}
