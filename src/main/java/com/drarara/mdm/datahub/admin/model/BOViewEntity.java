/*
 * Holds the configuration of one entity inside a business object view: which display modes are
 * allowed, how records are counted and sorted, and the filters, search settings and navigations
 * offered. It also holds the transitions that lead on to other view entities. The class only
 * stores values, and its getters and setters read and write the fields directly with no checks.
 * References to other model elements (entity, form, collection, display cards, action set) are
 * serialized by Jackson as identifiers. Each BOViewTransition in the transitions list points to a
 * target BOViewEntity, so instances link into a graph.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BOViewEntity extends ModelElementBase {

    protected DisplayRecordCount displayRecordCount = DisplayRecordCount.ALWAYS;

    protected boolean enableUserDefinedSort = true;

    protected boolean gridAllowed = true;

    protected boolean listAllowed = true;

    protected boolean outlineVisible = false;

    protected boolean overrideDefaultSort = false;

    protected String sortExpression;

    protected boolean tableAllowed = true;

    protected ActionSet actionSet;

    /**
     * The list fields start empty rather than null, so callers can add to them straight after
     * construction.
     */
    protected List<BusinessEntityBuiltInFilter> businessEntityBuiltInFilters = new ArrayList<>();

    protected List<BusinessEntitySearchTypeConfig> businessEntitySearchConfigs = new ArrayList<>();

    protected CollectionView collection;

    protected DisplayCard displayCard;

    protected List<EmbeddedCollectionNavigation> embeddedCollectionNavigations = new ArrayList<>();

    protected Entity entity;

    protected Form form;

    protected DisplayCard recordNodeDisplayCard;

    protected List<ReferenceAttributeNavigationConfig> referenceAttributeNavigationConfigs = new ArrayList<>();

    protected List<BOViewTransition> transitions = new ArrayList<>();

    @NotNull
    public DisplayRecordCount getDisplayRecordCount() {
        return displayRecordCount;
    }

    public void setDisplayRecordCount(@Nonnull final DisplayRecordCount displayRecordCount) {
        this.displayRecordCount = displayRecordCount;
    }

    public boolean isEnableUserDefinedSort() {
        return enableUserDefinedSort;
    }

    public void setEnableUserDefinedSort(final boolean enableUserDefinedSort) {
        this.enableUserDefinedSort = enableUserDefinedSort;
    }

    public boolean isGridAllowed() {
        return gridAllowed;
    }

    public void setGridAllowed(final boolean gridAllowed) {
        this.gridAllowed = gridAllowed;
    }

    public boolean isListAllowed() {
        return listAllowed;
    }

    public void setListAllowed(final boolean listAllowed) {
        this.listAllowed = listAllowed;
    }

    public boolean isOutlineVisible() {
        return outlineVisible;
    }

    public void setOutlineVisible(final boolean outlineVisible) {
        this.outlineVisible = outlineVisible;
    }

    public boolean isOverrideDefaultSort() {
        return overrideDefaultSort;
    }

    public void setOverrideDefaultSort(final boolean overrideDefaultSort) {
        this.overrideDefaultSort = overrideDefaultSort;
    }

    @NotNull
    public String getSortExpression() {
        return sortExpression;
    }

    public void setSortExpression(@Nonnull final String sortExpression) {
        this.sortExpression = sortExpression;
    }

    public boolean isTableAllowed() {
        return tableAllowed;
    }

    public void setTableAllowed(final boolean tableAllowed) {
        this.tableAllowed = tableAllowed;
    }

    /**
     * alwaysAsId makes Jackson write the referenced action set as its identifier instead of
     * nesting the whole object; null is allowed here.
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public ActionSet getActionSet() {
        return actionSet;
    }

    public void setActionSet(final ActionSet actionSet) {
        this.actionSet = actionSet;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes alter this entity's
     * configuration.
     */
    public List<BusinessEntityBuiltInFilter> getBusinessEntityBuiltInFilters() {
        return businessEntityBuiltInFilters;
    }

    /**
     * Replaces the list reference outright; passing null discards the empty default, and later
     * getter calls return null.
     */
    public void setBusinessEntityBuiltInFilters(final List<BusinessEntityBuiltInFilter> businessEntityBuiltInFilters) {
        this.businessEntityBuiltInFilters = businessEntityBuiltInFilters;
    }

    public List<BusinessEntitySearchTypeConfig> getBusinessEntitySearchConfigs() {
        return businessEntitySearchConfigs;
    }

    public void setBusinessEntitySearchConfigs(final List<BusinessEntitySearchTypeConfig> businessEntitySearchConfigs) {
        this.businessEntitySearchConfigs = businessEntitySearchConfigs;
    }

    /**
     * Required reference, written as an identifier only; like entity and form, it has no default
     * and stays null until its setter runs.
     */
    @JsonIdentityReference(alwaysAsId = true)
    @NotNull
    public CollectionView getCollection() {
        return collection;
    }

    public void setCollection(@Nonnull final CollectionView collection) {
        this.collection = collection;
    }

    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public DisplayCard getDisplayCard() {
        return displayCard;
    }

    public void setDisplayCard(final DisplayCard displayCard) {
        this.displayCard = displayCard;
    }

    public List<EmbeddedCollectionNavigation> getEmbeddedCollectionNavigations() {
        return embeddedCollectionNavigations;
    }

    public void setEmbeddedCollectionNavigations(final List<EmbeddedCollectionNavigation> embeddedCollectionNavigations) {
        this.embeddedCollectionNavigations = embeddedCollectionNavigations;
    }

    @JsonIdentityReference(alwaysAsId = true)
    @NotNull
    public Entity getEntity() {
        return entity;
    }

    public void setEntity(@Nonnull final Entity entity) {
        this.entity = entity;
    }

    @JsonIdentityReference(alwaysAsId = true)
    @NotNull
    public Form getForm() {
        return form;
    }

    public void setForm(@Nonnull final Form form) {
        this.form = form;
    }

    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public DisplayCard getRecordNodeDisplayCard() {
        return recordNodeDisplayCard;
    }

    public void setRecordNodeDisplayCard(final DisplayCard recordNodeDisplayCard) {
        this.recordNodeDisplayCard = recordNodeDisplayCard;
    }

    public List<ReferenceAttributeNavigationConfig> getReferenceAttributeNavigationConfigs() {
        return referenceAttributeNavigationConfigs;
    }

    public void setReferenceAttributeNavigationConfigs(final List<ReferenceAttributeNavigationConfig> referenceAttributeNavigationConfigs) {
        this.referenceAttributeNavigationConfigs = referenceAttributeNavigationConfigs;
    }

    /**
     * Each transition names a target BOViewEntity that is serialized as an identifier, so
     * following transitions walks from entity to entity without nesting them.
     */
    public List<BOViewTransition> getTransitions() {
        return transitions;
    }

    public void setTransitions(final List<BOViewTransition> transitions) {
        this.transitions = transitions;
    }
}
