/*
 * Holds an immutable description of an action with twelve properties, including a workflow name
 * and a start event name, and builds it through the nested Builder. Six object properties are
 * required, and their setters reject null as soon as they are called. The single boolean is
 * tracked by a one-bit flag so that build() can tell "never set" apart from false. equals reads
 * the other object through the abstract accessors and compares all twelve values, and hashCode
 * mixes the same values in the same order.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

/**
 * Final with a private constructor, so instances come only from the nested Builder's build().
 * Accessors use plain property names rather than get/is prefixes.
 */
final class AutoValue_StartWorkflowAction extends StartWorkflowAction {

  private final String applicationName;

  private final String name;

  @Nullable
  private final String icon;

  @Nullable
  private final String iconColor;

  private final ImageAlign imageAlign;

  private final ImageMode imageMode;

  @Nullable
  private final String labelColor;

  private final boolean useCustomLabel;

  @Nullable
  private final String requiredRole;

  @Nullable
  private final String image;

  private final String workflowName;

  private final String startEventName;

  /**
   * Does no validation itself; non-null values for applicationName, name, imageAlign, imageMode,
   * workflowName and startEventName are guaranteed by Builder.build().
   */
  private AutoValue_StartWorkflowAction(
      String applicationName,
      String name,
      @Nullable String icon,
      @Nullable String iconColor,
      ImageAlign imageAlign,
      ImageMode imageMode,
      @Nullable String labelColor,
      boolean useCustomLabel,
      @Nullable String requiredRole,
      @Nullable String image,
      String workflowName,
      String startEventName) {
    this.applicationName = applicationName;
    this.name = name;
    this.icon = icon;
    this.iconColor = iconColor;
    this.imageAlign = imageAlign;
    this.imageMode = imageMode;
    this.labelColor = labelColor;
    this.useCustomLabel = useCustomLabel;
    this.requiredRole = requiredRole;
    this.image = image;
    this.workflowName = workflowName;
    this.startEventName = startEventName;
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

  @Nullable
  @Override
  public String image() {
    return image;
  }

  @Override
  public String workflowName() {
    return workflowName;
  }

  @Override
  public String startEventName() {
    return startEventName;
  }

  @Override
  public String toString() {
    return "StartWorkflowAction{"
        + "applicationName=" + applicationName + ", "
        + "name=" + name + ", "
        + "icon=" + icon + ", "
        + "iconColor=" + iconColor + ", "
        + "imageAlign=" + imageAlign + ", "
        + "imageMode=" + imageMode + ", "
        + "labelColor=" + labelColor + ", "
        + "useCustomLabel=" + useCustomLabel + ", "
        + "requiredRole=" + requiredRole + ", "
        + "image=" + image + ", "
        + "workflowName=" + workflowName + ", "
        + "startEventName=" + startEventName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any StartWorkflowAction implementation can compare equal, because the other side is read
    // only through its accessors.
    if (o instanceof StartWorkflowAction) {
      StartWorkflowAction that = (StartWorkflowAction) o;
      // The six required fields are dereferenced without guards; the five @Nullable ones (icon,
      // iconColor, labelColor, requiredRole, image) treat two nulls as equal.
      return this.applicationName.equals(that.applicationName())
          && this.name.equals(that.name())
          && (this.icon == null ? that.icon() == null : this.icon.equals(that.icon()))
          && (this.iconColor == null ? that.iconColor() == null : this.iconColor.equals(that.iconColor()))
          && this.imageAlign.equals(that.imageAlign())
          && this.imageMode.equals(that.imageMode())
          && (this.labelColor == null ? that.labelColor() == null : this.labelColor.equals(that.labelColor()))
          && this.useCustomLabel == that.useCustomLabel()
          && (this.requiredRole == null ? that.requiredRole() == null : this.requiredRole.equals(that.requiredRole()))
          && (this.image == null ? that.image() == null : this.image.equals(that.image()))
          && this.workflowName.equals(that.workflowName())
          && this.startEventName.equals(that.startEventName());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same scheme as equals, applied field by field in declaration order: multiply by 1000003,
    // then XOR the field hash, with 0 for a null optional field. Overflow wraps silently, and the
    // order of fields changes the result.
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
    h$ ^= this.imageAlign.hashCode();
    h$ *= 1000003;
    h$ ^= this.imageMode.hashCode();
    h$ *= 1000003;
    h$ ^= (labelColor == null) ? 0 : this.labelColor.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the Boolean.hashCode values for true and false.
    h$ ^= this.useCustomLabel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (requiredRole == null) ? 0 : this.requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= (image == null) ? 0 : this.image.hashCode();
    h$ *= 1000003;
    h$ ^= this.workflowName.hashCode();
    h$ *= 1000003;
    h$ ^= this.startEventName.hashCode();
    return h$;
  }

  /**
   * Mutable and not cleared by build(), so one builder can produce several instances as its
   * setters are changed between calls.
   */
  static final class Builder extends StartWorkflowAction.Builder {
    private String applicationName;
    private String name;
    private String icon;
    private String iconColor;
    private ImageAlign imageAlign;
    private ImageMode imageMode;
    private String labelColor;
    private boolean useCustomLabel;
    private String requiredRole;
    private String image;
    private String workflowName;
    private String startEventName;
    /**
     * Only bit 1 is used, recording whether useCustomLabel was called; a fully prepared builder
     * therefore has setFlags equal to 1.
     */
    private byte setFlags;
    Builder() {
    }
    @Override
    public StartWorkflowAction.Builder applicationName(String applicationName) {
      // Null is rejected here, at the setter call, rather than deferred to build().
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder icon(@Nullable String icon) {
      this.icon = icon;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder iconColor(@Nullable String iconColor) {
      this.iconColor = iconColor;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder imageAlign(ImageAlign imageAlign) {
      if (imageAlign == null) {
        throw new NullPointerException("Null imageAlign");
      }
      this.imageAlign = imageAlign;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder imageMode(ImageMode imageMode) {
      if (imageMode == null) {
        throw new NullPointerException("Null imageMode");
      }
      this.imageMode = imageMode;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder labelColor(@Nullable String labelColor) {
      this.labelColor = labelColor;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      // Set even when the value is false, so an explicit false satisfies build().
      setFlags |= 1;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder image(@Nullable String image) {
      this.image = image;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder workflowName(String workflowName) {
      if (workflowName == null) {
        throw new NullPointerException("Null workflowName");
      }
      this.workflowName = workflowName;
      return this;
    }
    @Override
    public StartWorkflowAction.Builder startEventName(String startEventName) {
      if (startEventName == null) {
        throw new NullPointerException("Null startEventName");
      }
      this.startEventName = startEventName;
      return this;
    }
    @Override
    public StartWorkflowAction build() {
      // For example, a builder with every required reference set but useCustomLabel never called
      // has setFlags 0, not 1, so this branch throws and reports only useCustomLabel.
      if (setFlags != 1
          || this.applicationName == null
          || this.name == null
          || this.imageAlign == null
          || this.imageMode == null
          || this.workflowName == null
          || this.startEventName == null) {
        // Collects all missing required properties in declaration order into one message, for
        // example "Missing required properties: imageMode useCustomLabel".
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
        if ((setFlags & 1) == 0) {
          missing.append(" useCustomLabel");
        }
        if (this.workflowName == null) {
          missing.append(" workflowName");
        }
        if (this.startEventName == null) {
          missing.append(" startEventName");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Reached only after every required reference is non-null and useCustomLabel was set; the
      // optional fields pass through as they are, null included.
      return new AutoValue_StartWorkflowAction(
          this.applicationName,
          this.name,
          this.icon,
          this.iconColor,
          this.imageAlign,
          this.imageMode,
          this.labelColor,
          this.useCustomLabel,
          this.requiredRole,
          this.image,
          this.workflowName,
          this.startEventName);
    }
  }

}
