/*
 * Immutable implementation of HierarchyViewPref holding a visibility flag and a sash position,
 * with equals, hashCode and toString based on those two values. Its Builder records which
 * properties were set in a bit mask and refuses to build until both are present. toBuilder starts
 * a Builder from an existing instance with both properties already marked as set, so a copy can
 * change one value and still build.
 */
package com.drarara.mdm.dataui.domain.userprefs.hierarchy;

final class AutoValue_HierarchyViewPref extends HierarchyViewPref {

  private final boolean hierarchyVisible;

  private final int sashPosition;

  private AutoValue_HierarchyViewPref(
      boolean hierarchyVisible,
      int sashPosition) {
    this.hierarchyVisible = hierarchyVisible;
    this.sashPosition = sashPosition;
  }

  @Override
  public boolean isHierarchyVisible() {
    return hierarchyVisible;
  }

  @Override
  public int getSashPosition() {
    return sashPosition;
  }

  @Override
  public String toString() {
    return "HierarchyViewPref{"
        + "hierarchyVisible=" + hierarchyVisible + ", "
        + "sashPosition=" + sashPosition
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any HierarchyViewPref, not only this class, and compares through its accessors.
    if (o instanceof HierarchyViewPref) {
      HierarchyViewPref that = (HierarchyViewPref) o;
      return (this.hierarchyVisible == that.isHierarchyVisible())
           && (this.sashPosition == that.getSashPosition());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes each value into the running hash by multiplying by 1000003 and XORing: the flag
    // contributes 1231 for true or 1237 for false, as Boolean.hashCode does, then sashPosition is
    // XORed in; int overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= hierarchyVisible ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= sashPosition;
    return h$;
  }

  @Override
  public HierarchyViewPref.Builder toBuilder() {
    return new AutoValue_HierarchyViewPref.Builder(this);
  }

  static final class Builder extends HierarchyViewPref.Builder {
    private boolean hierarchyVisible;
    private int sashPosition;
    /**
     * Bit 0 is set once hierarchyVisible is given and bit 1 once sashPosition is given; 0b11 means
     * both.
     */
    private byte set$0;
    Builder() {
    }
    private Builder(HierarchyViewPref source) {
      this.hierarchyVisible = source.isHierarchyVisible();
      this.sashPosition = source.getSashPosition();
      // Both values come from the source, so both bits are set and build succeeds with no further
      // calls.
      set$0 = (byte) 0b11;
    }
    @Override
    public HierarchyViewPref.Builder hierarchyVisible(boolean hierarchyVisible) {
      this.hierarchyVisible = hierarchyVisible;
      set$0 |= (byte) 0b1;
      return this;
    }
    @Override
    public HierarchyViewPref.Builder sashPosition(int sashPosition) {
      this.sashPosition = sashPosition;
      set$0 |= (byte) 0b10;
      return this;
    }
    @Override
    public HierarchyViewPref build() {
      // For example, if only hierarchyVisible was called, set$0 is 0b01 and build throws
      // IllegalStateException with "Missing required properties: sashPosition".
      if (set$0 != 0b11) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 0b1) == 0) {
          missing.append(" hierarchyVisible");
        }
        if ((set$0 & 0b10) == 0) {
          missing.append(" sashPosition");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_HierarchyViewPref(
          this.hierarchyVisible,
          this.sashPosition);
    }
  }

}
