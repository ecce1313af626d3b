/*
 * Holds an immutable navigation group made of a name, two display flags and a FolderAction, and
 * only the nested Builder can create one because the constructor is private. The Builder's setters
 * chain and reject a null name or folderAction at once. A bitmask records the two boolean setters,
 * so build() can tell an unset flag from one set to false. build() throws IllegalStateException
 * naming every missing property, or else passes the four values to a new instance that equals and
 * hashCode compare by value.
 */
package com.drarara.mdm.runtime.model.logical;

final class AutoValue_FolderNavigationGroup extends FolderNavigationGroup {

  private final String name;

  private final boolean labelVisible;

  private final boolean dividerVisible;

  private final FolderAction folderAction;

  /**
   * Private, so each instance comes from Builder.build(), which has already made sure name and
   * folderAction are non-null; equals and hashCode rely on that and dereference them without
   * checks.
   */
  private AutoValue_FolderNavigationGroup(
      String name,
      boolean labelVisible,
      boolean dividerVisible,
      FolderAction folderAction) {
    this.name = name;
    this.labelVisible = labelVisible;
    this.dividerVisible = dividerVisible;
    this.folderAction = folderAction;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public boolean labelVisible() {
    return labelVisible;
  }

  @Override
  public boolean dividerVisible() {
    return dividerVisible;
  }

  @Override
  public FolderAction folderAction() {
    return folderAction;
  }

  @Override
  public String toString() {
    return "FolderNavigationGroup{"
        + "name=" + name + ", "
        + "labelVisible=" + labelVisible + ", "
        + "dividerVisible=" + dividerVisible + ", "
        + "folderAction=" + folderAction
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any FolderNavigationGroup, not only this class, and reads the other side through its
    // accessors, so equality depends only on the four values.
    if (o instanceof FolderNavigationGroup) {
      FolderNavigationGroup that = (FolderNavigationGroup) o;
      return (this.name.equals(that.name()))
           && (this.labelVisible == that.labelVisible())
           && (this.dividerVisible == that.dividerVisible())
           && (this.folderAction.equals(that.folderAction()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in one field, and int overflow simply wraps.
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= labelVisible ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= dividerVisible ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= folderAction.hashCode();
    return h$;
  }

  static final class Builder extends FolderNavigationGroup.Builder {
    private String name;
    private boolean labelVisible;
    private boolean dividerVisible;
    private FolderAction folderAction;
    /**
     * Bit 1 marks labelVisible as set and bit 2 marks dividerVisible; a primitive has no null to
     * signal absence, so build() needs both bits, value 3.
     */
    private byte set$0;
    @Override
    public FolderNavigationGroup.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public FolderNavigationGroup.Builder labelVisible(boolean labelVisible) {
      this.labelVisible = labelVisible;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public FolderNavigationGroup.Builder dividerVisible(boolean dividerVisible) {
      this.dividerVisible = dividerVisible;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public FolderNavigationGroup.Builder folderAction(FolderAction folderAction) {
      if (folderAction == null) {
        throw new NullPointerException("Null folderAction");
      }
      this.folderAction = folderAction;
      return this;
    }
    @Override
    public FolderNavigationGroup build() {
      if (set$0 != 3
          || this.name == null
          || this.folderAction == null) {
        // Example: if name and folderAction are set but only labelVisible was called, set$0 is 1,
        // so the message reads "Missing required properties: dividerVisible".
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" labelVisible");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" dividerVisible");
        }
        if (this.folderAction == null) {
          missing.append(" folderAction");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FolderNavigationGroup(
          this.name,
          this.labelVisible,
          this.dividerVisible,
          this.folderAction);
    }
  }

}
