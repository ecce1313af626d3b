/*
 * Immutable value holding twelve properties, built only through the nested Builder, whose build()
 * checks that the required values are present before it calls the private constructor. The
 * accessors return the stored fields. equals, hashCode and toString all use the same twelve
 * values, so two instances match whenever every property matches, even when the other object is a
 * different MyTasksAction subclass. Required strings and enums are rejected as null as soon as
 * they are set. The two booleans are tracked in a byte of bits, because a primitive cannot show
 * that it was never set.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

/**
 * Package-private and final, and only Builder.build() can create it, since the constructor is
 * private; the builder's methods hand it out typed as MyTasksAction.
 */
final class AutoValue_MyTasksAction extends MyTasksAction {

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

  /**
   * build() requires this setter to have been called, so a false here was passed in explicitly and
   * is not an untouched default.
   */
  private final boolean useCustomLabel;

  @Nullable
  private final String requiredRole;

  @Nullable
  private final String tasksCountBadgeBackgroundColor;

  private final boolean tasksCountBadgeVisible;

  /**
   * Stores each argument as given, with no checks of its own; its one caller, Builder.build(), has
   * already rejected missing required values.
   */
  private AutoValue_MyTasksAction(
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
      @Nullable String tasksCountBadgeBackgroundColor,
      boolean tasksCountBadgeVisible) {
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
    this.tasksCountBadgeBackgroundColor = tasksCountBadgeBackgroundColor;
    this.tasksCountBadgeVisible = tasksCountBadgeVisible;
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

  @Nullable
  @Override
  public String tasksCountBadgeBackgroundColor() {
    return tasksCountBadgeBackgroundColor;
  }

  @Override
  public boolean tasksCountBadgeVisible() {
    return tasksCountBadgeVisible;
  }

  /**
   * Prints every property in declaration order; a null optional value appears as the text null
   * through string concatenation.
   */
  @Override
  public String toString() {
    return "MyTasksAction{"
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
        + ", tasksCountBadgeBackgroundColor=" + tasksCountBadgeBackgroundColor
        + ", tasksCountBadgeVisible=" + tasksCountBadgeVisible
        + "}";
  }

  /**
   * Accepts any MyTasksAction and reads the other side through its accessors, so the comparison
   * does not depend on the other object's concrete class.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MyTasksAction) {
      MyTasksAction that = (MyTasksAction) o;
      // A nullable property matches when both sides are null or when equals holds; the booleans
      // compare with ==, and && stops at the first mismatch.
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
          && (this.tasksCountBadgeBackgroundColor == null ? that.tasksCountBadgeBackgroundColor() == null : this.tasksCountBadgeBackgroundColor.equals(that.tasksCountBadgeBackgroundColor()))
          && this.tasksCountBadgeVisible == that.tasksCountBadgeVisible();
    }
    return false;
  }

  /**
   * Folds the properties in the same order as equals: multiply the running value by 1000003, then
   * XOR in the property's hash. A null adds 0, and the booleans add 1231 or 1237, as
   * Boolean.hashCode does. Int overflow simply wraps. Objects that are equal therefore always get
   * equal hashes.
   */
  @Override
  public int hashCode() {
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
    h$ ^= this.useCustomLabel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (this.requiredRole == null) ? 0 : this.requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= (this.tasksCountBadgeBackgroundColor == null) ? 0 : this.tasksCountBadgeBackgroundColor.hashCode();
    h$ *= 1000003;
    h$ ^= this.tasksCountBadgeVisible ? 1231 : 1237;
    return h$;
  }

  /**
   * Each setter returns this so calls can be chained; no value is checked against another until
   * build().
   */
  static final class Builder extends MyTasksAction.Builder {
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
    private String tasksCountBadgeBackgroundColor;
    private boolean tasksCountBadgeVisible;
    /**
     * Bit 1 records that useCustomLabel was set and bit 2 that tasksCountBadgeVisible was set, so
     * a value of 3 means both were. Passing false still sets the bit.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public MyTasksAction.Builder applicationName(String applicationName) {
      // Refusing null here means build() can find this field null only if the setter was never
      // called.
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }
    @Override
    public MyTasksAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    /**
     * Optional: null is accepted and overwrites any earlier value.
     */
    @Override
    public MyTasksAction.Builder icon(@Nullable String icon) {
      this.icon = icon;
      return this;
    }
    @Override
    public MyTasksAction.Builder iconColor(@Nullable String iconColor) {
      this.iconColor = iconColor;
      return this;
    }
    @Override
    public MyTasksAction.Builder image(@Nullable String image) {
      this.image = image;
      return this;
    }
    @Override
    public MyTasksAction.Builder imageAlign(ImageAlign imageAlign) {
      if (imageAlign == null) {
        throw new NullPointerException("Null imageAlign");
      }
      this.imageAlign = imageAlign;
      return this;
    }
    @Override
    public MyTasksAction.Builder imageMode(ImageMode imageMode) {
      if (imageMode == null) {
        throw new NullPointerException("Null imageMode");
      }
      this.imageMode = imageMode;
      return this;
    }
    @Override
    public MyTasksAction.Builder labelColor(@Nullable String labelColor) {
      this.labelColor = labelColor;
      return this;
    }
    @Override
    public MyTasksAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public MyTasksAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public MyTasksAction.Builder tasksCountBadgeBackgroundColor(@Nullable String tasksCountBadgeBackgroundColor) {
      this.tasksCountBadgeBackgroundColor = tasksCountBadgeBackgroundColor;
      return this;
    }
    @Override
    public MyTasksAction.Builder tasksCountBadgeVisible(boolean tasksCountBadgeVisible) {
      this.tasksCountBadgeVisible = tasksCountBadgeVisible;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public MyTasksAction build() {
      // A quick test before any message is built. For example, if every required object was set
      // but only useCustomLabel among the booleans, set$0 is 1, the test fails, and the exception
      // reads Missing required properties: tasksCountBadgeVisible.
      if (set$0 != 3
          || this.applicationName == null
          || this.name == null
          || this.imageAlign == null
          || this.imageMode == null) {
        // Every gap is appended with a leading space, so one exception lists all the missing
        // properties instead of only the first.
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
        if ((set$0 & 2) == 0) {
          missing.append(" tasksCountBadgeVisible");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Builder state is not cleared, so later setter calls followed by another build() produce a
      // separate instance.
      return new AutoValue_MyTasksAction(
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
          this.tasksCountBadgeBackgroundColor,
          this.tasksCountBadgeVisible);
    }
  }

}
