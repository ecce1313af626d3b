/*
 * Holds list display settings as an immutable value: the number of lines per list item, whether to
 * show a display-card avatar and whether to show a divider. The Builder sets one bit for each
 * setter called, and autoBuild refuses to construct a value until all three bits are set.
 */
package com.drarara.mdm.runtime.model.logical;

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
      // Compares the three primitives through the getters of any ListInfo implementation.
      return this.listItemLines == that.getListItemLines()
          && this.showDisplayCardAvatar == that.getShowDisplayCardAvatar()
          && this.showDivider == that.getShowDivider();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= listItemLines;
    h$ *= 1000003;
    // Booleans add 1231 for true and 1237 for false, after the multiply-by-1000003 step.
    h$ ^= showDisplayCardAvatar ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= showDivider ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends ListInfo.Builder {
    private int listItemLines;
    private boolean showDisplayCardAvatar;
    private boolean showDivider;
    /**
     * Bits 1, 2 and 4 mark listItemLines, showDisplayCardAvatar and showDivider as called;
     * primitives cannot be null, so these bits are the only record of which setters ran.
     */
    private byte set$0;

    @Override
    public ListInfo.Builder listItemLines(int listItemLines) {
      this.listItemLines = listItemLines;
      // Calling a setter twice keeps its bit set, and the last value wins.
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
      // A value of 7 means all three bits are set; for example, calling only listItemLines(2) and
      // showDivider(true) leaves 1 | 4 = 5, so bit 2 is clear and the builder throws "Missing
      // required properties: showDisplayCardAvatar".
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
          listItemLines,
          showDisplayCardAvatar,
          showDivider);
    }
  }

}
