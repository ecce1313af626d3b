/*
 * Holds an immutable description of an action: application name, name, icon and image settings,
 * label color, a custom-label flag and an optional required role. Instances are made only through
 * the nested Builder, because the constructor is private. Callers set properties on the Builder
 * and then call build(), which checks that the four non-null references and the useCustomLabel
 * flag were all supplied. equals accepts any OpenDocumentationAction and compares it through its
 * accessors, and hashCode mixes the same ten properties, so equal objects hash alike.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_OpenDocumentationAction extends OpenDocumentationAction {

  private final String applicationName;

  private final String name;

  @Nullable
  private final String icon;

  @Nullable
  private final String iconColor;

  @Nullable
  private final String image;

  private final ImageAlign imageAlign;

  private final ImageMode imageMode;

  @Nullable
  private final String labelColor;

  private final boolean useCustomLabel;

  @Nullable
  private final String requiredRole;

  /**
   * Does no null checks of its own; the non-null fields depend on Builder.build having already
   * rejected missing values.
   */
  private AutoValue_OpenDocumentationAction(
      String applicationName,
      String name,
      @Nullable String icon,
      @Nullable String iconColor,
      @Nullable String image,
      ImageAlign imageAlign,
      ImageMode imageMode,
      @Nullable String labelColor,
      boolean useCustomLabel,
      @Nullable String requiredRole) {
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
  }

  @Override
  public String applicationName() {
    return applicationName;
  }

  @Override
  public String name() {
    return name;
  }

  @Nullable
  @Override
  public String icon() {
    return icon;
  }

  @Nullable
  @Override
  public String iconColor() {
    return iconColor;
  }

  @Nullable
  @Override
  public String image() {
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

  @Nullable
  @Override
  public String labelColor() {
    return labelColor;
  }

  @Override
  public boolean useCustomLabel() {
    return useCustomLabel;
  }

  @Nullable
  @Override
  public String requiredRole() {
    return requiredRole;
  }

  @Override
  public String toString() {
    return "OpenDocumentationAction{"
        + "applicationName=" + applicationName + ", "
        + "name=" + name + ", "
        + "icon=" + icon + ", "
        + "iconColor=" + iconColor + ", "
        + "image=" + image + ", "
        + "imageAlign=" + imageAlign + ", "
        + "imageMode=" + imageMode + ", "
        + "labelColor=" + labelColor + ", "
        + "useCustomLabel=" + useCustomLabel + ", "
        + "requiredRole=" + requiredRole
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The test is against the abstract type, not this class, so another subclass with the same
    // property values also compares equal. Nullable properties use a null-safe comparison, where
    // two nulls count as equal.
    if (o instanceof OpenDocumentationAction) {
      OpenDocumentationAction that = (OpenDocumentationAction) o;
      return this.applicationName.equals(that.applicationName())
          && this.name.equals(that.name())
          && (this.icon == null ? that.icon() == null : this.icon.equals(that.icon()))
          && (this.iconColor == null ? that.iconColor() == null : this.iconColor.equals(that.iconColor()))
          && (this.image == null ? that.image() == null : this.image.equals(that.image()))
          && this.imageAlign.equals(that.imageAlign())
          && this.imageMode.equals(that.imageMode())
          && (this.labelColor == null ? that.labelColor() == null : this.labelColor.equals(that.labelColor()))
          && this.useCustomLabel == that.useCustomLabel()
          && (this.requiredRole == null ? that.requiredRole() == null : this.requiredRole.equals(that.requiredRole()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each property in declaration order multiplies by 1000003 and XORs in
    // that property's hash. Null contributes 0, and int overflow simply wraps, which is harmless
    // for a hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.applicationName.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= (this.icon == null) ? 0 : this.icon.hashCode();
    h$ *= 1000003;
    h$ ^= (this.iconColor == null) ? 0 : this.iconColor.hashCode();
    h$ *= 1000003;
    h$ ^= (this.image == null) ? 0 : this.image.hashCode();
    h$ *= 1000003;
    h$ ^= this.imageAlign.hashCode();
    h$ *= 1000003;
    h$ ^= this.imageMode.hashCode();
    h$ *= 1000003;
    h$ ^= (this.labelColor == null) ? 0 : this.labelColor.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so a primitive flag
    // hashes as its boxed form would.
    h$ ^= this.useCustomLabel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (this.requiredRole == null) ? 0 : this.requiredRole.hashCode();
    return h$;
  }

  /**
   * Mutable accumulator for the properties; each setter returns this so calls can be chained, and
   * build() may be called more than once.
   */
  static final class Builder extends OpenDocumentationAction.Builder {
    private String applicationName;
    private String name;
    private String icon;
    private String iconColor;
    private String image;
    private ImageAlign imageAlign;
    private ImageMode imageMode;
    private String labelColor;
    private boolean useCustomLabel;
    private String requiredRole;
    /**
     * Bit 1 records that useCustomLabel was called, because a primitive boolean has no null state
     * to show it is still unset.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public OpenDocumentationAction.Builder applicationName(String applicationName) {
      // Rejects null at the setter, so the exception comes from the call that passed it rather
      // than from a later build().
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }
    @Override
    public OpenDocumentationAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    /**
     * Nullable properties accept null, and a later call overwrites any earlier value, which allows
     * a value to be cleared.
     */
    @Override
    public OpenDocumentationAction.Builder icon(String icon) {
      this.icon = icon;
      return this;
    }
    @Override
    public OpenDocumentationAction.Builder iconColor(String iconColor) {
      this.iconColor = iconColor;
      return this;
    }
    @Override
    public OpenDocumentationAction.Builder image(String image) {
      this.image = image;
      return this;
    }
    @Override
    public OpenDocumentationAction.Builder imageAlign(ImageAlign imageAlign) {
      if (imageAlign == null) {
        throw new NullPointerException("Null imageAlign");
      }
      this.imageAlign = imageAlign;
      return this;
    }
    @Override
    public OpenDocumentationAction.Builder imageMode(ImageMode imageMode) {
      if (imageMode == null) {
        throw new NullPointerException("Null imageMode");
      }
      this.imageMode = imageMode;
      return this;
    }
    @Override
    public OpenDocumentationAction.Builder labelColor(String labelColor) {
      this.labelColor = labelColor;
      return this;
    }
    @Override
    public OpenDocumentationAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public OpenDocumentationAction.Builder requiredRole(String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public OpenDocumentationAction build() {
      // A fast check that covers all required properties; the detailed message is built only on
      // failure.
      if (set$0 != 1
          || this.applicationName == null
          || this.name == null
          || this.imageAlign == null
          || this.imageMode == null) {
        // Lists every missing property in one exception. For example, if name and useCustomLabel
        // were never set, the message is "Missing required properties: name useCustomLabel".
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
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Copies the current builder state into a new instance, so later setter calls on this
      // builder do not change objects already built.
      return new AutoValue_OpenDocumentationAction(
          this.applicationName,
          this.name,
          this.icon,
          this.iconColor,
          this.image,
          this.imageAlign,
          this.imageMode,
          this.labelColor,
          this.useCustomLabel,
          this.requiredRole);
    }
  }

}
