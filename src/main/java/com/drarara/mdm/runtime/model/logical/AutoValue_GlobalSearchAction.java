/*
 * Holds an immutable description of a global search action: application name, action name, image
 * alignment and mode, a custom-label flag, and optional icon, icon colour, image, label colour and
 * required role. The nested Builder rejects null for each required reference as soon as it is set.
 * Its build then confirms that every required reference and the useCustomLabel flag were given
 * before it calls the private constructor. The five optional strings may stay null throughout, and
 * equals, hashCode and toString each handle that case explicitly.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_GlobalSearchAction extends GlobalSearchAction {

  private final String applicationName;

  private final String name;

  /**
   * Optional and may be null, as may iconColor, image, labelColor and requiredRole below; the
   * builder never checks them.
   */
  @Nullable
  private final String icon;

  @Nullable
  private final String iconColor;

  @Nullable
  private final String image;

  /**
   * Required: the builder refuses null here and for imageMode, so a built instance always has
   * both.
   */
  private final ImageAlign imageAlign;

  private final ImageMode imageMode;

  @Nullable
  private final String labelColor;

  private final boolean useCustomLabel;

  @Nullable
  private final String requiredRole;

  /**
   * Reached only from Builder.build, which guarantees that applicationName, name, imageAlign and
   * imageMode are non-null.
   */
  private AutoValue_GlobalSearchAction(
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

  @Override
  @Nullable
  public String icon() {
    return icon;
  }

  @Override
  @Nullable
  public String iconColor() {
    return iconColor;
  }

  @Override
  @Nullable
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

  @Override
  @Nullable
  public String labelColor() {
    return labelColor;
  }

  @Override
  public boolean useCustomLabel() {
    return useCustomLabel;
  }

  @Override
  @Nullable
  public String requiredRole() {
    return requiredRole;
  }

  @Override
  public String toString() {
    // Null optional values print as the text null, for example "icon=null".
    return "GlobalSearchAction{"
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
    if (o instanceof GlobalSearchAction) {
      GlobalSearchAction that = (GlobalSearchAction) o;
      // Required fields are compared with equals directly. Each optional field matches when both
      // sides are null or when equals holds, so a null icon never matches an empty-string icon.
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
    // Every property goes through the same step: multiply by 1000003, then XOR in its hash. A null
    // optional contributes 0, and useCustomLabel contributes 1231 or 1237. Objects that equals
    // treats as equal therefore get equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= applicationName.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= (icon == null) ? 0 : icon.hashCode();
    h$ *= 1000003;
    h$ ^= (iconColor == null) ? 0 : iconColor.hashCode();
    h$ *= 1000003;
    h$ ^= (image == null) ? 0 : image.hashCode();
    h$ *= 1000003;
    h$ ^= imageAlign.hashCode();
    h$ *= 1000003;
    h$ ^= imageMode.hashCode();
    h$ *= 1000003;
    h$ ^= (labelColor == null) ? 0 : labelColor.hashCode();
    h$ *= 1000003;
    h$ ^= useCustomLabel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (requiredRole == null) ? 0 : requiredRole.hashCode();
    return h$;
  }

  static final class Builder extends GlobalSearchAction.Builder {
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
     * Only bit 1 is used, marking that useCustomLabel was called; the reference properties are
     * checked for null in build instead.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public GlobalSearchAction.Builder applicationName(String applicationName) {
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }
    @Override
    public GlobalSearchAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public GlobalSearchAction.Builder icon(String icon) {
      // No null check: passing null clears an icon set earlier, and the same holds for the other
      // optional setters.
      this.icon = icon;
      return this;
    }
    @Override
    public GlobalSearchAction.Builder iconColor(String iconColor) {
      this.iconColor = iconColor;
      return this;
    }
    @Override
    public GlobalSearchAction.Builder image(String image) {
      this.image = image;
      return this;
    }
    @Override
    public GlobalSearchAction.Builder imageAlign(ImageAlign imageAlign) {
      if (imageAlign == null) {
        throw new NullPointerException("Null imageAlign");
      }
      this.imageAlign = imageAlign;
      return this;
    }
    @Override
    public GlobalSearchAction.Builder imageMode(ImageMode imageMode) {
      if (imageMode == null) {
        throw new NullPointerException("Null imageMode");
      }
      this.imageMode = imageMode;
      return this;
    }
    @Override
    public GlobalSearchAction.Builder labelColor(String labelColor) {
      this.labelColor = labelColor;
      return this;
    }
    @Override
    public GlobalSearchAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      // useCustomLabel is the only primitive property, so it alone needs a set-bit to show that it
      // was supplied.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public GlobalSearchAction.Builder requiredRole(String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public GlobalSearchAction build() {
      // Missing names are listed in the order applicationName, name, imageAlign, imageMode,
      // useCustomLabel, whatever order the setters were called in. Example: setting everything
      // except useCustomLabel leaves set$0 at 0, so the message is "Missing required properties:
      // useCustomLabel".
      if (set$0 != 1
          || applicationName == null
          || name == null
          || imageAlign == null
          || imageMode == null) {
        StringBuilder missing = new StringBuilder();
        if (applicationName == null) {
          missing.append(" applicationName");
        }
        if (name == null) {
          missing.append(" name");
        }
        if (imageAlign == null) {
          missing.append(" imageAlign");
        }
        if (imageMode == null) {
          missing.append(" imageMode");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" useCustomLabel");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_GlobalSearchAction(
          applicationName,
          name,
          icon,
          iconColor,
          image,
          imageAlign,
          imageMode,
          labelColor,
          useCustomLabel,
          requiredRole);
    }
  }

}
