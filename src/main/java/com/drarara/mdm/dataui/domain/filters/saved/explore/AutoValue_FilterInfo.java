/*
 * Holds one immutable FilterInfo in four final fields and gives it value semantics: equals accepts
 * any FilterInfo and compares all four properties through its getters, and hashCode mixes the same
 * four. FilterInfo.builder() returns the nested Builder. FilterInfo.Builder.build() calls
 * autoBuild() here and then rejects a non-null owner profile whose user name differs from the
 * filter's owner name.
 */
package com.drarara.mdm.dataui.domain.filters.saved.explore;

import com.drarara.mdm.dataui.domain.userprefs.filter.SavedFilter;
import com.drarara.mdm.platform.userprofile.UserProfile;

import javax.annotation.Nullable;

final class AutoValue_FilterInfo extends FilterInfo {

  private final SavedFilter savedFilter;

  @Nullable
  private final UserProfile ownerProfile;

  private final int selectionCount;

  private final boolean broken;

  private AutoValue_FilterInfo(
      SavedFilter savedFilter,
      @Nullable UserProfile ownerProfile,
      int selectionCount,
      boolean broken) {
    this.savedFilter = savedFilter;
    this.ownerProfile = ownerProfile;
    this.selectionCount = selectionCount;
    this.broken = broken;
  }

  @Override
  public SavedFilter getSavedFilter() {
    return savedFilter;
  }

  @Nullable
  @Override
  public UserProfile getOwnerProfile() {
    return ownerProfile;
  }

  @Override
  public int getSelectionCount() {
    return selectionCount;
  }

  @Override
  public boolean isBroken() {
    return broken;
  }

  @Override
  public String toString() {
    return "FilterInfo{"
        + "savedFilter=" + savedFilter + ", "
        + "ownerProfile=" + ownerProfile + ", "
        + "selectionCount=" + selectionCount + ", "
        + "broken=" + broken
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FilterInfo) {
      FilterInfo that = (FilterInfo) o;
      // ownerProfile is the only nullable property, so only it needs the null-aware comparison;
      // savedFilter cannot be null once autoBuild has succeeded.
      return (this.savedFilter.equals(that.getSavedFilter()))
           && (this.ownerProfile == null ? that.getOwnerProfile() == null : this.ownerProfile.equals(that.getOwnerProfile()))
           && (this.selectionCount == that.getSelectionCount())
           && (this.broken == that.isBroken());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each property is folded in by multiplying the running value by 1000003 and XOR-ing in its
    // hash. Overflow simply wraps in int arithmetic, and the multiply before each XOR makes the
    // result depend on property order.
    h$ *= 1000003;
    h$ ^= savedFilter.hashCode();
    h$ *= 1000003;
    h$ ^= (ownerProfile == null) ? 0 : ownerProfile.hashCode();
    h$ *= 1000003;
    h$ ^= selectionCount;
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h$ ^= broken ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends FilterInfo.Builder {
    private SavedFilter savedFilter;
    private UserProfile ownerProfile;
    private int selectionCount;
    private boolean broken;
    /**
     * Bit 1 records that selectionCount was set and bit 2 that broken was set. Primitives have no
     * null to mark them as unset, whereas savedFilter is tracked by still being null.
     */
    private byte set$0;
    @Override
    public FilterInfo.Builder savedFilter(SavedFilter savedFilter) {
      // Because null is rejected here, a null savedFilter in autoBuild can only mean this setter
      // was never called.
      if (savedFilter == null) {
        throw new NullPointerException("Null savedFilter");
      }
      this.savedFilter = savedFilter;
      return this;
    }
    @Override
    public FilterInfo.Builder ownerProfile(@Nullable UserProfile ownerProfile) {
      // Null is accepted and no bit is recorded, so ownerProfile may be left unset and then builds
      // as null.
      this.ownerProfile = ownerProfile;
      return this;
    }
    @Override
    public FilterInfo.Builder selectionCount(int selectionCount) {
      this.selectionCount = selectionCount;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public FilterInfo.Builder broken(boolean broken) {
      this.broken = broken;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    FilterInfo autoBuild() {
      // Only both bits give 3. For example, with savedFilter and selectionCount set but not
      // broken, set$0 is 1 and the message reads "Missing required properties: broken".
      if (set$0 != 3
          || this.savedFilter == null) {
        StringBuilder missing = new StringBuilder();
        if (this.savedFilter == null) {
          missing.append(" savedFilter");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" selectionCount");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" broken");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FilterInfo(
          this.savedFilter,
          this.ownerProfile,
          this.selectionCount,
          this.broken);
    }
  }

}
