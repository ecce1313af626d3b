/*
 * Describes one step from a business object view entity to a target view entity: the path
 * followed, its type, filter and label, and how its tab and tree node are shown. It also records
 * whether hierarchy display and visibility apply. Hierarchy enablement and visibility are each
 * kept as a string value paired with a PropertyValueInterpreter that says how to read it, and both
 * interpreters default to LITERAL. The target entity and the optional form collection are
 * serialized as identifiers, so a transition refers to its target rather than containing it.
 * Accessors only read and write fields.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BOViewTransition extends ModelElement {

    protected FormTabDisplay displayFormTabAs = FormTabDisplay.LABEL;

    protected FormTabDisplay displayTransitionNodeAs = FormTabDisplay.ICON_LABEL;

    /**
     * Kept as a String rather than a boolean, so its meaning depends on
     * enableHierarchyInterpreter; the default is the literal text "0".
     */
    protected String enableHierarchy = "0";

    protected PropertyValueInterpreter enableHierarchyInterpreter = PropertyValueInterpreter.LITERAL;

    protected boolean expandHierarchyByDefault = false;

    protected String filter;

    protected String iconUrl;

    protected String pluralLabel;

    protected String transitionPath;

    protected TransitionType transitionType = TransitionType.FULLY_QUALIFIED;

    /**
     * Defaults to the literal text "1", read through transitionVisibleInterpreter; changing one of
     * the pair without the other changes how the stored text is read.
     */
    protected String transitionVisible = "1";

    protected PropertyValueInterpreter transitionVisibleInterpreter = PropertyValueInterpreter.LITERAL;

    protected boolean useCustomLabel = false;

    protected String visibleInFormTabCondition;

    protected FormCollection formCollection;

    protected BOViewEntity targetBoViewEntity;

    public FormTabDisplay getDisplayFormTabAs() {
        return displayFormTabAs;
    }

    public void setDisplayFormTabAs(final FormTabDisplay displayFormTabAs) {
        this.displayFormTabAs = displayFormTabAs;
    }

    public FormTabDisplay getDisplayTransitionNodeAs() {
        return displayTransitionNodeAs;
    }

    public void setDisplayTransitionNodeAs(final FormTabDisplay displayTransitionNodeAs) {
        this.displayTransitionNodeAs = displayTransitionNodeAs;
    }

    public String getEnableHierarchy() {
        return enableHierarchy;
    }

    public void setEnableHierarchy(final String enableHierarchy) {
        this.enableHierarchy = enableHierarchy;
    }

    @NotNull
    public PropertyValueInterpreter getEnableHierarchyInterpreter() {
        return enableHierarchyInterpreter;
    }

    public void setEnableHierarchyInterpreter(@Nonnull final PropertyValueInterpreter enableHierarchyInterpreter) {
        this.enableHierarchyInterpreter = enableHierarchyInterpreter;
    }

    public boolean isExpandHierarchyByDefault() {
        return expandHierarchyByDefault;
    }

    public void setExpandHierarchyByDefault(final boolean expandHierarchyByDefault) {
        this.expandHierarchyByDefault = expandHierarchyByDefault;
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
    public String getPluralLabel() {
        return pluralLabel;
    }

    public void setPluralLabel(final String pluralLabel) {
        this.pluralLabel = pluralLabel;
    }

    @NotNull
    public String getTransitionPath() {
        return transitionPath;
    }

    public void setTransitionPath(@Nonnull final String transitionPath) {
        this.transitionPath = transitionPath;
    }

    public TransitionType getTransitionType() {
        return transitionType;
    }

    public void setTransitionType(final TransitionType transitionType) {
        this.transitionType = transitionType;
    }

    public String getTransitionVisible() {
        return transitionVisible;
    }

    public void setTransitionVisible(final String transitionVisible) {
        this.transitionVisible = transitionVisible;
    }

    public PropertyValueInterpreter getTransitionVisibleInterpreter() {
        return transitionVisibleInterpreter;
    }

    public void setTransitionVisibleInterpreter(final PropertyValueInterpreter transitionVisibleInterpreter) {
        this.transitionVisibleInterpreter = transitionVisibleInterpreter;
    }

    public boolean isUseCustomLabel() {
        return useCustomLabel;
    }

    public void setUseCustomLabel(final boolean useCustomLabel) {
        this.useCustomLabel = useCustomLabel;
    }

    @Nullable
    public String getVisibleInFormTabCondition() {
        return visibleInFormTabCondition;
    }

    public void setVisibleInFormTabCondition(final String visibleInFormTabCondition) {
        this.visibleInFormTabCondition = visibleInFormTabCondition;
    }

    /**
     * Optional: null when the transition has no form collection, and serialized as an identifier
     * when present.
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public FormCollection getFormCollection() {
        return formCollection;
    }

    public void setFormCollection(final FormCollection formCollection) {
        this.formCollection = formCollection;
    }

    /**
     * Written as the target's identifier, so a chain of transitions back to an earlier entity does
     * not nest entities inside one another during serialization.
     */
    @JsonIdentityReference(alwaysAsId = true)
    @NotNull
    public BOViewEntity getTargetBoViewEntity() {
        return targetBoViewEntity;
    }

    public void setTargetBoViewEntity(@Nonnull final BOViewEntity targetBoViewEntity) {
        this.targetBoViewEntity = targetBoViewEntity;
    }

}
