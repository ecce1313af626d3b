package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import javax.annotation.Nullable;

/**
 * Where a click on a record of a form collection leads: a business view, a form in a modal
 * window, or nowhere.
 */
@AutoValue
public abstract class FormCollectionConfig {

  public abstract ReferenceBrowsingConfig.BrowsingMode getBrowsingMode();

  @Nullable
  public abstract String getTargetBusinessView();

  @Nullable
  public abstract Form getTargetForm();

  public static FormCollectionConfig businessViewBrowsing(final String businessViewName) {
    return new AutoValue_FormCollectionConfig(ReferenceBrowsingConfig.BrowsingMode.BUSINESS_OBJECT_VIEW, businessViewName, null);
  }

  public static FormCollectionConfig formBrowsing(final Form form) {
    return new AutoValue_FormCollectionConfig(ReferenceBrowsingConfig.BrowsingMode.MODAL_FORM, null, form);
  }

  public static FormCollectionConfig noBrowsing() {
    return new AutoValue_FormCollectionConfig(ReferenceBrowsingConfig.BrowsingMode.NOT_NAVIGABLE, null, null);
  }
}
