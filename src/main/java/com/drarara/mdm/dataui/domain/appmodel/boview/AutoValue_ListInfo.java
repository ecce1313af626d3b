/*
 * Holds three list display settings, the number of lines per item and two show/hide flags, as an
 * immutable value built through the nested builder. All three are primitives, so the builder
 * tracks which setters ran in a bit mask. Its autoBuild() refuses to build until every setter has
 * been called. Equality compares the three values through the getters of any ListInfo.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

final class AutoValue_ListInfo extends ListInfo {

  private final int listItemLines;

  private final boolean showDisplayCardAvatar;

  private final boolean showDivider;

  private AutoValue_ListInfo(
      int listItemLines,
      boolean showDisplayCardAvatar,
      boolean showDivider) {
    this.listItemLines = listItemLines;
    this.showDisplayCardAvatar = showDisplayCardAvatar;
    this.showDivider = showDivider;
  }

  @Override
  public int getListItemLines() {
    return listItemLines;
  }

  @Override
  public boolean getShowDisplayCardAvatar() {
    return showDisplayCardAvatar;
  }

  @Override
  public boolean getShowDivider() {
    return showDivider;
  }

  @Override
  public String toString() {
    return "ListInfo{"
        + "listItemLines=" + listItemLines + ", "
        + "showDisplayCardAvatar=" + showDisplayCardAvatar + ", "
        + "showDivider=" + showDivider
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ListInfo) {
      ListInfo that = (ListInfo) o;
      return this.listItemLines == that.getListItemLines()
           && this.showDisplayCardAvatar == that.getShowDisplayCardAvatar()
           && this.showDivider == that.getShowDivider();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For listItemLines = 2 the first step gives 1000003 ^ 2 = 1000001. Each later multiply may
    // overflow and wraps, and each flag mixes in 1231 for true or 1237 for false.
    int h = 1;
    h *= 1000003;
    h ^= listItemLines;
    h *= 1000003;
    h ^= showDisplayCardAvatar ? 1231 : 1237;
    h *= 1000003;
    h ^= showDivider ? 1231 : 1237;
    return h;
  }

  static final class Builder extends ListInfo.Builder {
    private int listItemLines;
    private boolean showDisplayCardAvatar;
    private boolean showDivider;
    /**
     * Bits 1, 2 and 4 mark listItemLines, showDisplayCardAvatar and showDivider as set. Setting a
     * value to 0 or false still sets its bit.
     */
    private byte set$0;
    @Override
    public ListInfo.Builder listItemLines(int listItemLines) {
      this.listItemLines = listItemLines;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ListInfo.Builder showDisplayCardAvatar(boolean showDisplayCardAvatar) {
      this.showDisplayCardAvatar = showDisplayCardAvatar;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public ListInfo.Builder showDivider(boolean showDivider) {
      this.showDivider = showDivider;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    ListInfo autoBuild() {
      // Only 7 means all three setters ran. With listItemLines and showDivider set, the mask is 1
      // | 4 = 5, and the message reads "Missing required properties: showDisplayCardAvatar".
      if (set$0 != 7) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" listItemLines");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" showDisplayCardAvatar");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" showDivider");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ListInfo(
          this.listItemLines,
          this.showDisplayCardAvatar,
          this.showDivider);
    }
  }

}
