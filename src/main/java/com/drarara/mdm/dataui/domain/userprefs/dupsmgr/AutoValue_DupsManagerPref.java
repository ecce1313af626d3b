/*
 * Concrete immutable DupsManagerPref holding a single display mode, with value-based equals,
 * hashCode and toString and a builder that requires the mode.
 */
package com.drarara.mdm.dataui.domain.userprefs.dupsmgr;

final class AutoValue_DupsManagerPref extends DupsManagerPref {

  private final DisplayMode displayMode;

  private AutoValue_DupsManagerPref(
      final DisplayMode displayMode) {
    this.displayMode = displayMode;
  }

  @Override
  public DisplayMode getDisplayMode() {
    return displayMode;
  }

  @Override
  public String toString() {
    return "DupsManagerPref{"
        + "displayMode=" + displayMode
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DupsManagerPref) {
      final DupsManagerPref that = (DupsManagerPref) o;
      // No null check is needed because the builder makes displayMode non-null; equality holds
      // against any DupsManagerPref with the same mode.
      return this.displayMode.equals(that.getDisplayMode());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Starts from 1, multiplies by 1000003, then XORs in the mode's hash, giving 1000003 ^
    // displayMode.hashCode().
    h$ ^= this.displayMode.hashCode();
    return h$;
  }

  static final class Builder extends DupsManagerPref.Builder {
    private DisplayMode displayMode;

    @Override
    public DupsManagerPref.Builder displayMode(final DisplayMode displayMode) {
      if (displayMode == null) {
        throw new NullPointerException("Null displayMode");
      }
      this.displayMode = displayMode;
      return this;
    }

    @Override
    public DupsManagerPref build() {
      // Covers a builder whose displayMode setter was never called; the setter itself already
      // rejects null.
      if (this.displayMode == null) {
        String missing = " displayMode";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DupsManagerPref(
          this.displayMode);
    }
  }
}
