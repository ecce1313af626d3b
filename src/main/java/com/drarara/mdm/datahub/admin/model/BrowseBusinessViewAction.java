/*
 * Configures an app action that opens a business object view for browsing. Its settings are an
 * optional built-in filter to apply, the view type to show, a record-count badge, and label, icon
 * and root-label overrides. The view itself and the applied filter are serialized as identifiers
 * rather than full objects. Fields are plain state, read and written through accessors with no
 * validation or derived values.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BrowseBusinessViewAction extends AbstractAppAction {

    protected String businessViewIconOverride;

    protected String businessViewLabelOverride;

    protected String businessViewRootLabelOverride;

    protected String businessViewRootPluralLabelOverride;

    /**
     * Stored independently of nbRecordsBadgeVisible, which starts false; the color is kept even
     * while the badge flag is off.
     */
    protected String nbRecordsBadgeBackgroundColor;

    protected boolean nbRecordsBadgeVisible = false;

    protected boolean useSearchOnOpen = false;

    /**
     * Starts as ViewType.GD, so a new action has a view type without a setter call.
     */
    protected ViewType viewType = ViewType.GD;

    protected BusinessEntityBuiltInFilter appliedFilter;

    protected BusinessObjectView businessObjectView;

    @Nullable
    public String getBusinessViewIconOverride() {
        return businessViewIconOverride;
    }

    public void setBusinessViewIconOverride(final String businessViewIconOverride) {
        this.businessViewIconOverride = businessViewIconOverride;
    }

    @Nullable
    public String getBusinessViewLabelOverride() {
        return businessViewLabelOverride;
    }

    public void setBusinessViewLabelOverride(final String businessViewLabelOverride) {
        this.businessViewLabelOverride = businessViewLabelOverride;
    }

    @Nullable
    public String getBusinessViewRootLabelOverride() {
        return businessViewRootLabelOverride;
    }

    public void setBusinessViewRootLabelOverride(final String businessViewRootLabelOverride) {
        this.businessViewRootLabelOverride = businessViewRootLabelOverride;
    }

    @Nullable
    public String getBusinessViewRootPluralLabelOverride() {
        return businessViewRootPluralLabelOverride;
    }

    public void setBusinessViewRootPluralLabelOverride(final String businessViewRootPluralLabelOverride) {
        this.businessViewRootPluralLabelOverride = businessViewRootPluralLabelOverride;
    }

    @Nullable
    public String getNbRecordsBadgeBackgroundColor() {
        return nbRecordsBadgeBackgroundColor;
    }

    public void setNbRecordsBadgeBackgroundColor(final String nbRecordsBadgeBackgroundColor) {
        this.nbRecordsBadgeBackgroundColor = nbRecordsBadgeBackgroundColor;
    }

    public boolean isNbRecordsBadgeVisible() {
        return nbRecordsBadgeVisible;
    }

    public void setNbRecordsBadgeVisible(final boolean nbRecordsBadgeVisible) {
        this.nbRecordsBadgeVisible = nbRecordsBadgeVisible;
    }

    public boolean isUseSearchOnOpen() {
        return useSearchOnOpen;
    }

    public void setUseSearchOnOpen(final boolean useSearchOnOpen) {
        this.useSearchOnOpen = useSearchOnOpen;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(final ViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Optional filter written as an identifier; null means no built-in filter is referenced.
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public BusinessEntityBuiltInFilter getAppliedFilter() {
        return appliedFilter;
    }

    public void setAppliedFilter(final BusinessEntityBuiltInFilter appliedFilter) {
        this.appliedFilter = appliedFilter;
    }

    @JsonIdentityReference(alwaysAsId = true)
    @NotNull
    public BusinessObjectView getBusinessObjectView() {
        return businessObjectView;
    }

    public void setBusinessObjectView(@Nonnull final BusinessObjectView businessObjectView) {
        this.businessObjectView = businessObjectView;
    }

}
