/*
 * Immutable value for an export action: parent unique name, name, a custom-label flag, and
 * optional role, icon URL and item limit. The nested Builder collects the values; name and
 * parentUniqueName are checked for null when set, and build() refuses to create an instance unless
 * those two and the flag were given. equals and hashCode use the ExportAction getters, so equality
 * holds across implementations that report the same six values.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_ExportAction extends ExportAction {

  private final String parentUniqueName;

  private final String name;

  private final boolean useCustomLabel;

  private final @Nullable String requiredRole;

  private final @Nullable String iconUrl;

  private final @Nullable Integer itemsLimit;

  /**
   * Reachable only from Builder.build(), which has already checked the required values, so there
   * are no null checks here.
   */
  private AutoValue_ExportAction(
      String parentUniqueName,
      String name,
      boolean useCustomLabel,
      @Nullable String requiredRole,
      @Nullable String iconUrl,
      @Nullable Integer itemsLimit) {
    this.parentUniqueName = parentUniqueName;
    this.name = name;
    this.useCustomLabel = useCustomLabel;
    this.requiredRole = requiredRole;
    this.iconUrl = iconUrl;
    this.itemsLimit = itemsLimit;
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
  public @Nullable Integer getItemsLimit() {
    return itemsLimit;
  }

  @Override
  public String toString() {
    return "ExportAction{"
        + "parentUniqueName=" + parentUniqueName + ", "
        + "name=" + name + ", "
        + "useCustomLabel=" + useCustomLabel + ", "
        + "requiredRole=" + requiredRole + ", "
        + "iconUrl=" + iconUrl + ", "
        + "itemsLimit=" + itemsLimit
        + "}";
  }

  /**
   * itemsLimit is a boxed Integer and is compared with equals, not ==, so two distinct Integer
   * objects holding the same number still match; a null limit equals only another null limit.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ExportAction) {
      ExportAction that = (ExportAction) o;
      return this.parentUniqueName.equals(that.getParentUniqueName())
          && this.name.equals(that.getName())
          && this.useCustomLabel == that.isUseCustomLabel()
          && (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && (this.iconUrl == null ? that.getIconUrl() == null : this.iconUrl.equals(that.getIconUrl()))
          && (this.itemsLimit == null ? that.getItemsLimit() == null : this.itemsLimit.equals(that.getItemsLimit()));
    }
    return false;
  }

  /**
   * Same multiply-by-1000003-then-XOR scheme over the six fields in declaration order; a null
   * optional field adds 0, and the flag adds 1231 or 1237.
   */
  @Override
  public int hashCode() {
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
    h$ *= 1000003;
    h$ ^= (itemsLimit == null) ? 0 : this.itemsLimit.hashCode();
    return h$;
  }

  /**
   * useCustomLabel is primitive and cannot signal "unset" with null, so bit 0 of set$0 records
   * whether its setter was called.
   */
  static final class Builder extends ExportAction.Builder {
    private String parentUniqueName;
    private String name;
    private boolean useCustomLabel;
    // bit 0 records that useCustomLabel has been set
    private byte set$0;
    private String requiredRole;
    private String iconUrl;
    private Integer itemsLimit;
    Builder() {
    }
    @Override
    public ExportAction.Builder parentUniqueName(String parentUniqueName) {
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    @Override
    public ExportAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public ExportAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ExportAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public ExportAction.Builder iconUrl(@Nullable String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }
    @Override
    public ExportAction.Builder itemsLimit(@Nullable Integer itemsLimit) {
      this.itemsLimit = itemsLimit;
      return this;
    }
    @Override
    public ExportAction build() {
      // Only three properties are required here; when any is missing, their names are collected in
      // declaration order, e.g. an unset flag alone yields "Missing required properties:
      // useCustomLabel".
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
      // Each call makes a new instance from the current builder values, so the builder can be
      // reused and changed afterwards without affecting earlier results.
      return new AutoValue_ExportAction(
          this.parentUniqueName,
          this.name,
          this.useCustomLabel,
          this.requiredRole,
          this.iconUrl,
          this.itemsLimit);
    }
  }

}
