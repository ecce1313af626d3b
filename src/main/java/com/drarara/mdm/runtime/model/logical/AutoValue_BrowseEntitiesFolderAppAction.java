/*
 * Holds an immutable set of twelve properties for an action that browses entities in a folder,
 * with the five marked @Nullable allowed to be null and the rest required. Instances come only
 * from the nested Builder, because the constructor is private. Each Builder setter stores one
 * value; the non-null setters reject null at once, and build() then checks that every required
 * property was supplied before it creates the object. equals and hashCode cover the same twelve
 * fields in the same order, so equal objects hash alike.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_BrowseEntitiesFolderAppAction extends BrowseEntitiesFolderAppAction {

  private final String applicationName;

  private final String name;

  private final @Nullable String icon;

  private final @Nullable String iconColor;

  private final @Nullable String image;

  private final ImageAlign imageAlign;

  private final ImageMode imageMode;

  private final @Nullable String labelColor;

  private final String parentPath;

  private final boolean useCustomLabel;

  private final boolean lineageEnabled;

  private final @Nullable String requiredRole;

  /**
   * No null checks happen here: build() has already confirmed that applicationName, name,
   * imageAlign, imageMode and parentPath are non-null.
   */
  private AutoValue_BrowseEntitiesFolderAppAction(
      String applicationName,
      String name,
      @Nullable String icon,
      @Nullable String iconColor,
      @Nullable String image,
      ImageAlign imageAlign,
      ImageMode imageMode,
      @Nullable String labelColor,
      String parentPath,
      boolean useCustomLabel,
      boolean lineageEnabled,
      @Nullable String requiredRole) {
    this.applicationName = applicationName;
    this.name = name;
    this.icon = icon;
    this.iconColor = iconColor;
    this.image = image;
    this.imageAlign = imageAlign;
    this.imageMode = imageMode;
    this.labelColor = labelColor;
    this.parentPath = parentPath;
    this.useCustomLabel = useCustomLabel;
    this.lineageEnabled = lineageEnabled;
    this.requiredRole = requiredRole;
  }

  @Override
  public String applicationName() {
    return applicationName;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public @Nullable String icon() {
    return icon;
  }

  @Override
  public @Nullable String iconColor() {
    return iconColor;
  }

  @Override
  public @Nullable String image() {
    return image;
  }

  @Override
  public ImageAlign imageAlign() {
    return imageAlign;
  }

  @Override
  public ImageMode imageMode() {
    return imageMode;
  }

  @Override
  public @Nullable String labelColor() {
    return labelColor;
  }

  @Override
  public String parentPath() {
    return parentPath;
  }

  @Override
  public boolean useCustomLabel() {
    return useCustomLabel;
  }

  @Override
  public boolean lineageEnabled() {
    return lineageEnabled;
  }

  @Override
  public @Nullable String requiredRole() {
    return requiredRole;
  }

  @Override
  public String toString() {
    return "BrowseEntitiesFolderAppAction{"
        + "applicationName=" + applicationName + ", "
        + "name=" + name + ", "
        + "icon=" + icon + ", "
        + "iconColor=" + iconColor + ", "
        + "image=" + image + ", "
        + "imageAlign=" + imageAlign + ", "
        + "imageMode=" + imageMode + ", "
        + "labelColor=" + labelColor + ", "
        + "parentPath=" + parentPath + ", "
        + "useCustomLabel=" + useCustomLabel + ", "
        + "lineageEnabled=" + lineageEnabled + ", "
        + "requiredRole=" + requiredRole
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Other values are compared through the abstract type's accessors, so any
    // BrowseEntitiesFolderAppAction with the same values is equal. A null argument fails
    // instanceof and returns false.
    if (o instanceof BrowseEntitiesFolderAppAction) {
      BrowseEntitiesFolderAppAction that = (BrowseEntitiesFolderAppAction) o;
      return this.applicationName.equals(that.applicationName())
          && this.name.equals(that.name())
          && (this.icon == null ? that.icon() == null : this.icon.equals(that.icon()))
          && (this.iconColor == null ? that.iconColor() == null : this.iconColor.equals(that.iconColor()))
          && (this.image == null ? that.image() == null : this.image.equals(that.image()))
          && this.imageAlign.equals(that.imageAlign())
          && this.imageMode.equals(that.imageMode())
          && (this.labelColor == null ? that.labelColor() == null : this.labelColor.equals(that.labelColor()))
          && this.parentPath.equals(that.parentPath())
          && this.useCustomLabel == that.useCustomLabel()
          && this.lineageEnabled == that.lineageEnabled()
          && (this.requiredRole == null ? that.requiredRole() == null : this.requiredRole.equals(that.requiredRole()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in the field's hash. Nulls
    // count as 0, and booleans count as 1231 or 1237, the values Boolean.hashCode uses. Overflow
    // simply wraps. With one field of hash 5, the result would be 1000003 ^ 5 = 1000006.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.applicationName.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= (icon == null) ? 0 : this.icon.hashCode();
    h$ *= 1000003;
    h$ ^= (iconColor == null) ? 0 : this.iconColor.hashCode();
    h$ *= 1000003;
    h$ ^= (image == null) ? 0 : this.image.hashCode();
    h$ *= 1000003;
    h$ ^= this.imageAlign.hashCode();
    h$ *= 1000003;
    h$ ^= this.imageMode.hashCode();
    h$ *= 1000003;
    h$ ^= (labelColor == null) ? 0 : this.labelColor.hashCode();
    h$ *= 1000003;
    h$ ^= this.parentPath.hashCode();
    h$ *= 1000003;
    h$ ^= this.useCustomLabel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.lineageEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (requiredRole == null) ? 0 : this.requiredRole.hashCode();
    return h$;
  }

  /**
   * Mutable and unsynchronized. build() does not reset its state, so calling build() again returns
   * an equal instance, and a setter called later changes only objects built after it.
   */
  static final class Builder extends BrowseEntitiesFolderAppAction.Builder {

    private String applicationName;

    private String name;

    private @Nullable String icon;

    private @Nullable String iconColor;

    private @Nullable String image;

    private ImageAlign imageAlign;

    private ImageMode imageMode;

    private @Nullable String labelColor;

    private String parentPath;

    private boolean useCustomLabel;

    private boolean lineageEnabled;

    private @Nullable String requiredRole;

    // Bit flags recording which primitive properties have been set.
    private byte set$0;

    @Override
    public BrowseEntitiesFolderAppAction.Builder applicationName(String applicationName) {
      // Rejecting null here makes the failure point at the faulty call rather than at build().
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }

    @Override
    public BrowseEntitiesFolderAppAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    /**
     * Optional setters accept null and overwrite any earlier value. A property that is never set
     * stays null.
     */
    @Override
    public BrowseEntitiesFolderAppAction.Builder icon(@Nullable String icon) {
      this.icon = icon;
      return this;
    }

    @Override
    public BrowseEntitiesFolderAppAction.Builder iconColor(@Nullable String iconColor) {
      this.iconColor = iconColor;
      return this;
    }

    @Override
    public BrowseEntitiesFolderAppAction.Builder image(@Nullable String image) {
      this.image = image;
      return this;
    }

    @Override
    public BrowseEntitiesFolderAppAction.Builder imageAlign(ImageAlign imageAlign) {
      if (imageAlign == null) {
        throw new NullPointerException("Null imageAlign");
      }
      this.imageAlign = imageAlign;
      return this;
    }

    @Override
    public BrowseEntitiesFolderAppAction.Builder imageMode(ImageMode imageMode) {
      if (imageMode == null) {
        throw new NullPointerException("Null imageMode");
      }
      this.imageMode = imageMode;
      return this;
    }

    @Override
    public BrowseEntitiesFolderAppAction.Builder labelColor(@Nullable String labelColor) {
      this.labelColor = labelColor;
      return this;
    }

    @Override
    public BrowseEntitiesFolderAppAction.Builder parentPath(String parentPath) {
      if (parentPath == null) {
        throw new NullPointerException("Null parentPath");
      }
      this.parentPath = parentPath;
      return this;
    }

    @Override
    public BrowseEntitiesFolderAppAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      // A primitive false cannot show whether it was set, so bit 1 records that useCustomLabel was
      // supplied.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public BrowseEntitiesFolderAppAction.Builder lineageEnabled(boolean lineageEnabled) {
      this.lineageEnabled = lineageEnabled;
      // Bit 2 marks lineageEnabled, so set$0 becomes 3 once both booleans have been set, in either
      // order.
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public BrowseEntitiesFolderAppAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }

    @Override
    public BrowseEntitiesFolderAppAction build() {
      // A single combined test for the common case. If only useCustomLabel was set, set$0 is 1,
      // not 3, and the error path runs.
      if (set$0 != 3
          || this.applicationName == null
          || this.name == null
          || this.imageAlign == null
          || this.imageMode == null
          || this.parentPath == null) {
        // Lists every missing property, each with a leading space, so a builder with no name and
        // no lineageEnabled fails with "Missing required properties: name lineageEnabled".
        StringBuilder missing = new StringBuilder();
        if (this.applicationName == null) {
          missing.append(" applicationName");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.imageAlign == null) {
          missing.append(" imageAlign");
        }
        if (this.imageMode == null) {
          missing.append(" imageMode");
        }
        if (this.parentPath == null) {
          missing.append(" parentPath");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" useCustomLabel");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" lineageEnabled");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BrowseEntitiesFolderAppAction(
          this.applicationName,
          this.name,
          this.icon,
          this.iconColor,
          this.image,
          this.imageAlign,
          this.imageMode,
          this.labelColor,
          this.parentPath,
          this.useCustomLabel,
          this.lineageEnabled,
          this.requiredRole);
    }
  }

}
