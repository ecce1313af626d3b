/*
 * Holds an immutable browsing configuration: a required BrowsingMode plus an optional target
 * business view name and an optional target Form. The constructor rejects a null mode with
 * NullPointerException and stores the two nullable values as given. There is no builder, so code
 * in this package calls the constructor directly.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_FormCollectionConfig extends FormCollectionConfig {

  private final ReferenceBrowsingConfig.BrowsingMode browsingMode;

  @Nullable
  private final String targetBusinessView;

  @Nullable
  private final Form targetForm;

  AutoValue_FormCollectionConfig(
      ReferenceBrowsingConfig.BrowsingMode browsingMode,
      @Nullable String targetBusinessView,
      @Nullable Form targetForm) {
    if (browsingMode == null) {
      throw new NullPointerException("Null browsingMode");
    }
    this.browsingMode = browsingMode;
    this.targetBusinessView = targetBusinessView;
    this.targetForm = targetForm;
  }

  @Override
  public ReferenceBrowsingConfig.BrowsingMode getBrowsingMode() {
    return browsingMode;
  }

  @Nullable
  @Override
  public String getTargetBusinessView() {
    return targetBusinessView;
  }

  @Nullable
  @Override
  public Form getTargetForm() {
    return targetForm;
  }

  @Override
  public String toString() {
    return "FormCollectionConfig{"
        + "browsingMode=" + browsingMode + ", "
        + "targetBusinessView=" + targetBusinessView + ", "
        + "targetForm=" + targetForm
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormCollectionConfig) {
      FormCollectionConfig that = (FormCollectionConfig) o;
      // browsingMode is compared directly because the constructor guarantees it is non-null; each
      // nullable field matches when both sides are null or when they are equal by equals.
      return this.browsingMode.equals(that.getBrowsingMode())
          && (this.targetBusinessView == null ? that.getTargetBusinessView() == null : this.targetBusinessView.equals(that.getTargetBusinessView()))
          && (this.targetForm == null ? that.getTargetForm() == null : this.targetForm.equals(that.getTargetForm()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= browsingMode.hashCode();
    h$ *= 1000003;
    // A null field contributes 0, so two configurations with the same nulls and equal other values
    // hash alike.
    h$ ^= (targetBusinessView == null) ? 0 : targetBusinessView.hashCode();
    h$ *= 1000003;
    h$ ^= (targetForm == null) ? 0 : targetForm.hashCode();
    return h$;
  }

}
