/*
 * Immutable value holding thirteen properties, built only through the nested Builder. The builder
 * refuses nulls for the required strings, enums and parameter collection, and build() then checks
 * that each of them and the one boolean were set before it calls the private constructor. equals,
 * hashCode and toString cover all thirteen values in the same order. Two instances match when
 * every property matches, whatever OpenDashboardAction subclass the other object is. Comparing
 * parameters delegates to the stored collection's own equals.
 */
package com.drarara.mdm.runtime.model.logical;

import java.util.Collection;

import javax.annotation.Nullable;

/**
 * Final and package-private, with a private constructor, so Builder.build() is the only path to an
 * instance; callers see it typed as OpenDashboardAction.
 */
final class AutoValue_OpenDashboardAction extends OpenDashboardAction {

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
   * Because build() demands that the setter was called, false here is a value that was passed in,
   * not the primitive default.
   */
  private final boolean useCustomLabel;

  private final String dashboardApplication;

  private final String dashboard;

  /**
   * Kept as the reference passed to the builder, so equality and hashing follow that collection's
   * own equals and hashCode contract; a List, for example, only equals another List.
   */
  private final Collection<DashboardParameter> parameters;

  @Nullable
  private final String requiredRole;

  /**
   * Assigns each argument without checking it; the required values have already been verified by
   * the single caller, Builder.build().
   */
  private AutoValue_OpenDashboardAction(
      String applicationName,
      String name,
      @Nullable String icon,
      @Nullable String iconColor,
      @Nullable String image,
      ImageAlign imageAlign,
      ImageMode imageMode,
      @Nullable String labelColor,
      boolean useCustomLabel,
      String dashboardApplication,
      String dashboard,
      Collection<DashboardParameter> parameters,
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
    this.dashboardApplication = dashboardApplication;
    this.dashboard = dashboard;
    this.parameters = parameters;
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

  @Override
  public String dashboardApplication() {
    return dashboardApplication;
  }

  @Override
  public String dashboard() {
    return dashboard;
  }

  /**
   * Returns the stored collection itself, the same reference the builder received.
   */
  @Override
  public Collection<DashboardParameter> parameters() {
    return parameters;
  }

  @Nullable
  @Override
  public String requiredRole() {
    return requiredRole;
  }

  /**
   * All thirteen properties in declaration order; the parameters part uses the collection's
   * toString, and a null optional prints as null.
   */
  @Override
  public String toString() {
    return "OpenDashboardAction{"
        + "applicationName=" + applicationName
        + ", name=" + name
        + ", icon=" + icon
        + ", iconColor=" + iconColor
        + ", image=" + image
        + ", imageAlign=" + imageAlign
        + ", imageMode=" + imageMode
        + ", labelColor=" + labelColor
        + ", useCustomLabel=" + useCustomLabel
        + ", dashboardApplication=" + dashboardApplication
        + ", dashboard=" + dashboard
        + ", parameters=" + parameters
        + ", requiredRole=" + requiredRole
        + "}";
  }

  /**
   * The other object is read through OpenDashboardAction accessors, so any implementation of that
   * type can compare equal to this one.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof OpenDashboardAction) {
      OpenDashboardAction that = (OpenDashboardAction) o;
      // Required properties use equals directly, while each nullable one matches when both sides
      // are null or equals holds; evaluation stops at the first difference.
      return this.applicationName.equals(that.applicationName())
          && this.name.equals(that.name())
          && (this.icon == null ? that.icon() == null : this.icon.equals(that.icon()))
          && (this.iconColor == null ? that.iconColor() == null : this.iconColor.equals(that.iconColor()))
          && (this.image == null ? that.image() == null : this.image.equals(that.image()))
          && this.imageAlign.equals(that.imageAlign())
          && this.imageMode.equals(that.imageMode())
          && (this.labelColor == null ? that.labelColor() == null : this.labelColor.equals(that.labelColor()))
          && this.useCustomLabel == that.useCustomLabel()
          && this.dashboardApplication.equals(that.dashboardApplication())
          && this.dashboard.equals(that.dashboard())
          && this.parameters.equals(that.parameters())
          && (this.requiredRole == null ? that.requiredRole() == null : this.requiredRole.equals(that.requiredRole()));
    }
    return false;
  }

  /**
   * Multiplies the running value by 1000003 and XORs in one property hash at a time, in the same
   * order as equals. A null contributes 0 and useCustomLabel contributes 1231 or 1237, matching
   * Boolean.hashCode. Overflow wraps silently. Changing the order or the set of properties here
   * without changing equals would break the rule that equal objects hash alike.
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
    h$ ^= this.dashboardApplication.hashCode();
    h$ *= 1000003;
    h$ ^= this.dashboard.hashCode();
    h$ *= 1000003;
    h$ ^= this.parameters.hashCode();
    h$ *= 1000003;
    h$ ^= (this.requiredRole == null) ? 0 : this.requiredRole.hashCode();
    return h$;
  }

  /**
   * Collects values through chained setters that each return this; values are checked against one
   * another only in build().
   */
  static final class Builder extends OpenDashboardAction.Builder {
    private String applicationName;
    private String name;
    private String icon;
    private String iconColor;
    private String image;
    private ImageAlign imageAlign;
    private ImageMode imageMode;
    private String labelColor;
    private boolean useCustomLabel;
    private String dashboardApplication;
    private String dashboard;
    private Collection<DashboardParameter> parameters;
    private String requiredRole;
    /**
     * Only bit 1 is used, and it records that useCustomLabel was called, so build() expects set$0
     * to equal 1 exactly.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public OpenDashboardAction.Builder applicationName(String applicationName) {
      // An early null check, so the value can be missing at build() only when this setter was
      // never called.
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }
    @Override
    public OpenDashboardAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    /**
     * Optional property: null is stored as is and replaces any earlier value.
     */
    @Override
    public OpenDashboardAction.Builder icon(@Nullable String icon) {
      this.icon = icon;
      return this;
    }
    @Override
    public OpenDashboardAction.Builder iconColor(@Nullable String iconColor) {
      this.iconColor = iconColor;
      return this;
    }
    @Override
    public OpenDashboardAction.Builder image(@Nullable String image) {
      this.image = image;
      return this;
    }
    @Override
    public OpenDashboardAction.Builder imageAlign(ImageAlign imageAlign) {
      if (imageAlign == null) {
        throw new NullPointerException("Null imageAlign");
      }
      this.imageAlign = imageAlign;
      return this;
    }
    @Override
    public OpenDashboardAction.Builder imageMode(ImageMode imageMode) {
      if (imageMode == null) {
        throw new NullPointerException("Null imageMode");
      }
      this.imageMode = imageMode;
      return this;
    }
    @Override
    public OpenDashboardAction.Builder labelColor(@Nullable String labelColor) {
      this.labelColor = labelColor;
      return this;
    }
    @Override
    public OpenDashboardAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public OpenDashboardAction.Builder dashboardApplication(String dashboardApplication) {
      if (dashboardApplication == null) {
        throw new NullPointerException("Null dashboardApplication");
      }
      this.dashboardApplication = dashboardApplication;
      return this;
    }
    @Override
    public OpenDashboardAction.Builder dashboard(String dashboard) {
      if (dashboard == null) {
        throw new NullPointerException("Null dashboard");
      }
      this.dashboard = dashboard;
      return this;
    }
    @Override
    public OpenDashboardAction.Builder parameters(Collection<DashboardParameter> parameters) {
      if (parameters == null) {
        throw new NullPointerException("Null parameters");
      }
      this.parameters = parameters;
      return this;
    }
    @Override
    public OpenDashboardAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public OpenDashboardAction build() {
      // Passes straight through when nothing is missing. For example, a builder given everything
      // except dashboard and useCustomLabel fails here, and the code below reports Missing
      // required properties: useCustomLabel dashboard, in the order the checks run.
      if (set$0 != 1
          || this.applicationName == null
          || this.name == null
          || this.imageAlign == null
          || this.imageMode == null
          || this.dashboardApplication == null
          || this.dashboard == null
          || this.parameters == null) {
        // Builds a space-separated list of every missing name, so a single exception reports all
        // the omissions.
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
        if (this.dashboardApplication == null) {
          missing.append(" dashboardApplication");
        }
        if (this.dashboard == null) {
          missing.append(" dashboard");
        }
        if (this.parameters == null) {
          missing.append(" parameters");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Does not reset the builder, so further setter calls and another build() yield a new,
      // independent instance.
      return new AutoValue_OpenDashboardAction(
          this.applicationName,
          this.name,
          this.icon,
          this.iconColor,
          this.image,
          this.imageAlign,
          this.imageMode,
          this.labelColor,
          this.useCustomLabel,
          this.dashboardApplication,
          this.dashboard,
          this.parameters,
          this.requiredRole);
    }
  }

}
