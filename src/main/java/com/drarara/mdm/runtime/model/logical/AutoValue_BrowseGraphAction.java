/*
 * Holds an immutable action with a parent's unique name, a name, a custom-label flag, and an
 * optional required role and icon URL. Only the nested Builder can create one. The Builder rejects
 * null for the two required strings, and a bit flag tracks whether the primitive useCustomLabel
 * was given. build() refuses to construct the object until all three required values are present.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_BrowseGraphAction extends BrowseGraphAction {

  private final String parentUniqueName;

  private final String name;

  private final boolean useCustomLabel;

  private final @Nullable String requiredRole;

  private final @Nullable String iconUrl;

  /**
   * The constructor does not check for null, because build() has already verified parentUniqueName
   * and name.
   */
  private AutoValue_BrowseGraphAction(
      String parentUniqueName,
      String name,
      boolean useCustomLabel,
      @Nullable String requiredRole,
      @Nullable String iconUrl) {
    this.parentUniqueName = parentUniqueName;
    this.name = name;
    this.useCustomLabel = useCustomLabel;
    this.requiredRole = requiredRole;
    this.iconUrl = iconUrl;
  }

  @Override
  public String getParentUniqueName() {
    return parentUniqueName;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isUseCustomLabel() {
    return useCustomLabel;
  }

  @Override
  public @Nullable String getRequiredRole() {
    return requiredRole;
  }

  @Override
  public @Nullable String getIconUrl() {
    return iconUrl;
  }

  @Override
  public String toString() {
    return "BrowseGraphAction{"
        + "parentUniqueName=" + parentUniqueName + ", "
        + "name=" + name + ", "
        + "useCustomLabel=" + useCustomLabel + ", "
        + "requiredRole=" + requiredRole + ", "
        + "iconUrl=" + iconUrl
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any BrowseGraphAction through its getters, not only this class, and a null argument
    // returns false.
    if (o instanceof BrowseGraphAction) {
      BrowseGraphAction that = (BrowseGraphAction) o;
      return this.parentUniqueName.equals(that.getParentUniqueName())
          && this.name.equals(that.getName())
          && this.useCustomLabel == that.isUseCustomLabel()
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && (this.iconUrl == null ? that.getIconUrl() == null : this.iconUrl.equals(that.getIconUrl()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR mix over the fields in equals order. Null
    // optionals add 0, and useCustomLabel adds 1231 or 1237.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.parentUniqueName.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.useCustomLabel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (requiredRole == null) ? 0 : this.requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= (iconUrl == null) ? 0 : this.iconUrl.hashCode();
    return h$;
  }

  static final class Builder extends BrowseGraphAction.Builder {

    private String parentUniqueName;

    private String name;

    private boolean useCustomLabel;

    private @Nullable String requiredRole;

    private @Nullable String iconUrl;

    // Bit flags recording which primitive properties have been set.
    private byte set$0;

    @Override
    public BrowseGraphAction.Builder parentUniqueName(String parentUniqueName) {
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }

    @Override
    public BrowseGraphAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public BrowseGraphAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      // Bit 1 distinguishes an explicit false from never calling this setter.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public BrowseGraphAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }

    @Override
    public BrowseGraphAction.Builder iconUrl(@Nullable String iconUrl) {
      // Null is accepted and stored, so a later call with null clears an earlier icon URL.
      this.iconUrl = iconUrl;
      return this;
    }

    @Override
    public BrowseGraphAction build() {
      // set$0 must be exactly 1, meaning useCustomLabel was set. If it was never set, the message
      // lists " useCustomLabel" together with any null required string.
      if (set$0 != 1
          || this.parentUniqueName == null
          || this.name == null) {
        StringBuilder missing = new StringBuilder();
        if (this.parentUniqueName == null) {
          missing.append(" parentUniqueName");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" useCustomLabel");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BrowseGraphAction(
          this.parentUniqueName,
          this.name,
          this.useCustomLabel,
          this.requiredRole,
          this.iconUrl);
    }
  }

}
