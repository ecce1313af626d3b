/*
 * Describes an app action that opens a business object view. It combines the shared AppAction
 * display properties with the view to browse, a view type, an optional built-in filter,
 * search-on-open and label-override flags, and a records-count badge. Callers get a Builder from
 * builder(), set the common properties through the AppActionBuilder methods plus the view-specific
 * ones, and call build() for an immutable instance.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
public abstract class BrowseBusinessViewAction implements AppAction{
  public enum ViewType {
    GD, MD, SD, SA, SDWE, GDWE, SAWE
  }

  @AutoValue.Builder
  public static abstract class Builder implements AppActionBuilder<Builder, BrowseBusinessViewAction> {
    @Override
    public abstract Builder applicationName(String applicationName);
    @Override
    public abstract Builder name(String name);
    @Override
    public abstract Builder icon(String icon);
    @Override
    public abstract Builder iconColor(String iconColor);
    @Override
    public abstract Builder image(String image);
    @Override
    public abstract Builder imageAlign(ImageAlign imageAlign);
    @Override
    public abstract Builder imageMode(ImageMode imageMode);
    @Override
    public abstract Builder labelColor(String labelColor);
    @Override
    public abstract Builder useCustomLabel(boolean useCustomLabel);
    @Override
    public abstract Builder requiredRole(String requiredRole);
    public abstract Builder businessView(IBusinessObjectView businessView);
    public abstract Builder searchOnOpen(boolean searchOnOpen);
    public abstract Builder viewType(ViewType viewType);
    public abstract Builder appliedFilter(BuiltInFilter appliedFilter);
    public abstract Builder businessViewIconUrlOverride(String businessViewIconUrlOverride);
    public abstract Builder overrideBusinessViewLabel(boolean overrideBusinessViewLabel);
    public abstract Builder overrideBusinessViewRootLabel(boolean overrideBusinessViewRootLabel);
    public abstract Builder overrideBusinessViewRootPluralLabel(boolean overrideBusinessViewRootPluralLabel);
    public abstract Builder recordsCountBadgeBackgroundColor(@Nullable String recordsCountBadgeBackgroundColor);
    public abstract Builder recordsCountBadgeVisible(boolean recordsCountBadgeVisible);

    @Override
    public abstract BrowseBusinessViewAction build();
  }

  @Override
  public abstract String applicationName();
  @Override
  public abstract String name();
  @Override
  @Nullable public abstract String icon();
  @Override
  @Nullable public abstract String iconColor();
  @Override
  @Nullable public abstract String image();
  @Override
  public abstract ImageAlign imageAlign();
  @Override
  public abstract ImageMode imageMode();
  @Override
  @Nullable public abstract String labelColor();
  @Override
  public abstract boolean useCustomLabel();
  @Override
  @Nullable public abstract String requiredRole();

  public abstract IBusinessObjectView businessView();
  @Nullable public abstract BuiltInFilter appliedFilter();
  @Nullable public abstract String businessViewIconUrlOverride();

  public abstract boolean overrideBusinessViewLabel();
  public abstract boolean overrideBusinessViewRootLabel();
  public abstract boolean overrideBusinessViewRootPluralLabel();

  /**
   * Computed on each call rather than stored, so it reflects the view's current name. The
   * non-nullable businessView property means a built instance always has a view to ask.
   */
  public String businessViewName() {
    return businessView().getName();
  }

  public abstract ViewType viewType();
  public abstract boolean searchOnOpen();

  @Nullable public abstract String recordsCountBadgeBackgroundColor();
  public abstract boolean recordsCountBadgeVisible();

  /**
   * Creates an action builder with the following default values:
   * <ul>
   *   <li>overrideBusinessViewLabel = false
   *   <li>overrideBusinessViewRootLabel = false
   *   <li>overrideBusinessViewRootPluralLabel = false
   *   <li>recordsCountBadgeVisible = false
   * </ul>
   *
   * @return builder
   */
  public static Builder builder() {
    // Presets the four override and badge flags so build() will not reject them as unset.
    // useCustomLabel and searchOnOpen get no preset and must still be set, along with
    // applicationName, name, imageAlign, imageMode, businessView and viewType.
    return new AutoValue_BrowseBusinessViewAction.Builder()
        .overrideBusinessViewLabel(false)
        .overrideBusinessViewRootLabel(false)
        .overrideBusinessViewRootPluralLabel(false)
        .recordsCountBadgeVisible(false);
  }
}
