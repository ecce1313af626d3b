/*
 * Holds one immutable set of twenty settings for an action that browses a business view, and
 * builds it through a nested Builder that checks required values first. Callers set values on the
 * Builder and then call build. Build rejects missing required settings and passes every collected
 * value to the private constructor, and the resulting object exposes them only through accessors.
 * Equality, hashing and the text form cover the same twenty fields in the same order, so two equal
 * instances of this class always hash alike. Eight settings are nullable and may be left unset;
 * the other twelve must be supplied.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

/**
 * The constructor is private, so instances come only from the nested Builder. Every field is final
 * and never reassigned after construction.
 */
final class AutoValue_BrowseBusinessViewAction extends BrowseBusinessViewAction {

  /**
   * Required: the Builder setter throws on null and build refuses to run while it is unset, so
   * equals and hashCode dereference it without a null check.
   */
  private final String applicationName;
  private final String name;
  /**
   * Nullable: the Builder stores whatever it receives, null included, and equals and hashCode
   * treat null as an ordinary value.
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
   * A primitive flag cannot show whether it was ever assigned, so the Builder tracks that
   * separately in a bit mask before it allows a build.
   */
  private final boolean useCustomLabel;
  @Nullable
  private final String requiredRole;
  /**
   * Required like the other non-annotated references; it is compared and hashed through its own
   * equals and hashCode.
   */
  private final IBusinessObjectView businessView;
  @Nullable
  private final BuiltInFilter appliedFilter;
  @Nullable
  private final String businessViewIconUrlOverride;
  private final boolean overrideBusinessViewLabel;
  private final boolean overrideBusinessViewRootLabel;
  private final boolean overrideBusinessViewRootPluralLabel;
  private final BrowseBusinessViewAction.ViewType viewType;
  private final boolean searchOnOpen;
  @Nullable
  private final String recordsCountBadgeBackgroundColor;
  private final boolean recordsCountBadgeVisible;

  /**
   * Does no null checks of its own. Precondition: the required arguments are non-null, which
   * Builder.build guarantees before it calls this, since the nested Builder is the only caller in
   * this file.
   */
  private AutoValue_BrowseBusinessViewAction(
      String applicationName,
      String name,
      @Nullable String icon,
      @Nullable String iconColor,
      @Nullable String image,
      com.drarara.mdm.runtime.model.logical.ImageAlign imageAlign,
      com.drarara.mdm.runtime.model.logical.ImageMode imageMode,
      @Nullable String labelColor,
      boolean useCustomLabel,
      @Nullable String requiredRole,
      com.drarara.mdm.runtime.model.logical.IBusinessObjectView businessView,
      @Nullable BuiltInFilter appliedFilter,
      @Nullable String businessViewIconUrlOverride,
      boolean overrideBusinessViewLabel,
      boolean overrideBusinessViewRootLabel,
      boolean overrideBusinessViewRootPluralLabel,
      com.drarara.mdm.runtime.model.logical.BrowseBusinessViewAction.ViewType viewType,
      boolean searchOnOpen,
      @Nullable String recordsCountBadgeBackgroundColor,
      boolean recordsCountBadgeVisible) {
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
    this.businessView = businessView;
    this.appliedFilter = appliedFilter;
    this.businessViewIconUrlOverride = businessViewIconUrlOverride;
    this.overrideBusinessViewLabel = overrideBusinessViewLabel;
    this.overrideBusinessViewRootLabel = overrideBusinessViewRootLabel;
    this.overrideBusinessViewRootPluralLabel = overrideBusinessViewRootPluralLabel;
    this.viewType = viewType;
    this.searchOnOpen = searchOnOpen;
    this.recordsCountBadgeBackgroundColor = recordsCountBadgeBackgroundColor;
    this.recordsCountBadgeVisible = recordsCountBadgeVisible;
  }

  @Override
  public String applicationName() {
    return applicationName;
  }

  @Override
  public String name() {
    return name;
  }

  /**
   * Returns null when the Builder never received a value or was given null.
   */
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

  /**
   * Never null for an instance built through the Builder, because both the setter and build reject
   * a missing value.
   */
  @Override
  public IBusinessObjectView businessView() {
    return businessView;
  }

  @Override
  @Nullable
  public BuiltInFilter appliedFilter() {
    return appliedFilter;
  }

  @Override
  @Nullable
  public String businessViewIconUrlOverride() {
    return businessViewIconUrlOverride;
  }

  @Override
  public boolean overrideBusinessViewLabel() {
    return overrideBusinessViewLabel;
  }

  @Override
  public boolean overrideBusinessViewRootLabel() {
    return overrideBusinessViewRootLabel;
  }

  @Override
  public boolean overrideBusinessViewRootPluralLabel() {
    return overrideBusinessViewRootPluralLabel;
  }

  @Override
  public BrowseBusinessViewAction.ViewType viewType() {
    return viewType;
  }

  @Override
  public boolean searchOnOpen() {
    return searchOnOpen;
  }

  @Override
  @Nullable
  public String recordsCountBadgeBackgroundColor() {
    return recordsCountBadgeBackgroundColor;
  }

  @Override
  public boolean recordsCountBadgeVisible() {
    return recordsCountBadgeVisible;
  }

  /**
   * Lists every field in declaration order. String concatenation prints null fields as the text
   * null, and businessView and appliedFilter appear through their own toString.
   */
  @Override
  public String toString() {
    return "BrowseBusinessViewAction{applicationName=" + applicationName + ", name=" + name + ", icon=" + icon
        + ", iconColor=" + iconColor + ", image=" + image + ", imageAlign=" + imageAlign + ", imageMode="
        + imageMode + ", labelColor=" + labelColor + ", useCustomLabel=" + useCustomLabel + ", requiredRole="
        + requiredRole + ", businessView=" + businessView + ", appliedFilter=" + appliedFilter
        + ", businessViewIconUrlOverride=" + businessViewIconUrlOverride + ", overrideBusinessViewLabel="
        + overrideBusinessViewLabel + ", overrideBusinessViewRootLabel=" + overrideBusinessViewRootLabel
        + ", overrideBusinessViewRootPluralLabel=" + overrideBusinessViewRootPluralLabel + ", viewType="
        + viewType + ", searchOnOpen=" + searchOnOpen + ", recordsCountBadgeBackgroundColor="
        + recordsCountBadgeBackgroundColor + ", recordsCountBadgeVisible=" + recordsCountBadgeVisible + "}";
  }

  /**
   * The identity check short-cuts comparing an object with itself before any field is read.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any BrowseBusinessViewAction, not only this class, and reads the other side through
    // its accessors. Another subclass therefore counts as equal when all its accessor values
    // match.
    if (o instanceof BrowseBusinessViewAction that) {
      // Required fields use equals directly because they are non-null here. A nullable field
      // matches only when both sides are null or equals holds, and booleans use ==. The && chain
      // stops at the first mismatch.
      return applicationName.equals(that.applicationName())
          && name.equals(that.name())
          && (icon == null ? that.icon() == null : icon.equals(that.icon()))
          && (iconColor == null ? that.iconColor() == null : iconColor.equals(that.iconColor()))
          && (image == null ? that.image() == null : image.equals(that.image()))
          && imageAlign.equals(that.imageAlign())
          && imageMode.equals(that.imageMode())
          && (labelColor == null ? that.labelColor() == null : labelColor.equals(that.labelColor()))
          && useCustomLabel == that.useCustomLabel()
          && (requiredRole == null ? that.requiredRole() == null : requiredRole.equals(that.requiredRole()))
          && businessView.equals(that.businessView())
          && (appliedFilter == null ? that.appliedFilter() == null : appliedFilter.equals(that.appliedFilter()))
          && (businessViewIconUrlOverride == null
              ? that.businessViewIconUrlOverride() == null
              : businessViewIconUrlOverride.equals(that.businessViewIconUrlOverride()))
          && overrideBusinessViewLabel == that.overrideBusinessViewLabel()
          && overrideBusinessViewRootLabel == that.overrideBusinessViewRootLabel()
          && overrideBusinessViewRootPluralLabel == that.overrideBusinessViewRootPluralLabel()
          && viewType.equals(that.viewType())
          && searchOnOpen == that.searchOnOpen()
          && (recordsCountBadgeBackgroundColor == null
              ? that.recordsCountBadgeBackgroundColor() == null
              : recordsCountBadgeBackgroundColor.equals(that.recordsCountBadgeBackgroundColor()))
          && recordsCountBadgeVisible == that.recordsCountBadgeVisible();
    }
    // Null and objects of any other type end here, so equals(null) returns false instead of
    // throwing.
    return false;
  }

  /**
   * Folds the fields in the same order as equals: before each field the running value is
   * multiplied by 1000003, then the field's hash is XORed in. Int overflow simply wraps. For
   * example, if applicationName hashed to 5, h would go from 1 to 1000003 and then to 1000003 ^ 5
   * = 1000006 before the next multiply.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= applicationName.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    // A null field contributes 0, which keeps this consistent with equals treating two nulls as
    // equal.
    h$ ^= icon == null ? 0 : icon.hashCode();
    h$ *= 1000003;
    h$ ^= iconColor == null ? 0 : iconColor.hashCode();
    h$ *= 1000003;
    h$ ^= image == null ? 0 : image.hashCode();
    h$ *= 1000003;
    h$ ^= imageAlign.hashCode();
    h$ *= 1000003;
    h$ ^= imageMode.hashCode();
    h$ *= 1000003;
    h$ ^= labelColor == null ? 0 : labelColor.hashCode();
    h$ *= 1000003;
    // A boolean contributes 1231 for true and 1237 for false, the same values Boolean.hashCode
    // uses, so flipping any flag changes the result.
    h$ ^= useCustomLabel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= requiredRole == null ? 0 : requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= businessView.hashCode();
    h$ *= 1000003;
    h$ ^= appliedFilter == null ? 0 : appliedFilter.hashCode();
    h$ *= 1000003;
    h$ ^= businessViewIconUrlOverride == null ? 0 : businessViewIconUrlOverride.hashCode();
    h$ *= 1000003;
    h$ ^= overrideBusinessViewLabel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= overrideBusinessViewRootLabel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= overrideBusinessViewRootPluralLabel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= viewType.hashCode();
    h$ *= 1000003;
    h$ ^= searchOnOpen ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= recordsCountBadgeBackgroundColor == null ? 0 : recordsCountBadgeBackgroundColor.hashCode();
    h$ *= 1000003;
    h$ ^= recordsCountBadgeVisible ? 1231 : 1237;
    // The final value is not multiplied again after the last field is XORed in.
    return h$;
  }

  /**
   * Collects values through chained setters that each return this. Build can be called more than
   * once, and each call creates a new instance from the values held at that moment.
   */
  static final class Builder extends BrowseBusinessViewAction.Builder {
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
    private IBusinessObjectView businessView;
    private BuiltInFilter appliedFilter;
    private String businessViewIconUrlOverride;
    private boolean overrideBusinessViewLabel;
    private boolean overrideBusinessViewRootLabel;
    private boolean overrideBusinessViewRootPluralLabel;
    private BrowseBusinessViewAction.ViewType viewType;
    private boolean searchOnOpen;
    private String recordsCountBadgeBackgroundColor;
    private boolean recordsCountBadgeVisible;
    /**
     * Bit mask of the primitive flags that have been set: 1 useCustomLabel, 2
     * overrideBusinessViewLabel, 4 overrideBusinessViewRootLabel, 8
     * overrideBusinessViewRootPluralLabel, 16 searchOnOpen, 32 recordsCountBadgeVisible. It starts
     * at 0, so a fresh builder has every flag missing.
     */
    private byte set$0;

    @Override
    public BrowseBusinessViewAction.Builder applicationName(String applicationName) {
      // A required setting fails here with a NullPointerException that names the property, so
      // build only has to catch setters that were never called.
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder icon(String icon) {
      // A nullable setter stores the argument as given, so calling it with null clears an earlier
      // value instead of throwing.
      this.icon = icon;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder iconColor(String iconColor) {
      this.iconColor = iconColor;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder image(String image) {
      this.image = image;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder imageAlign(ImageAlign imageAlign) {
      if (imageAlign == null) {
        throw new NullPointerException("Null imageAlign");
      }
      this.imageAlign = imageAlign;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder imageMode(ImageMode imageMode) {
      if (imageMode == null) {
        throw new NullPointerException("Null imageMode");
      }
      this.imageMode = imageMode;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder labelColor(String labelColor) {
      this.labelColor = labelColor;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder useCustomLabel(boolean useCustomLabel) {
      this.useCustomLabel = useCustomLabel;
      // Marks the flag as set even when the value is false. Calling the setter again leaves the
      // bit on and only replaces the value.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder requiredRole(String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder businessView(IBusinessObjectView businessView) {
      if (businessView == null) {
        throw new NullPointerException("Null businessView");
      }
      this.businessView = businessView;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder appliedFilter(BuiltInFilter appliedFilter) {
      this.appliedFilter = appliedFilter;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder businessViewIconUrlOverride(String businessViewIconUrlOverride) {
      this.businessViewIconUrlOverride = businessViewIconUrlOverride;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder overrideBusinessViewLabel(boolean overrideBusinessViewLabel) {
      this.overrideBusinessViewLabel = overrideBusinessViewLabel;
      // Each flag setter ORs in its own distinct bit, so the order in which they are called does
      // not matter.
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder overrideBusinessViewRootLabel(boolean overrideBusinessViewRootLabel) {
      this.overrideBusinessViewRootLabel = overrideBusinessViewRootLabel;
      set$0 |= (byte) 4;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder overrideBusinessViewRootPluralLabel(boolean overrideBusinessViewRootPluralLabel) {
      this.overrideBusinessViewRootPluralLabel = overrideBusinessViewRootPluralLabel;
      set$0 |= (byte) 8;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder viewType(BrowseBusinessViewAction.ViewType viewType) {
      if (viewType == null) {
        throw new NullPointerException("Null viewType");
      }
      this.viewType = viewType;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder searchOnOpen(boolean searchOnOpen) {
      this.searchOnOpen = searchOnOpen;
      set$0 |= (byte) 16;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder recordsCountBadgeBackgroundColor(@Nullable String recordsCountBadgeBackgroundColor) {
      this.recordsCountBadgeBackgroundColor = recordsCountBadgeBackgroundColor;
      return this;
    }

    @Override
    public BrowseBusinessViewAction.Builder recordsCountBadgeVisible(boolean recordsCountBadgeVisible) {
      this.recordsCountBadgeVisible = recordsCountBadgeVisible;
      set$0 |= (byte) 32;
      return this;
    }

    @Override
    public BrowseBusinessViewAction build() {
      // 63 is all six flag bits added together (1+2+4+8+16+32). Any cleared bit, or any required
      // reference still null, sends control into the reporting branch instead of building.
      if (set$0 != 63
          || this.applicationName == null
          || this.name == null
          || this.imageAlign == null
          || this.imageMode == null
          || this.businessView == null
          || this.viewType == null) {
        // Collects the name of every missing setting, not just the first, each preceded by a
        // space. For example, if only name and searchOnOpen were never set, the message reads
        // "Missing required properties: name searchOnOpen".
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
        // A flag counts as missing only when its bit is clear; a value of false that was
        // explicitly set passes.
        if ((set$0 & 1) == 0) {
          missing.append(" useCustomLabel");
        }
        if (this.businessView == null) {
          missing.append(" businessView");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" overrideBusinessViewLabel");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" overrideBusinessViewRootLabel");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" overrideBusinessViewRootPluralLabel");
        }
        if (this.viewType == null) {
          missing.append(" viewType");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" searchOnOpen");
        }
        if ((set$0 & 32) == 0) {
          missing.append(" recordsCountBadgeVisible");
        }
        // Nothing is constructed on failure, and the builder keeps its current values, so a caller
        // can set the missing ones and call build again.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // All checks have passed, so the values go to the constructor in field order. References are
      // passed as they are, which means the builder and the new instance point at the same
      // businessView and appliedFilter objects.
      return new AutoValue_BrowseBusinessViewAction(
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
          this.businessView,
          this.appliedFilter,
          this.businessViewIconUrlOverride,
          this.overrideBusinessViewLabel,
          this.overrideBusinessViewRootLabel,
          this.overrideBusinessViewRootPluralLabel,
          this.viewType,
          this.searchOnOpen,
          this.recordsCountBadgeBackgroundColor,
          this.recordsCountBadgeVisible);
    }
  }

}
