/*
 * Holds one immutable data-app action, made up of display settings plus a nested ImportAction, and
 * checks it while it is assembled. Callers chain setters on the nested Builder and then call
 * build(), which confirms that the five required references and the useCustomLabel flag were
 * supplied before calling the private constructor. Optional strings such as icon, image and
 * labelColor may stay null. The accessors, equals, hashCode and toString all work from the same
 * eleven final fields, so equal instances hash alike.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

/**
 * Instances never change after construction, because every field is final and assigned only from
 * Builder values.
 */
final class AutoValue_ImportDataAppAction extends ImportDataAppAction {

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
   * The nested action is kept by reference and is never null, so equals, hashCode and toString
   * here each call the nested action's own methods.
   */
  private final ImportAction importAction;

  private AutoValue_ImportDataAppAction(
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
      ImportAction importAction) {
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
    this.importAction = importAction;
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
  public ImportAction importAction() {
    return importAction;
  }

  @Override
  public String toString() {
    return "ImportDataAppAction{"
        + "applicationName=" + applicationName
        + ", name=" + name
        + ", icon=" + icon
        + ", iconColor=" + iconColor
        + ", image=" + image
        + ", imageAlign=" + imageAlign
        + ", imageMode=" + imageMode
        + ", labelColor=" + labelColor
        + ", useCustomLabel=" + useCustomLabel
        + ", requiredRole=" + requiredRole
        + ", importAction=" + importAction
        + "}";
  }

  /**
   * Accepts any ImportDataAppAction and reads the other side through its accessors, so instances
   * of different implementations with equal values compare equal. Nullable strings match only when
   * both are null or equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ImportDataAppAction) {
      ImportDataAppAction that = (ImportDataAppAction) o;
      // applicationName, name, imageAlign, imageMode and importAction are dereferenced without
      // null checks because build() refuses to leave them null.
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
          && this.importAction.equals(that.importAction());
    }
    return false;
  }

  /**
   * Uses the same fold as the fields' order: multiply by 1000003, then XOR in each field's hash.
   * Null counts as 0, and useCustomLabel counts as 1231 for true or 1237 for false. The nested
   * importAction contributes its own hashCode last.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= applicationName.hashCode();
    h *= 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    h ^= (icon == null) ? 0 : icon.hashCode();
    h *= 1000003;
    h ^= (iconColor == null) ? 0 : iconColor.hashCode();
    h *= 1000003;
    h ^= (image == null) ? 0 : image.hashCode();
    h *= 1000003;
    h ^= imageAlign.hashCode();
    h *= 1000003;
    h ^= imageMode.hashCode();
    h *= 1000003;
    h ^= (labelColor == null) ? 0 : labelColor.hashCode();
    h *= 1000003;
    h ^= useCustomLabel ? 1231 : 1237;
    h *= 1000003;
    h ^= (requiredRole == null) ? 0 : requiredRole.hashCode();
    h *= 1000003;
    h ^= importAction.hashCode();
    return h;
  }

  /**
   * Setters can be called in any order and more than once, with the last value kept. Each build()
   * call makes a new instance from the current values.
   */
  static final class Builder extends ImportDataAppAction.Builder {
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
    private ImportAction importAction;
    /**
     * Only one primitive property exists here, so just bit 1 is used, for useCustomLabel; build()
     * demands exactly 1.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public ImportDataAppAction.Builder applicationName(String applicationName) {
      // Refusing null at the setter gives an immediate NullPointerException naming the property,
      // instead of a later failure in build().
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }
    @Override
    public ImportDataAppAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    /**
     * Optional setters accept null, which clears any earlier value, and they do not touch set$0.
     */
    @Override
    public ImportDataAppAction.Builder icon(String icon) {
      this.icon = icon;
      return this;
    }
    @Override
    public ImportDataAppAction.Builder iconColor(String iconColor) {
      this.iconColor = iconColor;
      return this;
    }
    @Override
    public ImportDataAppAction.Builder image(String image) {
      this.image = image;
      return this;
    }
    @Override
    public ImportDataAppAction.Builder imageAlign(ImageAlign imageAlign) {
      if (imageAlign == null) {
        throw new NullPointerException("Null imageAlign");
      }
      this.imageAlign = imageAlign;
      return this;
    }
    @Override
    public ImportDataAppAction.Builder imageMode(ImageMode imageMode) {
      if (imageMode == null) {
        throw new NullPointerException("Null imageMode");
      }
      this.imageMode = imageMode;
      return this;
    }
    @Override
    public ImportDataAppAction.Builder labelColor(String labelColor) {
      this.labelColor = labelColor;
      return this;
    }
    @Override
    public ImportDataAppAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      set$0 |= (byte)1;
      return this;
    }
    @Override
    public ImportDataAppAction.Builder requiredRole(String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public ImportDataAppAction.Builder importAction(ImportAction importAction) {
      if (importAction == null) {
        throw new NullPointerException("Null importAction");
      }
      this.importAction = importAction;
      return this;
    }
    @Override
    public ImportDataAppAction build() {
      // Example: a builder given every reference but with useCustomLabel never called has set$0 =
      // 0. This branch then throws "Missing required properties: useCustomLabel". Calling
      // useCustomLabel(false) counts as supplied.
      if (set$0 != 1
          || this.applicationName == null
          || this.name == null
          || this.imageAlign == null
          || this.imageMode == null
          || this.importAction == null) {
        // Names are collected in declaration order, each with a leading space, so all gaps are
        // reported in one message.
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
        if (this.importAction == null) {
          missing.append(" importAction");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ImportDataAppAction(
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
          this.importAction);
    }
  }

}
