/*
 * Implements AutoCompletePickerRefViewer as an immutable holder of one DisplayCardValueSource,
 * with a Builder that requires that source before build.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

final class AutoValue_AutoCompletePickerRefViewer extends AutoCompletePickerRefViewer {

  private final DisplayCardValueSource displayCardValueSource;

  private AutoValue_AutoCompletePickerRefViewer(
      DisplayCardValueSource displayCardValueSource) {
    this.displayCardValueSource = displayCardValueSource;
  }

  @Override
  public DisplayCardValueSource getDisplayCardValueSource() {
    return displayCardValueSource;
  }

  @Override
  public String toString() {
    return "AutoCompletePickerRefViewer{"
        + "displayCardValueSource=" + displayCardValueSource
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AutoCompletePickerRefViewer) {
      AutoCompletePickerRefViewer that = (AutoCompletePickerRefViewer) o;
      // Two viewers are equal only when they hold equal value sources, read through the other
      // object's getter.
      return this.displayCardValueSource.equals(that.getDisplayCardValueSource());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Example: a source hashing to 0 gives 1 * 1000003 ^ 0 = 1000003.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= displayCardValueSource.hashCode();
    return h$;
  }

  static final class Builder extends AutoCompletePickerRefViewer.Builder {
    private DisplayCardValueSource displayCardValueSource;
    Builder() {
    }
    @Override
    public AutoCompletePickerRefViewer.Builder displayCardValueSource(DisplayCardValueSource displayCardValueSource) {
      // Rejects null at once, so the check in build only catches a setter that was never called.
      if (displayCardValueSource == null) {
        throw new NullPointerException("Null displayCardValueSource");
      }
      this.displayCardValueSource = displayCardValueSource;
      return this;
    }
    @Override
    public AutoCompletePickerRefViewer build() {
      if (this.displayCardValueSource == null) {
        // Only one property can be missing, so the message is always 'Missing required properties:
        // displayCardValueSource'.
        String missing = " displayCardValueSource";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AutoCompletePickerRefViewer(
          this.displayCardValueSource);
    }
  }

}
