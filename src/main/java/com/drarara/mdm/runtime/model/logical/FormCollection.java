/*
 * Holds the design of one collection placed on a form: the entity it shows, the view used, the
 * display modes allowed, its filtering, sorting and limit, and when it is visible.
 * FormContainer.addChildCollection creates it through the package-private constructor. Callers
 * then fill it through setters that each return this, so calls can be chained. Search type configs
 * are appended in call order to a private list and handed out read-only. Its unique name joins the
 * form's unique name and its own name with a dot, so two collections with the same name on one
 * form get the same unique name.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.impl.SearchTypeConfigImpl;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A collection of a form: the records of another entity, reached through a transition path,
 * shown with one of the target entity's collection views.
 */
public class FormCollection implements FormElement, Serializable {

	/**
	 * Unique name of the owning form, fixed at construction; it is the prefix of getUniqueName.
	 */
	private final String formUniqueName;
	private final String name;
	/**
	 * Target entity; getActionSetOrEntityDefault dereferences it on both branches, so it must be
	 * set before that call.
	 */
	private IEntity entity;
	private CollectionView collectionView;
	private DisplayRecordCount displayRecordCount;
	private boolean customLabel;
	private boolean allowTable;
	private boolean allowGrid;
	private boolean allowList;
	private Integer height;
	private Integer relativeWidth;
	private String filter;
	private String sortExpression;
	private boolean allowUserSort;
	private String transitionPath;
	/**
	 * Starts as LITERAL, as does documentationInterpreter below, until a caller sets another
	 * interpreter.
	 */
	private PropertyValueInterpreter visibleValueInterpreter = PropertyValueInterpreter.LITERAL;
	private PropertyValueInterpreter documentationInterpreter = PropertyValueInterpreter.LITERAL;
	/**
	 * Constant visibility, true by default; kept apart from visibleExpression, which only the
	 * String overload of visibleValue sets.
	 */
	private boolean visible = true;
	private String visibleExpression;
	private String documentationExpression;
	private String actionSet;
	/**
	 * Starts as an empty immutable list, so getBuiltInFilters returns null only if a caller passes
	 * null to builtInFilters.
	 */
	private ImmutableList<BuiltInFilter> builtInFilters = ImmutableList.of();
	/**
	 * Null means no limit was set, a state an int field could not hold.
	 */
	private Integer limit;
	/**
	 * Configs in the order the add methods were called; nothing checks for duplicates, so adding
	 * the same kind twice keeps both.
	 */
	private final List<ISearchTypeConfig> searchTypeConfigs = new ArrayList<>();

	/**
	 * Package-private; FormContainer passes its own form unique name here, tying the collection's
	 * unique name to that form.
	 */
	FormCollection(String formUniqueName, String name) {
		this.formUniqueName = formUniqueName;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public IEntity getEntity() {
		return entity;
	}

	public FormCollection entity(IEntity pEntity) {
		this.entity = pEntity;
		return this;
	}

	public CollectionView getCollectionView() {
		return collectionView;
	}

	public FormCollection collectionView(CollectionView pCollectionView) {
		this.collectionView = pCollectionView;
		return this;
	}

	public DisplayRecordCount getDisplayRecordCount() {
		return displayRecordCount;
	}

	public FormCollection displayRecordCount(DisplayRecordCount pDisplayRecordCount) {
		this.displayRecordCount = pDisplayRecordCount;
		return this;
	}

	public boolean isCustomLabel() {
		return customLabel;
	}

	public FormCollection customLabel(boolean pCustomLabel) {
		this.customLabel = pCustomLabel;
		return this;
	}

	public boolean isAllowTable() {
		return allowTable;
	}

	public FormCollection allowTable(boolean pAllowTable) {
		this.allowTable = pAllowTable;
		return this;
	}

	public boolean isAllowGrid() {
		return allowGrid;
	}

	public FormCollection allowGrid(boolean pAllowGrid) {
		this.allowGrid = pAllowGrid;
		return this;
	}

	public boolean isAllowList() {
		return allowList;
	}

	public FormCollection allowList(boolean pAllowList) {
		this.allowList = pAllowList;
		return this;
	}

	public Integer getHeight() {
		return height;
	}

	public FormCollection height(Integer pHeight) {
		this.height = pHeight;
		return this;
	}

	public Integer getRelativeWidth() {
		return relativeWidth;
	}

	public FormCollection relativeWidth(Integer pRelativeWidth) {
		this.relativeWidth = pRelativeWidth;
		return this;
	}

	public String getFilter() {
		return filter;
	}

	public FormCollection filter(String pFilter) {
		this.filter = pFilter;
		return this;
	}

	public String getSortExpression() {
		return sortExpression;
	}

	public FormCollection sortExpression(String pSortExpression) {
		this.sortExpression = pSortExpression;
		return this;
	}

	public boolean isAllowUserSort() {
		return allowUserSort;
	}

	public FormCollection allowUserSort(boolean pAllowUserSort) {
		this.allowUserSort = pAllowUserSort;
		return this;
	}

	public String getTransitionPath() {
		return transitionPath;
	}

	public FormCollection transitionPath(String pTransitionPath) {
		this.transitionPath = pTransitionPath;
		return this;
	}

	public PropertyValueInterpreter getVisibleValueInterpreter() {
		return visibleValueInterpreter;
	}

	public FormCollection visibleValueInterpreter(PropertyValueInterpreter pInterpreter) {
		this.visibleValueInterpreter = pInterpreter;
		return this;
	}

	public PropertyValueInterpreter getDocumentationInterpreter() {
		return documentationInterpreter;
	}

	public FormCollection documentationInterpreter(PropertyValueInterpreter pInterpreter) {
		this.documentationInterpreter = pInterpreter;
		return this;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * The boolean overload sets only the constant flag; the String overload below sets only the
	 * expression, and neither clears the other.
	 */
	public FormCollection visibleValue(boolean pVisible) {
		this.visible = pVisible;
		return this;
	}

	public String getVisibleExpression() {
		return visibleExpression;
	}

	public FormCollection visibleValue(String pVisibleExpression) {
		this.visibleExpression = pVisibleExpression;
		return this;
	}

	public String getDocumentationExpression() {
		return documentationExpression;
	}

	public FormCollection documentationExpression(String pExpression) {
		this.documentationExpression = pExpression;
		return this;
	}

	public FormCollection actionSet(String pActionSetName) {
		this.actionSet = pActionSetName;
		return this;
	}

	/**
	 * @return the action set named for this collection, else the default action set of the
	 *         target entity, null when it has none.
	 */
	public ActionSet getActionSetOrEntityDefault() {
		// A named action set wins over the entity default: with actionSet "Edit", this returns
		// entity.getActionSet("Edit") even when the entity has a default.
		if (actionSet != null) {
			return entity.getActionSet(actionSet);
		}
		// getDefaultActionSet yields an Optional; an empty one becomes null here, so callers must
		// check for null.
		return entity.getDefaultActionSet().orElse(null);
	}

	public ImmutableList<BuiltInFilter> getBuiltInFilters() {
		return builtInFilters;
	}

	public FormCollection builtInFilters(ImmutableList<BuiltInFilter> pBuiltInFilters) {
		this.builtInFilters = pBuiltInFilters;
		return this;
	}

	public Integer getLimit() {
		return limit;
	}

	public FormCollection limit(Integer pLimit) {
		this.limit = pLimit;
		return this;
	}

	public List<ISearchTypeConfig> getSearchTypeConfigs() {
		// Read-only view over the live list: later add calls show through it, while callers cannot
		// add to or remove from it.
		return Collections.unmodifiableList(searchTypeConfigs);
	}

	/**
	 * Each add method appends one config built by a SearchTypeConfigImpl factory with the given
	 * enabled flag; only the custom one also carries a search form.
	 */
	public void addBuiltInTextSearchConfig(boolean enabled) {
		searchTypeConfigs.add(SearchTypeConfigImpl.builtInTextSearchConfig(enabled));
	}

	public void addBuiltInSemQLSearchConfig(boolean enabled) {
		searchTypeConfigs.add(SearchTypeConfigImpl.builtInSemQLSearchConfig(enabled));
	}

	public void addBuiltInAdvancedSearchConfig(boolean enabled) {
		searchTypeConfigs.add(SearchTypeConfigImpl.builtInAdvancedSearchConfig(enabled));
	}

	public void addBuiltInByFormSearchConfig(boolean enabled) {
		searchTypeConfigs.add(SearchTypeConfigImpl.builtInByFormSearchConfig(enabled));
	}

	public void addCustomSearchConfig(boolean enabled, ISearchForm searchForm) {
		searchTypeConfigs.add(SearchTypeConfigImpl.customSearchConfig(enabled, searchForm));
	}

	@Override
	public String getUniqueName() {
		// With form unique name CustomerForm and name Orders this gives CustomerForm.Orders; a
		// null name would give CustomerForm.null.
		return formUniqueName + "." + name;
	}

	@Override
	public String getPrefixedUniqueName() {
		// The type prefix keeps elements of the same name apart, e.g.
		// FormCollection.CustomerForm.Orders versus FormField.CustomerForm.Orders.
		return "FormCollection." + getUniqueName();
	}
}
