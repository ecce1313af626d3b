/*
 * Configures a collection of records embedded in a form. What it lists comes from the target
 * entity, a collection view, a filter, a sort expression and a transition path. How it is shown
 * comes from the view modes, record count, size, limit, label and visibility. Links to the action
 * set, collection view, parent container and target entity are written to JSON as ids, while
 * built-in filters and search configurations are kept inline as lists. Filter, sort expression,
 * transition path and position start null but have @NotNull getters, so they must be set before
 * validation passes.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Contains all the information to configure the embedded collection within a form.
 */

public class FormCollection extends ModelElement {
	/**
	 * Record count display starts at ALWAYS, and documentation uses the LITERAL interpreter.
	 */
	protected DisplayRecordCount displayRecordCount = DisplayRecordCount.ALWAYS;
	protected String documentation;
	protected PropertyValueInterpreter documentationInterpreter = PropertyValueInterpreter.LITERAL;
	/**
	 * User-defined sorting starts enabled.
	 */
	protected boolean enableUserDefinedSort = true;
	protected String filter;
	/**
	 * The grid, list and table flags all start true, so every view mode is allowed until one is
	 * switched off; nothing here stops all three from being false.
	 */
	protected boolean gridAllowed = true;
	protected Integer height;
	/**
	 * Optional limit, null until set; there is no range check here, so zero or negative values are
	 * kept as given.
	 */
	protected Integer limit;
	protected boolean listAllowed = true;
	protected String pluralLabel;
	/**
	 * Required position in the parent container, stored without any range or duplicate check.
	 */
	protected Integer posInParent;
	protected Integer relativeWidth;
	/**
	 * Required like the filter; the expression text is stored here without parsing.
	 */
	protected String sortExpression;
	protected boolean tableAllowed = true;
	protected String transitionPath;
	protected boolean useCustomLabel = false;
	protected String visibleValue = "1";
	protected PropertyValueInterpreter visibleValueInterpreter = PropertyValueInterpreter.LITERAL;
	protected ActionSet actionSet;
	protected CollectionView collection;
	/**
	 * Both lists start empty and are serialized inline rather than by id; their setters keep the
	 * caller's list itself.
	 */
	protected List<FormCollectionBuiltInFilter> formCollectionBuiltInFilters = new ArrayList<FormCollectionBuiltInFilter>();
	protected List<SearchTypeConfig> formCollectionSearchConfigs = new ArrayList<SearchTypeConfig>();
	protected AbstractFormContainer parentFormContainer;
	protected Entity targetEntity;
	
	@NotNull
	public DisplayRecordCount getDisplayRecordCount() {
		return displayRecordCount;
	}
	public void setDisplayRecordCount( @Nonnull DisplayRecordCount displayRecordCount) {
		this.displayRecordCount = displayRecordCount;
	}
	@Nullable
	public String getDocumentation() {
		return documentation;
	}
	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}
	@NotNull
	public PropertyValueInterpreter getDocumentationInterpreter() {
		return documentationInterpreter;
	}
	public void setDocumentationInterpreter( @Nonnull PropertyValueInterpreter documentationInterpreter) {
		this.documentationInterpreter = documentationInterpreter;
	}
	public boolean isEnableUserDefinedSort() {
		return enableUserDefinedSort;
	}
	public void setEnableUserDefinedSort(boolean enableUserDefinedSort) {
		this.enableUserDefinedSort = enableUserDefinedSort;
	}
	@NotNull
	public String getFilter() {
		return filter;
	}
	public void setFilter( @Nonnull String filter) {
		this.filter = filter;
	}
	public boolean isGridAllowed() {
		return gridAllowed;
	}
	public void setGridAllowed(boolean gridAllowed) {
		this.gridAllowed = gridAllowed;
	}
	@Nullable
	public Integer getHeight() {
		return height;
	}
	public void setHeight(Integer height) {
		this.height = height;
	}
	@Nullable
	public Integer getLimit() {
		return limit;
	}
	public void setLimit(Integer limit) {
		this.limit = limit;
	}
	public boolean isListAllowed() {
		return listAllowed;
	}
	public void setListAllowed(boolean listAllowed) {
		this.listAllowed = listAllowed;
	}
	@Nullable
	public String getPluralLabel() {
		return pluralLabel;
	}
	public void setPluralLabel(String pluralLabel) {
		this.pluralLabel = pluralLabel;
	}
	@NotNull
	public Integer getPosInParent() {
		return posInParent;
	}
	public void setPosInParent( @Nonnull Integer posInParent) {
		this.posInParent = posInParent;
	}
	@Nullable
	public Integer getRelativeWidth() {
		return relativeWidth;
	}
	public void setRelativeWidth(Integer relativeWidth) {
		this.relativeWidth = relativeWidth;
	}
	@NotNull
	public String getSortExpression() {
		return sortExpression;
	}
	public void setSortExpression( @Nonnull String sortExpression) {
		this.sortExpression = sortExpression;
	}
	public boolean isTableAllowed() {
		return tableAllowed;
	}
	public void setTableAllowed(boolean tableAllowed) {
		this.tableAllowed = tableAllowed;
	}
	@NotNull
	public String getTransitionPath() {
		return transitionPath;
	}
	public void setTransitionPath( @Nonnull String transitionPath) {
		this.transitionPath = transitionPath;
	}
	public boolean isUseCustomLabel() {
		return useCustomLabel;
	}
	public void setUseCustomLabel(boolean useCustomLabel) {
		this.useCustomLabel = useCustomLabel;
	}
	public String getVisibleValue() {
		return visibleValue;
	}
	public void setVisibleValue(String visibleValue) {
		this.visibleValue = visibleValue;
	}
	@NotNull
	public PropertyValueInterpreter getVisibleValueInterpreter() {
		return visibleValueInterpreter;
	}
	public void setVisibleValueInterpreter( @Nonnull PropertyValueInterpreter visibleValueInterpreter) {
		this.visibleValueInterpreter = visibleValueInterpreter;
	}
	/**
	 * The action set is optional and written only as its id.
	 */
	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public ActionSet getActionSet() {
		return actionSet;
	}
	public void setActionSet(ActionSet actionSet) {
		this.actionSet = actionSet;
	}
	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public CollectionView getCollection() {
		return collection;
	}
	public void setCollection(CollectionView collection) {
		this.collection = collection;
	}
	public List<FormCollectionBuiltInFilter> getFormCollectionBuiltInFilters() {
		return formCollectionBuiltInFilters;
	}
	public void setFormCollectionBuiltInFilters(List<FormCollectionBuiltInFilter> formCollectionBuiltInFilters) {
		this.formCollectionBuiltInFilters = formCollectionBuiltInFilters;
	}
	public List<SearchTypeConfig> getFormCollectionSearchConfigs() {
		return formCollectionSearchConfigs;
	}
	public void setFormCollectionSearchConfigs(List<SearchTypeConfig> formCollectionSearchConfigs) {
		this.formCollectionSearchConfigs = formCollectionSearchConfigs;
	}
	/**
	 * Written as the parent container's id, as FormChart does for its own parent.
	 */
	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public AbstractFormContainer getParentFormContainer() {
		return parentFormContainer;
	}
	public void setParentFormContainer(AbstractFormContainer parentFormContainer) {
		this.parentFormContainer = parentFormContainer;
	}
	/**
	 * The target entity is optional here and is written as its id.
	 */
	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public Entity getTargetEntity() {
		return targetEntity;
	}
	public void setTargetEntity(Entity targetEntity) {
		this.targetEntity = targetEntity;
	}
}
