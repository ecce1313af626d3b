/*
 * Immutable value describing an app action that creates data. It holds an application name, a
 * display name, optional icon, icon colour, image and label colour, image alignment and mode, a
 * custom-label flag, an optional role and the CreateAction it wraps. The private constructor is
 * reached only through the nested Builder. The Builder's setters throw on null for the required
 * references, and build checks that those and the single boolean were supplied. equals and
 * hashCode cover all eleven fields, and the nested CreateAction is compared and hashed through its
 * own equals and hashCode.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_CreateDataAppAction extends CreateDataAppAction {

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
   * Never null once built, so equals and hashCode call its methods without a null guard.
   */
  private final CreateAction createAction;

  /**
   * Trusts its caller; only the Builder's build calls it, after the null and flag checks.
   */
  private AutoValue_CreateDataAppAction(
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
      CreateAction createAction) {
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
    this.createAction = createAction;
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
  public CreateAction createAction() {
    return createAction;
  }

  @Override
  public String toString() {
    // The nested action's own toString output is embedded inside this text.
    return "CreateDataAppAction{"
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
        + "createAction=" + createAction
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any CreateDataAppAction qualifies and is read through its accessor methods, so instances of
    // another subclass with equal values match.
    if (o instanceof CreateDataAppAction) {
      CreateDataAppAction that = (CreateDataAppAction) o;
      // The five references set through null-checking setters are compared without guards; each
      // optional string matches when both sides are null.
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
          && this.createAction.equals(that.createAction());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in the next field's hash, field by field, with null as 0 and
    // the boolean as 1231 or 1237; the createAction term is whatever that object's hashCode
    // returns.
    int h = 1;
    h *= 1000003;
    h ^= this.applicationName.hashCode();
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    h ^= (icon == null) ? 0 : this.icon.hashCode();
    h *= 1000003;
    h ^= (iconColor == null) ? 0 : this.iconColor.hashCode();
    h *= 1000003;
    h ^= (image == null) ? 0 : this.image.hashCode();
    h *= 1000003;
    h ^= this.imageAlign.hashCode();
    h *= 1000003;
    h ^= this.imageMode.hashCode();
    h *= 1000003;
    h ^= (labelColor == null) ? 0 : this.labelColor.hashCode();
    h *= 1000003;
    h ^= this.useCustomLabel ? 1231 : 1237;
    h *= 1000003;
    h ^= (requiredRole == null) ? 0 : this.requiredRole.hashCode();
    h *= 1000003;
    h ^= this.createAction.hashCode();
    return h;
  }

  /**
   * Collects values for one CreateDataAppAction; setters chain by returning this, and a repeated
   * call overwrites the earlier value.
   */
  static final class Builder extends CreateDataAppAction.Builder {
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
    private CreateAction createAction;
    /**
     * Only bit 1 is ever set, marking that useCustomLabel was called, because a boolean's default
     * false cannot signal absence.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public CreateDataAppAction.Builder applicationName(String applicationName) {
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }
    @Override
    public CreateDataAppAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public CreateDataAppAction.Builder icon(String icon) {
      // Optional strings accept null; one left unset stays null in the result.
      this.icon = icon;
      return this;
    }
    @Override
    public CreateDataAppAction.Builder iconColor(String iconColor) {
      this.iconColor = iconColor;
      return this;
    }
    @Override
    public CreateDataAppAction.Builder image(String image) {
      this.image = image;
      return this;
    }
    @Override
    public CreateDataAppAction.Builder imageAlign(ImageAlign imageAlign) {
      // Fails at once on null, so the error surfaces at the setter call rather than at build.
      if (imageAlign == null) {
        throw new NullPointerException("Null imageAlign");
      }
      this.imageAlign = imageAlign;
      return this;
    }
    @Override
    public CreateDataAppAction.Builder imageMode(ImageMode imageMode) {
      if (imageMode == null) {
        throw new NullPointerException("Null imageMode");
      }
      this.imageMode = imageMode;
      return this;
    }
    @Override
    public CreateDataAppAction.Builder labelColor(String labelColor) {
      this.labelColor = labelColor;
      return this;
    }
    @Override
    public CreateDataAppAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public CreateDataAppAction.Builder requiredRole(String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public CreateDataAppAction.Builder createAction(CreateAction createAction) {
      if (createAction == null) {
        throw new NullPointerException("Null createAction");
      }
      this.createAction = createAction;
      return this;
    }
    @Override
    public CreateDataAppAction build() {
      // set$0 != 1 is true exactly when useCustomLabel was never called, since no other bit is
      // ever set.
      if (set$0 != 1
          || this.applicationName == null
          || this.name == null
          || this.imageAlign == null
          || this.imageMode == null
          || this.createAction == null) {
        // Lists each missing name in a fixed order, each with a leading space. A builder given
        // everything except imageMode and useCustomLabel throws Missing required properties:
        // imageMode useCustomLabel.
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
        if (this.createAction == null) {
          missing.append(" createAction");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The nested createAction is stored as the same reference, not copied.
      return new AutoValue_CreateDataAppAction(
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
          this.createAction);
    }
  }

}
