/*
 * Holds one immutable view-profile action made of the ten display properties that app actions
 * share, with no extra payload. Values enter only through the nested Builder. Its build() rejects
 * a missing applicationName, name, imageAlign, imageMode or useCustomLabel before calling the
 * private constructor, so those never end up null. equals, hashCode and toString then walk the ten
 * properties in declaration order, and equals accepts any ViewProfileAction by reading its
 * accessors.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_ViewProfileAction extends ViewProfileAction {

  private final String applicationName;

  private final String name;

  /**
   * May be null; every nullable field here is compared, hashed and printed with an explicit null
   * branch.
   */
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

  /**
   * A primitive with no null state; the builder tracks separately whether a value was supplied.
   */
  private final boolean useCustomLabel;

  @Nullable
  private final String requiredRole;

  /**
   * Private and unchecked; its single caller, Builder.build(), has already ensured the four
   * required references are present.
   */
  private AutoValue_ViewProfileAction(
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
    // Lists the ten properties in declaration order, printing null for absent optional values.
    return "ViewProfileAction{"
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
    // Any ViewProfileAction can compare equal, since the other side is read only through
    // accessors. Required fields are dereferenced without a null check because build() guarantees
    // them. Nullable ones match when both are null or equals() holds.
    if (o instanceof ViewProfileAction) {
      ViewProfileAction that = (ViewProfileAction) o;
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
    // Same scheme as equals' field order: multiply by 1000003, then XOR in each field's hash, with
    // 0 for null and 1231 or 1237 for true or false. Starting from 1, the first step gives 1000003
    // XOR applicationName.hashCode(), and overflow wraps silently.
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
    return h$;
  }

  /**
   * Chainable, reusable builder whose setters overwrite earlier values and return this; each
   * build() call yields a new instance from the current state.
   */
  static final class Builder extends ViewProfileAction.Builder {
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
     * Bit 1 is set once useCustomLabel is called, because a default false cannot distinguish unset
     * from false.
     */
    private byte set$0;
    @Override
    public ViewProfileAction.Builder applicationName(String applicationName) {
      // Null for a required property throws here at once; nullable setters like icon simply store
      // null.
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }
    @Override
    public ViewProfileAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public ViewProfileAction.Builder icon(String icon) {
      this.icon = icon;
      return this;
    }
    @Override
    public ViewProfileAction.Builder iconColor(String iconColor) {
      this.iconColor = iconColor;
      return this;
    }
    @Override
    public ViewProfileAction.Builder image(String image) {
      this.image = image;
      return this;
    }
    @Override
    public ViewProfileAction.Builder imageAlign(ImageAlign imageAlign) {
      if (imageAlign == null) {
        throw new NullPointerException("Null imageAlign");
      }
      this.imageAlign = imageAlign;
      return this;
    }
    @Override
    public ViewProfileAction.Builder imageMode(ImageMode imageMode) {
      if (imageMode == null) {
        throw new NullPointerException("Null imageMode");
      }
      this.imageMode = imageMode;
      return this;
    }
    @Override
    public ViewProfileAction.Builder labelColor(String labelColor) {
      this.labelColor = labelColor;
      return this;
    }
    @Override
    public ViewProfileAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ViewProfileAction.Builder requiredRole(String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public ViewProfileAction build() {
      // Fails when any of the four required references is null or the useCustomLabel bit is clear.
      // The message names each gap in declaration order. For example, a builder missing only name
      // and useCustomLabel throws IllegalStateException with "Missing required properties: name
      // useCustomLabel".
      if (set$0 != (byte) 1
          || this.applicationName == null
          || this.name == null
          || this.imageAlign == null
          || this.imageMode == null) {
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
      // Builder fields are handed over as they stand, and the instance's final fields are
      // unaffected by later setter calls.
      return new AutoValue_ViewProfileAction(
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
