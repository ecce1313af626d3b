/*
 * Describes a business object view: a root BOViewEntity and the list of view entities it contains,
 * together with root labels, description, icon, filter, a required role name, visibility and
 * hierarchy-view options. The root entity is serialized as an identifier, while the getter for the
 * entity list carries no identity annotation. Each entity's transitions link to further entities.
 * Accessors store and return fields unchanged.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BusinessObjectView extends ModelElement{

    protected FormTabDisplay displayRootNodeAs = FormTabDisplay.ICON_LABEL;

    protected boolean enableHierarchyView = false;

    protected String filter;

    protected String iconUrl;

    protected String requiredRoleName;

    protected String rootDescription;

    protected String rootLabel;

    protected String rootPluralLabel;

    protected boolean useHierarchyOnOpen = false;

    protected boolean visible = true;

    protected List<BOViewEntity> boViewEntities = new ArrayList<>();

    protected BOViewEntity rootBoViewEntity;

    @NotNull
    public FormTabDisplay getDisplayRootNodeAs() {
        return displayRootNodeAs;
    }

    public void setDisplayRootNodeAs(@Nonnull final FormTabDisplay displayRootNodeAs) {
        this.displayRootNodeAs = displayRootNodeAs;
    }

    public boolean isEnableHierarchyView() {
        return enableHierarchyView;
    }
    public void setEnableHierarchyView(final boolean enableHierarchyView) {
        this.enableHierarchyView = enableHierarchyView;
    }

    @NotNull
    public String getFilter() {
        return filter;
    }

    public void setFilter(@Nonnull final String filter) {
        this.filter = filter;
    }

    @Nullable
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(final String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Nullable
    public String getRequiredRoleName() {
        return requiredRoleName;
    }

    public void setRequiredRoleName(final String requiredRoleName) {
        this.requiredRoleName = requiredRoleName;
    }

    @NotNull
    public String getRootDescription() {
        return rootDescription;
    }

    public void setRootDescription(@Nonnull final String rootDescription) {
        this.rootDescription = rootDescription;
    }

    @NotNull
    public String getRootLabel() {
        return rootLabel;
    }

    public void setRootLabel(@Nonnull final String rootLabel) {
        this.rootLabel = rootLabel;
    }

    @NotNull
    public String getRootPluralLabel() {
        return rootPluralLabel;
    }

    public void setRootPluralLabel(@Nonnull final String rootPluralLabel) {
        this.rootPluralLabel = rootPluralLabel;
    }

    public boolean isUseHierarchyOnOpen() {
        return useHierarchyOnOpen;
    }

    public void setUseHierarchyOnOpen(final boolean useHierarchyOnOpen) {
        this.useHierarchyOnOpen = useHierarchyOnOpen;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the live list, so changes the caller makes, or a null passed to the setter, affect
     * this view directly.
     */
    public List<BOViewEntity> getBoViewEntities() {
        return boViewEntities;
    }

    public void setBoViewEntities(final List<BOViewEntity> boViewEntities) {
        this.boViewEntities = boViewEntities;
    }

    /**
     * Required root entity, written as its identifier; it has no default and is null until
     * setRootBoViewEntity runs.
     */
    @JsonIdentityReference(alwaysAsId = true)
    @NotNull
    public BOViewEntity getRootBoViewEntity() {
        return rootBoViewEntity;
    }

    public void setRootBoViewEntity(@Nonnull final BOViewEntity rootBoViewEntity) {
        this.rootBoViewEntity = rootBoViewEntity;
    }

}
