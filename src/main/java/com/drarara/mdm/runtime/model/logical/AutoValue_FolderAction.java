/*
 * Immutable value for a folder action within an application: its name, its optional icon, colours
 * and image, its required image alignment and mode, a custom-label flag, an optional role, a
 * folder path and an ordered list of child actions. The nested Builder gathers the values, rejects
 * null for required references at set time, and has build() check that all required ones, plus the
 * primitive flag, are present before calling the private constructor. The child list is a Guava
 * ImmutableList, so the folder's contents cannot be changed through the returned list. equals and
 * hashCode cover all twelve values, including every child action.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

final class AutoValue_FolderAction extends FolderAction {

  private final String applicationName;

  private final String name;

  private final @Nullable String icon;

  private final @Nullable String iconColor;

  private final @Nullable String image;

  private final ImageAlign imageAlign;

  private final ImageMode imageMode;

  private final @Nullable String labelColor;

  private final boolean useCustomLabel;

  private final @Nullable String requiredRole;

  private final String folderPath;

  private final ImmutableList<AppAction> childActions;

  /**
   * Private; Builder.build() has already guaranteed non-null applicationName, name, imageAlign,
   * imageMode, folderPath and childActions, while icon, iconColor, image, labelColor and
   * requiredRole may be null.
   */
  private AutoValue_FolderAction(
      String applicationName,
      String name,
      @Nullable String icon,
      @Nullable String iconColor,
      @Nullable String image,
      ImageAlign imageAlign,
      ImageMode imageMode,
      @Nullable String labelColor,
      boolean useCustomLabel,
      @Nullable String requiredRole,
      String folderPath,
      ImmutableList<AppAction> childActions) {
    this.applicationName = applicationName;
    this.name = name;
    this.icon = icon;
    this.iconColor = iconColor;
    this.image = image;
    this.imageAlign = imageAlign;
    this.imageMode = imageMode;
    this.labelColor = labelColor;
    this.useCustomLabel = useCustomLabel;
    this.requiredRole = requiredRole;
    this.folderPath = folderPath;
    this.childActions = childActions;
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
  public boolean useCustomLabel() {
    return useCustomLabel;
  }

  @Override
  public @Nullable String requiredRole() {
    return requiredRole;
  }

  @Override
  public String folderPath() {
    return folderPath;
  }

  /**
   * Returns the stored list itself; because it is an ImmutableList, callers cannot add, remove or
   * reorder the children through it.
   */
  @Override
  public ImmutableList<AppAction> childActions() {
    return childActions;
  }

  @Override
  public String toString() {
    return "FolderAction{"
        + "applicationName=" + applicationName + ", "
        + "name=" + name + ", "
        + "icon=" + icon + ", "
        + "iconColor=" + iconColor + ", "
        + "image=" + image + ", "
        + "imageAlign=" + imageAlign + ", "
        + "imageMode=" + imageMode + ", "
        + "labelColor=" + labelColor + ", "
        + "useCustomLabel=" + useCustomLabel + ", "
        + "requiredRole=" + requiredRole + ", "
        + "folderPath=" + folderPath + ", "
        + "childActions=" + childActions
        + "}";
  }

  /**
   * childActions is compared with list equality, which requires the same size and equal elements
   * in the same order, so two folders holding the same children in a different order are not
   * equal; nullable strings use a null-safe test.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FolderAction) {
      FolderAction that = (FolderAction) o;
      return this.applicationName.equals(that.applicationName())
          && this.name.equals(that.name())
          && (this.icon == null ? that.icon() == null : this.icon.equals(that.icon()))
          && (this.iconColor == null ? that.iconColor() == null : this.iconColor.equals(that.iconColor()))
          && (this.image == null ? that.image() == null : this.image.equals(that.image()))
          && this.imageAlign.equals(that.imageAlign())
          && this.imageMode.equals(that.imageMode())
          && (this.labelColor == null ? that.labelColor() == null : this.labelColor.equals(that.labelColor()))
          && this.useCustomLabel == that.useCustomLabel()
          && (this.requiredRole == null ? that.requiredRole() == null : this.requiredRole.equals(that.requiredRole()))
          && this.folderPath.equals(that.folderPath())
          && this.childActions.equals(that.childActions());
    }
    return false;
  }

  /**
   * Folds all twelve fields in declaration order with multiply-by-1000003 then XOR; null optional
   * strings add 0, the flag adds 1231 or 1237, and the list's hash depends on each child's hash
   * and its position.
   */
  @Override
  public int hashCode() {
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
    h$ ^= this.useCustomLabel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (requiredRole == null) ? 0 : this.requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= this.folderPath.hashCode();
    h$ *= 1000003;
    h$ ^= this.childActions.hashCode();
    return h$;
  }

  /**
   * Reference fields start as null, meaning "not given"; the boolean flag has no such marker, so
   * set$0 bit 0 records that its setter ran.
   */
  static final class Builder extends FolderAction.Builder {
    private String applicationName;
    private String name;
    private String icon;
    private String iconColor;
    private String image;
    private ImageAlign imageAlign;
    private ImageMode imageMode;
    private String labelColor;
    private boolean useCustomLabel;
    // bit 0 records that useCustomLabel has been set
    private byte set$0;
    private String requiredRole;
    private String folderPath;
    private ImmutableList<AppAction> childActions;
    Builder() {
    }
    @Override
    public FolderAction.Builder applicationName(String applicationName) {
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }
    @Override
    public FolderAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public FolderAction.Builder icon(@Nullable String icon) {
      this.icon = icon;
      return this;
    }
    @Override
    public FolderAction.Builder iconColor(@Nullable String iconColor) {
      this.iconColor = iconColor;
      return this;
    }
    @Override
    public FolderAction.Builder image(@Nullable String image) {
      this.image = image;
      return this;
    }
    /**
     * imageAlign and imageMode are required, unlike image, so an alignment and mode must be given
     * even when no image is set.
     */
    @Override
    public FolderAction.Builder imageAlign(ImageAlign imageAlign) {
      if (imageAlign == null) {
        throw new NullPointerException("Null imageAlign");
      }
      this.imageAlign = imageAlign;
      return this;
    }
    @Override
    public FolderAction.Builder imageMode(ImageMode imageMode) {
      if (imageMode == null) {
        throw new NullPointerException("Null imageMode");
      }
      this.imageMode = imageMode;
      return this;
    }
    @Override
    public FolderAction.Builder labelColor(@Nullable String labelColor) {
      this.labelColor = labelColor;
      return this;
    }
    @Override
    public FolderAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      // Marks the flag as supplied whether the value is true or false.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public FolderAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public FolderAction.Builder folderPath(String folderPath) {
      if (folderPath == null) {
        throw new NullPointerException("Null folderPath");
      }
      this.folderPath = folderPath;
      return this;
    }
    /**
     * Only null is rejected; an empty list is accepted and produces a folder with no children.
     */
    @Override
    public FolderAction.Builder childActions(ImmutableList<AppAction> childActions) {
      if (childActions == null) {
        throw new NullPointerException("Null childActions");
      }
      this.childActions = childActions;
      return this;
    }
    @Override
    public FolderAction build() {
      // set$0 is 0 or 1, so "!= 1" means the flag was never set; missing names are appended in
      // declaration order, which puts useCustomLabel after imageMode, e.g. "Missing required
      // properties: imageMode useCustomLabel folderPath".
      if (set$0 != 1
          || this.applicationName == null
          || this.name == null
          || this.imageAlign == null
          || this.imageMode == null
          || this.folderPath == null
          || this.childActions == null) {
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
        if ((set$0 & 1) == 0) {
          missing.append(" useCustomLabel");
        }
        if (this.folderPath == null) {
          missing.append(" folderPath");
        }
        if (this.childActions == null) {
          missing.append(" childActions");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Builds from the builder's current values; the builder stays usable, and setting new values
      // later does not alter this instance, whose fields are final.
      return new AutoValue_FolderAction(
          this.applicationName,
          this.name,
          this.icon,
          this.iconColor,
          this.image,
          this.imageAlign,
          this.imageMode,
          this.labelColor,
          this.useCustomLabel,
          this.requiredRole,
          this.folderPath,
          this.childActions);
    }
  }

}
